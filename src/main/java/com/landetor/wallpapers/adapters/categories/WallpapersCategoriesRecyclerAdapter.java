/*
 * Shows wallpaper categories in a RecyclerView, mixed with native ad rows. setListOfItems sorts
 * the given categories, keeps the unlocked ones and inserts placeholder ad models at the positions
 * listed in EntryData. Each entry's view type then decides which holder is created and how it is
 * bound. Category rows show a name, a wallpaper count, a tinted background and an icon loaded
 * through Picasso, and clicks are reported through the callback interface. That interface also
 * supplies the ad manager and the footer view, so it must be set before setListOfItems or any
 * bind, because both call it directly.
 */
package com.landetor.wallpapers.adapters.categories;

import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.landetor.ringtones.models.NativeAdsModelForList;
import com.landetor.ringtones.models.RecyclerAbstractItemModel;
import com.landetor.template.AppClass;
import com.landetor.template.MainActivity;
import com.landetor.template.R;
import com.landetor.wallpapers.custom.views.footerview.FooterViewWallpapers;
import com.landetor.wallpapers.models.WallapersCategoryModel;
import com.entry.EntryData;
import com.helper.nativeads.NativeAdInitializer;
import com.helper.nativeads.NativeAdsManager;
import com.helper.nativeads.NativeAdsModel;
import com.helper.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class WallpapersCategoriesRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds both WallapersCategoryModel rows and NativeAdsModelForList rows. An index in this list
     * is the adapter position.
     */
    protected ArrayList<RecyclerAbstractItemModel> recyclerArrayList = new ArrayList<>();
    WallpapersCategoriesRecyclerAdapaterInterface wallpaperscategoriesRecyclerAdapaterInterface;

    public void setWallpaperscategoriesRecyclerAdapaterInterface(WallpapersCategoriesRecyclerAdapaterInterface wallpaperscategoriesRecyclerAdapaterInterface) {
        this.wallpaperscategoriesRecyclerAdapaterInterface = wallpaperscategoriesRecyclerAdapaterInterface;
    }

    /**
     * Each initializer's position is used as an insert index in turn, so earlier inserts shift
     * later ones. For example, with 5 categories and ad positions 2 then 4, the first ad goes in
     * at 2 (size becomes 6), and position 4 then counts that ad.
     */
    protected void InsertNativeadsInAppropriatePositions() {

        for (NativeAdInitializer nativeAdInitializer : EntryData.ADMOB_NATIVE_CATEGORY_LIST_ADS) {
            // The check is strict, so a position equal to the size is skipped rather than
            // appended. With 5 rows, position 5 gets no ad.
            if (recyclerArrayList != null &&
                    recyclerArrayList.size() > nativeAdInitializer.getPositionInList()) {
                recyclerArrayList.add(nativeAdInitializer.getPositionInList(),
                        new NativeAdsModelForList());
            }
        }

    }

    /**
     * Sorts the caller's list in place by JSON position, keeps only unlocked categories, inserts
     * the ad rows, then refreshes the footer and the whole list.
     */
    public void setListOfItems(ArrayList<WallapersCategoryModel> wallapersCategoryModels) {


        // Compares by JSON position, returning -1, 0 or 1. Collections.sort is stable, so
        // categories with equal positions keep their input order.
        Collections.sort(wallapersCategoryModels, new Comparator<WallapersCategoryModel>() {
            @Override
            public int compare(WallapersCategoryModel o1, WallapersCategoryModel o2) {
                int firstPosition = o1.getJsonPositionInList();
                int secondPosition = o2.getJsonPositionInList();

                if (firstPosition < secondPosition) return -1;
                if (firstPosition == secondPosition) return 0;
                if (firstPosition > secondPosition) return 1;
                return 0;
            }
        });

        // A fresh list on each call drops the previous ad rows before new ones are inserted.
        recyclerArrayList = new ArrayList<>();

        for (WallapersCategoryModel entryCategory : wallapersCategoryModels) {
            if (entryCategory.isCategoryUnlocked()) {
                recyclerArrayList.add(entryCategory);
            }
        }
        // Ads are inserted after filtering, so ad positions count only unlocked categories.
        InsertNativeadsInAppropriatePositions();

        wallpaperscategoriesRecyclerAdapaterInterface.ReturnFootersViewForWallpaers()
                .SetupExploreNotifVisibility();

        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(final int position) {
        // The enum value returned here is the same value compared in onCreateViewHolder and
        // onBindViewHolder.
        return recyclerArrayList.get(position).getRecycler_view_type().getValue();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent,
                                                      final int viewType) {
        // A viewType matching neither enum value falls through to the null return below.
        if (RecyclerAbstractItemModel.RECYCLER_VIEW_TYPE.NATIVE_AD_ITEM_TYPE.getValue() ==
                viewType) {

            View returnView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.native_ad_wrapper, parent, false);
            return new NativeAdViewCategoryHolder(returnView);

        } else if (RecyclerAbstractItemModel.RECYCLER_VIEW_TYPE.CATEGORY_ITEM_TYPE.getValue()
                == viewType) {

            View returnView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.wallpaper_category_recycler_item, parent, false);
            return new CategoryViewHolder(returnView);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder,
                                 final int position) {

        // The type is taken again from the list entry at this position, which decides the cast
        // below.
        int typeOfView = getItemViewType(position);

        if (RecyclerAbstractItemModel.RECYCLER_VIEW_TYPE.NATIVE_AD_ITEM_TYPE.getValue()
                == typeOfView) {

            NativeAdViewCategoryHolder nativeAdHolder = (NativeAdViewCategoryHolder) holder;

            // Ads are looked up by adapter position, which counts both category and ad rows, so
            // the manager's positions must use the same numbering. Visibility is set in both
            // branches because recycled holders keep the visibility of their last bind.
            if (wallpaperscategoriesRecyclerAdapaterInterface
                    .ReturnNativeAdsManager()
                    .isNativeAdForPositionLoaded(NativeAdsModel.NativeAdSreenType.CATEGORY_LIST_NATIVE, position)) {

                InsertNativeAdInParrentView(NativeAdsModel.NativeAdSreenType.CATEGORY_LIST_NATIVE,
                        position,
                        nativeAdHolder.nativeAdWrapper);

                // GONE, in the other branch, makes an unloaded ad row take no space.
                nativeAdHolder.nativeAdWrapper.setVisibility(View.VISIBLE);
            } else {
                nativeAdHolder.nativeAdWrapper.setVisibility(View.GONE);
            }

        } else if (RecyclerAbstractItemModel.RECYCLER_VIEW_TYPE.CATEGORY_ITEM_TYPE.getValue()
                == typeOfView) {
            CategoryViewHolder categoryHolder =
                    (CategoryViewHolder) holder;
            // The cast matches the entry because the view type just checked came from this same
            // entry.
            final WallapersCategoryModel currentCategory = (WallapersCategoryModel) recyclerArrayList.get(position);

            categoryHolder.categoryName.setText(currentCategory
                    .getCategoryName(MainActivity
                            .currentLocale_two_letter));

            // The listener is replaced on every bind and captures currentCategory, so a recycled
            // row reports the category it now shows.
            categoryHolder.wholeViewWrap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    wallpaperscategoriesRecyclerAdapaterInterface.OpenCategoryClicked(currentCategory);
                }
            });

            categoryHolder.category_num_of_wallpapers.setText(Utils.ReturnLocalizedTextForNumOfWallpapersInCategory(AppClass.getAppContext(), currentCategory.getNumOfWallapers()));

            // mutate() gives this row's drawable its own state, so the MULTIPLY colour filter does
            // not tint other rows that share the same resource.
            categoryHolder.category_icon_bg.getDrawable().mutate()
                    .setColorFilter(
                            currentCategory.getCategoryColor(),
                            PorterDuff.Mode.MULTIPLY
                    );

            // Shows the placeholder while loading, then scales the icon to fit inside a square of
            // the pixel size from Utils, keeping its aspect ratio.
            AppClass.getPicassoInstance()
                    .load(currentCategory.getCategoryIconUrl())
                    .placeholder(R.drawable.category_wallpaper_icon_place_holder)
                    .resize(Utils.ReturnIconSizeOfcategoryImagePx(AppClass.getAppContext()),
                            Utils.ReturnIconSizeOfcategoryImagePx(AppClass.getAppContext()))
                    .centerInside()
                    .into(categoryHolder.category_icon);

        }

    }

    @Override
    public int getItemCount() {
        return recyclerArrayList.size();
    }


    /**
     * Holds the RelativeLayout into which InsertNativeAdInParrentView places the ad view.
     */
    public class NativeAdViewCategoryHolder extends RecyclerView.ViewHolder {
        public RelativeLayout nativeAdWrapper;

        public NativeAdViewCategoryHolder(View itemView) {
            super(itemView);
            nativeAdWrapper = itemView.findViewById(R.id.native_ad_wrapper);
        }
    }

    private class CategoryViewHolder extends RecyclerView.ViewHolder {

        public TextView categoryName;
        public TextView category_num_of_wallpapers;
        public ImageView category_icon;
        public ImageView category_icon_bg;
        public View wholeViewWrap;

        public CategoryViewHolder(View itemView) {
            super(itemView);

            wholeViewWrap = itemView.findViewById(R.id.main_view_wrapper);
            categoryName = itemView.findViewById(R.id.category_name);
            category_num_of_wallpapers = itemView.findViewById(R.id.category_num_of_wallpapers);
            category_icon = itemView.findViewById(R.id.category_icon);
            category_icon_bg = itemView.findViewById(R.id.category_icon_bg);
        }
    }

    /**
     * Moves the ad view that the manager holds for this screen type and position into the given
     * wrapper. Nothing happens when the manager returns no model.
     */
    private void InsertNativeAdInParrentView(NativeAdsModel.NativeAdSreenType nativeAdSreenType, int position,
                                             ViewGroup targetView) {

        NativeAdsModel nativeAdsModel = wallpaperscategoriesRecyclerAdapaterInterface
                .ReturnNativeAdsManager()
                .returnNativeAdModelForPositionInList(nativeAdSreenType, position);
        if (nativeAdsModel != null) {

            // The same view object may still sit in another wrapper from an earlier bind. A View
            // can have only one parent, so it is detached first. When it has no parent, the
            // removal below throws and the catch ignores it.
            View currentAdView = nativeAdsModel.returnViewForInflatingInAdapter();

            // Detach the ad view from any previous parent before re-adding it
            try {
                ((ViewGroup) currentAdView.getParent()).removeView(currentAdView);
            } catch (Exception e) {

            }

            // Clears any ad that a recycled wrapper showed before, so the wrapper holds only the
            // current one.
            try {
                targetView.removeAllViews();
            } catch (Exception e) {

            }

            targetView.addView(currentAdView);

        }

    }


    /**
     * Implemented by the screen that owns the list. It handles category clicks and supplies the ad
     * manager, the RecyclerView and the wallpapers footer.
     */
    public interface WallpapersCategoriesRecyclerAdapaterInterface {
        void OpenCategoryClicked(WallapersCategoryModel currentCategory);

        NativeAdsManager ReturnNativeAdsManager();

        RecyclerView ReturnRecyclerView();

        FooterViewWallpapers ReturnFootersViewForWallpaers();
    }
}
