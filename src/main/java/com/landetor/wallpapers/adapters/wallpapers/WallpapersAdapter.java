/*
 * Feeds a RecyclerView with wallpaper rows and ad slots. SetAdapterArrayList takes the caller's
 * list, sorts it by each wallpaper's final position, inserts native ad placeholders at configured
 * indexes and redraws. getItemViewType then sends each index to an ad holder or a wallpaper
 * holder. Ad slots are filled from the native ads manager reached through the callback interface,
 * fall back to a house ad, or are hidden. Wallpaper rows load a low-resolution image with Picasso,
 * pass clicks to the interface, and toggle favourites by playing one part of a shared Lottie
 * composition while writing the new flag to the database. The interface must be set before an ad
 * row is bound, because binding calls it with no null check.
 */
package com.landetor.wallpapers.adapters.wallpapers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.landetor.ringtones.models.NativeAdsModelForList;
import com.landetor.ringtones.models.RecyclerAbstractItemModel;
import com.landetor.template.AppClass;
import com.landetor.template.MainActivity;
import com.landetor.template.R;
import com.landetor.wallpapers.models.WallpaperRecyclerModel;
import com.entry.EntryData;
import com.helper.nativeads.HouseAds.HouseAdItem;
import com.helper.nativeads.HouseAds.HouseAdsManager;
import com.helper.nativeads.NativeAdInitializer;
import com.helper.nativeads.NativeAdsManager;
import com.helper.nativeads.NativeAdsModel;
import com.squareup.picasso.Callback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class WallpapersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // animation progress at which the "added to favorites" state is reached
    float breakPointFavsAnim = 0.78125F;
    /**
     * Click target and source of the ad managers. It stays null until
     * setWallpapersCustomAdapterInterface is called.
     */
    WallpapersCustomAdapterInterface wallpapersCustomAdapterInterface;
    /**
     * Parsed once in the constructor and given to every wallpaper holder's favourite button, so
     * all rows play the same composition.
     */
    LottieComposition adToFavsComposition = null;

    public void setWallpapersCustomAdapterInterface(WallpapersCustomAdapterInterface wallpapersCustomAdapterInterface) {
        this.wallpapersCustomAdapterInterface = wallpapersCustomAdapterInterface;
    }

    Context context;
    /**
     * After SetAdapterArrayList this is the caller's own list object, not a copy, so the sort and
     * the ad insertions change the list the caller passed in.
     */
    ArrayList<RecyclerAbstractItemModel> recyclerArrayList;

    public WallpapersAdapter(Context context) {
        this.context = context;
        recyclerArrayList = new ArrayList<>();
        // Lottie's synchronous factory parses the asset file on the calling thread, so the
        // constructor returns only after the animation is loaded.
        adToFavsComposition = LottieComposition.Factory.fromFileSync(context, "wallpapers_add_to_favorite_icon_animation.json");
    }

    /**
     * The list must hold only WallpaperRecyclerModel items at this point. The comparator casts
     * every element, so an ad placeholder left over from an earlier call would throw
     * ClassCastException. Placeholders are added only after sorting.
     */
    public void SetAdapterArrayList(ArrayList<RecyclerAbstractItemModel> recyclerArrayList) {
        this.recyclerArrayList = recyclerArrayList;
        boolean forSrc = EntryData.FOR_SCR;
        // Sorts in ascending order of final position. Collections.sort is stable, so ties keep
        // their incoming order. For example, positions 3, 1, 3, 2 become 1, 2, 3, 3, and the two
        // 3s stay in their original order.
        Collections.sort(recyclerArrayList, new Comparator() {
            public int compare(Object firstObjectToCompare, Object secondObjectToCompare) {
                int firstPosition = (((WallpaperRecyclerModel)firstObjectToCompare).returnWallpaperFinalPositionInList());
                int secondPosition = ((WallpaperRecyclerModel)secondObjectToCompare).returnWallpaperFinalPositionInList();
                return firstPosition < secondPosition ? -1
                        : firstPosition == secondPosition ? 0
                        : 1;
            }
        });

        // Runs after the sort so that ad indexes count rows in their final order.
        InsertNativeadsInAppropriatePositions();
        notifyDataSetChanged();
    }

    /**
     * Each wallpaper takes its favourite flag from the database, then the rows are drawn again.
     */
    public void RefreshFavoriteStateFromDatabase() {
        ArrayList<String> favoriteIds = new ArrayList<>();
        // Each entry the database returns is cast to WallpaperRecyclerModel, so it must hold only
        // wallpapers. Only the IDs are kept, to match against the current list.
        for (RecyclerAbstractItemModel favorite : AppClass.getWallapersDatabase().GetAllFavorites()) {
            favoriteIds.add(((WallpaperRecyclerModel) favorite).getWallpaper_ID());
        }
        // The instanceof check skips ad placeholders. A wallpaper whose ID is not in the database
        // gets false, so stale true flags are cleared too.
        for (RecyclerAbstractItemModel item : recyclerArrayList) {
            if (item instanceof WallpaperRecyclerModel) {
                ((WallpaperRecyclerModel) item).setFavorite(favoriteIds.contains(((WallpaperRecyclerModel) item).getWallpaper_ID()));
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Each initializer adds one placeholder at its index, in list order. Each add shifts later
     * items right, so later indexes already count the placeholders added before them. An index is
     * used only if it is below the current size. With 5 wallpapers, index 4 puts an ad before the
     * last wallpaper, while index 5 is skipped.
     */
    protected void InsertNativeadsInAppropriatePositions() {
        for (NativeAdInitializer nativeAdInitializer : EntryData.ADMOB_NATIVE_RINGTONE_LIST_ADS) {
            if (recyclerArrayList != null && recyclerArrayList.size() > nativeAdInitializer.getPositionInList()) {
                recyclerArrayList.add(nativeAdInitializer.getPositionInList(), new NativeAdsModelForList());
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The model's enum value is the view type that onCreateViewHolder and onBindViewHolder
        // compare against.
        return recyclerArrayList.get(position).getRecycler_view_type().getValue();
    }

    @Override
    public int getItemCount() {
        return recyclerArrayList.size();
    }

    @Override
    public long getItemId(int position) {
        // The ID is the adapter position, so an item's ID changes whenever items are inserted or
        // removed before it.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // create a new view
        View view;
        if (RecyclerAbstractItemModel.RECYCLER_VIEW_TYPE.NATIVE_AD_ITEM_TYPE.getValue() == viewType) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.native_ad_wrapper, parent, false);
            return new NativeAdViewHolder(view);
        } else if (RecyclerAbstractItemModel.RECYCLER_VIEW_TYPE.WALLPAPER_ITEM_TYPE.getValue() == viewType) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.wallpaper_recycler_item, parent, false);
            return new WallpapersAdapter.WallpaperViewHolder(view);
        }
        // Any view type other than the two handled above yields null.
        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (RecyclerAbstractItemModel.RECYCLER_VIEW_TYPE.NATIVE_AD_ITEM_TYPE.getValue() == viewType) {
            NativeAdViewHolder nativeAdViewHolder = (NativeAdViewHolder) holder;
            // Native ads are looked up by adapter position, which counts both wallpapers and
            // placeholders above this row.
            if (wallpapersCustomAdapterInterface.ReturnNativeAdsManager().isNativeAdForPositionLoaded(NativeAdsModel.NativeAdSreenType.WALLPAPER_LIST_NATIVE, position)) {
                InsertNativeAdInParrentView(NativeAdsModel.NativeAdSreenType.WALLPAPER_LIST_NATIVE, position, nativeAdViewHolder.nativeAdWrapper);
                nativeAdViewHolder.nativeAdWrapper.setVisibility(View.VISIBLE);
            } else {
                // When no native ad is loaded, the wrapper is hidden and a house ad for the same
                // position is tried. If neither exists it stays hidden, and any child views from
                // an earlier bind are left in place but not shown.
                nativeAdViewHolder.nativeAdWrapper.setVisibility(View.GONE);
                HouseAdItem houseAdItem = wallpapersCustomAdapterInterface.ReturnHouseAdmanager().ReturnHouseAdItemForPosition(position);
                if (houseAdItem != null) {
                    InsertHouseAd(houseAdItem, nativeAdViewHolder.nativeAdWrapper);
                    nativeAdViewHolder.nativeAdWrapper.setVisibility(View.VISIBLE);
                } else {
                    nativeAdViewHolder.nativeAdWrapper.setVisibility(View.GONE);
                }
            }
        } else {
            WallpaperRecyclerModel wp = ((WallpaperRecyclerModel)recyclerArrayList.get(position));
            WallpapersAdapter.WallpaperViewHolder wallpaperViewHolder = (WallpapersAdapter.WallpaperViewHolder) holder;
            // The favourites subclass shows this background during a removal. It is reset on every
            // bind because holders are reused.
            wallpaperViewHolder.deleteBackgroundForFavs.setVisibility(View.INVISIBLE);
            UpdateViewHolder(wallpaperViewHolder, wp);
        }
    }


    /**
     * A View can have only one parent, and addView throws IllegalStateException if it already has
     * one, so the ad view is detached first. The catch also absorbs the NullPointerException when
     * it has no parent yet. If the manager returns null, the wrapper keeps whatever it held
     * before.
     */
    private void InsertNativeAdInParrentView(NativeAdsModel.NativeAdSreenType forScreen, int positionInList, ViewGroup parrentLayout) {
        NativeAdsModel nativeAdModel = wallpapersCustomAdapterInterface.ReturnNativeAdsManager().returnNativeAdModelForPositionInList(forScreen, positionInList);
        if (nativeAdModel != null) {
            View adView = nativeAdModel.returnViewForInflatingInAdapter();
            try {
                ((ViewGroup) adView.getParent()).removeView(adView);
            } catch (Exception e) {}
            try {
                parrentLayout.removeAllViews();
            } catch (Exception e) {}
            parrentLayout.addView(adView);
        }
    }

    /**
     * Works like InsertNativeAdInParrentView, but the view comes from the house ad item, which is
     * populated on first use before being moved into the wrapper.
     */
    private void InsertHouseAd(HouseAdItem houseAdItem, ViewGroup parrentLayout) {
        View adView = houseAdItem.getHouseAdCustomView();
        houseAdItem.IfNotPopulatedPopulateCustomView();

        try {
            ((ViewGroup) adView.getParent()).removeView(adView);
        } catch (Exception e) {}
        try {
            parrentLayout.removeAllViews();
        } catch (Exception e) {}
        parrentLayout.addView(adView);
    }

    private void UpdateViewHolder(final WallpaperViewHolder wallaerViewHolder, final WallpaperRecyclerModel wallpaperRecyclerModel) {
        wallaerViewHolder.imageName.setText(wallpaperRecyclerModel.getImageName());
        wallaerViewHolder.imageAuthor.setText("by " + wallpaperRecyclerModel.getImageAuthor());
        wallaerViewHolder.licenceName.setText(wallpaperRecyclerModel.getLicenceName());

        final View imageClickZone = wallaerViewHolder.wholeViewWrap;
        final View wallpaperSetClickZone = wallaerViewHolder.setAsWallaperBtn;
        // Both click zones stay disabled until Picasso reports success, so a row cannot be opened
        // or set as wallpaper before its image shows. On error they stay disabled.
        wallpaperSetClickZone.setEnabled(false);
        imageClickZone.setEnabled(false);

        AppClass.getPicassoInstance().load(wallpaperRecyclerModel.getImageLowResolutionLink())
                .into(wallaerViewHolder.wallpaper_image, new Callback() {
                    @Override
                    public void onSuccess() {
                        imageClickZone.setEnabled(true);
                        wallpaperSetClickZone.setEnabled(true);
                    }

                    @Override
                    public void onError(Exception e) {

                    }
                });
        // Listeners are replaced on every bind, so each one captures the model now bound to this
        // reused holder. getY gives the wrapper's position inside its parent.
        wallaerViewHolder.wholeViewWrap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (wallaerViewHolder!=null) {
                    wallpapersCustomAdapterInterface.ImageWallaperClicked(wallpaperRecyclerModel, wallaerViewHolder.wholeViewWrap.getY());
                }
            }
        });
        wallaerViewHolder.setAsWallaperBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (wallpapersCustomAdapterInterface!=null) {
                    wallpapersCustomAdapterInterface.SetAsWallaperClicked(wallpaperRecyclerModel);
                }
            }
        });
        wallaerViewHolder.imageAuthor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (wallpapersCustomAdapterInterface!=null) {
                    wallpapersCustomAdapterInterface.AuthorClicked(wallpaperRecyclerModel);
                }
            }
        });
        wallaerViewHolder.licenceName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (wallpapersCustomAdapterInterface!=null) {
                    wallpapersCustomAdapterInterface.LicenceClicked(wallpaperRecyclerModel);
                }
            }
        });

        // Resets the range that an earlier favourite click may have narrowed on this reused
        // button, before SetupFavoritePart sets the progress.
        wallaerViewHolder.addToFavoritesBtn.setMinAndMaxProgress(0f, 1f);
        SetupFavoritePart(wallaerViewHolder, wallpaperRecyclerModel);
    }


    /**
     * Progress 0 shows the empty heart and breakPointFavsAnim the filled one. Adding plays 0 up to
     * the break point; removing plays the break point up to 1. The database and model are changed
     * at click time, not when the animation ends. The favourites subclass overrides this method.
     */
    protected void SetupFavoritePart(final WallpaperViewHolder wallaerViewHolder, final WallpaperRecyclerModel wallpaperRecyclerModel) {
        if (wallpaperRecyclerModel.isFavorite()) {
            wallaerViewHolder.addToFavoritesBtn.setProgress(breakPointFavsAnim);
        } else {
            wallaerViewHolder.addToFavoritesBtn.setProgress(0f);
        }

        wallaerViewHolder.addToFavoritesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isFav = wallpaperRecyclerModel.isFavorite();
                // Only adding is logged through MainActivity; both directions log the Firebase
                // event below.
                if (!isFav) {
                    MainActivity.mainActivityInstance.LogAddToFavs(wallpaperRecyclerModel);
                    wallaerViewHolder.addToFavoritesBtn.setProgress(0f);
                    wallaerViewHolder.addToFavoritesBtn.setMaxProgress(breakPointFavsAnim);
                    wallaerViewHolder.addToFavoritesBtn.setMinAndMaxProgress(0f, breakPointFavsAnim);
                    wallaerViewHolder.addToFavoritesBtn.playAnimation();
                } else {
                    wallaerViewHolder.addToFavoritesBtn.setProgress(breakPointFavsAnim);
                    wallaerViewHolder.addToFavoritesBtn.setMaxProgress(1f);
                    wallaerViewHolder.addToFavoritesBtn.setMinAndMaxProgress(breakPointFavsAnim, 1f);
                    wallaerViewHolder.addToFavoritesBtn.playAnimation();
                }
                // The flag is flipped from the value read at click start, so rapid taps alternate
                // between adding and removing.
                AppClass.getWallapersDatabase().setFavorite(wallpaperRecyclerModel.getWallpaper_ID(), !isFav);
                wallpaperRecyclerModel.setFavorite(!isFav);
                AppClass.LogEventUsingFirebase(context, "wallpaper_favorites_main_list_item");
            }
        });
    }


    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public class WallpaperViewHolder extends RecyclerView.ViewHolder {
        public TextView imageName;
        public TextView imageAuthor;
        public TextView licenceName;
        public ImageView wallpaper_image;
        public View wholeViewWrap;
        public RelativeLayout setAsWallaperBtn;
        public LottieAnimationView addToFavoritesBtn;
        public View deleteBackgroundForFavs;

        /**
         * The view IDs must exist in wallpaper_recycler_item, the layout onCreateViewHolder
         * inflates for this holder.
         */
        public WallpaperViewHolder(View v) {
            super(v);
            imageName = v.findViewById(R.id.left_top_text);
            imageAuthor = v.findViewById(R.id.left_bottom_text);
            licenceName = v.findViewById(R.id.licence);
            wallpaper_image = v.findViewById(R.id.main_image);
            setAsWallaperBtn = v.findViewById(R.id.call_to_action);
            wholeViewWrap = v.findViewById(R.id.main_view_wrapper);
            addToFavoritesBtn = v.findViewById(R.id.add_to_favs_btn);
            // The shared composition is set once per holder, not on every bind.
            addToFavoritesBtn.setComposition(adToFavsComposition);
            deleteBackgroundForFavs = v.findViewById(R.id.deleteBg);
        }
    }

    /**
     * Holds the single wrapper that each bind clears and refills with a native or house ad.
     */
    public class NativeAdViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout nativeAdWrapper;
        public NativeAdViewHolder(View v) {
            super(v);
            nativeAdWrapper = v.findViewById(R.id.native_ad_wrapper);
        }

    }

    /**
     * Implemented by the host screen. The adapter uses it for row clicks and ad managers, and the
     * favourites subclass also uses it for the main activity and the parent view.
     */
    public interface WallpapersCustomAdapterInterface {
        public MainActivity returnMainActivity();
        public void ImageWallaperClicked(WallpaperRecyclerModel wallpaperRecyclerModel, float yPositionOnScreen);
        public void SetAsWallaperClicked(WallpaperRecyclerModel wallpaperRecyclerModel);
        public void AuthorClicked(WallpaperRecyclerModel wallpaperRecyclerModel);
        public void LicenceClicked(WallpaperRecyclerModel wallpaperRecyclerModel);
        public View ReturnParrentView();
        public RecyclerView ReturnRecyclerView();
        public NativeAdsManager ReturnNativeAdsManager();
        public HouseAdsManager ReturnHouseAdmanager();
    }

}
