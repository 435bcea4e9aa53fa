/*
 * Shows the wallpapers of one category as a vertical list. Each constructor inflates the shared
 * recycler layout into this view and wires up a WallpapersAdapter. The adapter's row callbacks go
 * to the CategoryWallpaperViewInterface that the host sets, and most of them pass through it to
 * the MainActivity. The host must set that interface first. It then calls
 * FillCategoryWallpapersView to load rows from the wallpapers database, and later
 * RefreshNativeAdsPositions to rebind rows that hold native ads.
 */
package com.landetor.wallpapers.custom.views.withrecycler;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.landetor.template.AppClass;
import com.landetor.template.MainActivity;
import com.landetor.template.R;
import com.landetor.wallpapers.adapters.wallpapers.WallpapersAdapter;
import com.landetor.wallpapers.models.WallpaperRecyclerModel;
import com.entry.EntryData;
import com.helper.nativeads.HouseAds.HouseAdsManager;
import com.helper.nativeads.NativeAdInitializer;
import com.helper.nativeads.NativeAdsManager;

public class CategoryWallpapersView extends RelativeLayout{
    /**
     * Kept from the constructor because init, the adapter and the event logging in the callbacks
     * all need it.
     */
    Context context;
    private WallpapersAdapter wallpapersAdapter;
    private RecyclerView wallpapersRecyclerView;

    /**
     * Rebinds each row whose index is in the shared native-ad list, so an ad that loads after the
     * list is shown gets drawn. An exception from any entry ends the loop, and the remaining rows
     * are not notified.
     */
    public void RefreshNativeAdsPositions(){
        try {
            for (NativeAdInitializer n :  EntryData.ADMOB_NATIVE_RINGTONE_LIST_ADS) {
                wallpapersAdapter.notifyItemChanged(n.getPositionInList());
            }
        } catch (Exception e){ }
    }

    public CategoryWallpapersView(Context context) {
        super(context);
        this.context = context;
        // All three constructors end in init, so the adapter and recycler exist as soon as the
        // view is created, whether from code or from XML.
        init();
    }

    public CategoryWallpapersView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public CategoryWallpapersView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    /**
     * Null until the host calls the setter. Every adapter callback below uses it without a check,
     * so it must be set before rows can be tapped or ask for ad managers.
     */
    private CategoryWallpaperViewInterface categoryWallpapersViewInterface = null;

    public void setCategoryWallpapersViewInterface(CategoryWallpaperViewInterface categoryWallpapersViewInterface) {
        this.categoryWallpapersViewInterface = categoryWallpapersViewInterface;
    }

    public WallpapersAdapter getWallpapersAdapter() {
        return wallpapersAdapter;
    }

    public RecyclerView getWallpapersRecyclerView() {
        return wallpapersRecyclerView;
    }

    private void init() {
        // With this view as the root, inflate attaches the layout and returns this view itself. So
        // the touch listener set at the end of init is on this layout.
        View view = inflate(context,R.layout.helper_recycler,this);
        wallpapersRecyclerView = view.findViewById(R.id.recycler_view);
        wallpapersAdapter = new WallpapersAdapter(context);
        wallpapersAdapter.setWallpapersCustomAdapterInterface(new WallpapersAdapter.WallpapersCustomAdapterInterface() {
            @Override
            public void ImageWallaperClicked(WallpaperRecyclerModel wallpaperRecyclerModel, float yScroll) {
                // A tap on the image goes straight to the host, not through MainActivity. The
                // scroll offset from the adapter is not used.
                categoryWallpapersViewInterface.UseWallpaperClicked(wallpaperRecyclerModel);
            }

            @Override
            public void SetAsWallaperClicked(WallpaperRecyclerModel wallpaperRecyclerModel) {
                categoryWallpapersViewInterface
                        .returnMainActivity().SetAsWallpaperClicked(wallpaperRecyclerModel);
                AppClass.LogEventUsingFirebase(context,"wallpaper_set_as_main_list_btn");
            }

            @Override
            public void AuthorClicked(WallpaperRecyclerModel wallpaperRecyclerModel) {
                categoryWallpapersViewInterface
                        .returnMainActivity().AuthorClicked(wallpaperRecyclerModel);
            }

            @Override
            public void LicenceClicked(WallpaperRecyclerModel wallpaperRecyclerModel) {
                categoryWallpapersViewInterface
                        .returnMainActivity().LicenceClicked(wallpaperRecyclerModel);
            }

            @Override
            public NativeAdsManager ReturnNativeAdsManager() {
                return categoryWallpapersViewInterface.returnMainActivity().getNativeAdsManager();
            }

            @Override
            public HouseAdsManager ReturnHouseAdmanager() {
                return categoryWallpapersViewInterface
                        .returnMainActivity().getHouseAdsManager();
            }

            @Override
            public MainActivity returnMainActivity() {
                return categoryWallpapersViewInterface.returnMainActivity();
            }

            @Override
            public RecyclerView ReturnRecyclerView() {
                return wallpapersRecyclerView;
            }

            @Override
            public View ReturnParrentView() {
                return null;
            }
        });
        LinearLayoutManager llm = new LinearLayoutManager(context);
        wallpapersRecyclerView.setLayoutManager(llm);
        DefaultItemAnimator defaultItemAnimator = new DefaultItemAnimator();
        // With change animations off, notifyItemChanged (as used by RefreshNativeAdsPositions)
        // rebinds a row in place instead of cross-fading it.
        defaultItemAnimator.setSupportsChangeAnimations(false);
        wallpapersRecyclerView.setItemAnimator(defaultItemAnimator);
        wallpapersRecyclerView.setAdapter(wallpapersAdapter);
        // Returning true consumes every touch that reaches this layout and that no child handled,
        // so such touches do not fall through to views behind it.
        view.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    public void FillCategoryWallpapersView(int categoryId){
        // Replaces the adapter's rows with what the database returns for this category ID. The
        // adapter is built in init, so this can be called any time after construction.
        wallpapersAdapter.SetAdapterArrayList(AppClass
                .getWallapersDatabase().ReturnWallpapersFromCategory(categoryId));
    }

    /**
     * Implemented by the host. One method receives image taps, and the other supplies the
     * MainActivity that handles set-as, author, licence and ad-manager requests.
     */
    public static interface CategoryWallpaperViewInterface {
        void UseWallpaperClicked(WallpaperRecyclerModel wallpaperRecyclerModel);
        MainActivity returnMainActivity();
    }
}
