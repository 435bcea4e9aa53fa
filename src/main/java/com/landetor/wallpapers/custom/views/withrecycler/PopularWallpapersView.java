/*
 * Shows a wallpaper list for the popular screen, built the same way as the category list. init
 * inflates the shared recycler layout and wires a WallpapersAdapter whose row callbacks go to the
 * PopularWallpapersViewInterface set by the host, most of them through its MainActivity.
 * FillPopularWallpapersView loads the rows for a category ID from the wallpapers database.
 * RefreshNativeAdsPositions rebinds rows listed as native-ad slots, so ads that load later are
 * drawn.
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

public class PopularWallpapersView extends RelativeLayout {
    /**
     * Kept from the constructor because init, the adapter and event logging all use it.
     */
    Context context;
    private WallpapersAdapter wallpapersAdapter;
    private RecyclerView wallpapersRecyclerView;

    /**
     * Calls notifyItemChanged for each index in the shared native-ad list. An exception from any
     * entry ends the loop, and later entries are not notified.
     */
    public void RefreshNativeAdsPositions(){
        try {
            for (NativeAdInitializer n :  EntryData.ADMOB_NATIVE_RINGTONE_LIST_ADS) {
                wallpapersAdapter.notifyItemChanged(n.getPositionInList());
            }
        } catch (Exception e){ }
    }

    public PopularWallpapersView(Context context) {
        super(context);
        this.context = context;
        // Each constructor finishes with init, so the adapter exists before any fill call.
        init();
    }

    public PopularWallpapersView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public PopularWallpapersView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    /**
     * Stays null until the setter runs. The callbacks below use it without a check, so the host
     * must set it before rows are shown or tapped.
     */
    private PopularWallpapersViewInterface popularWallaperViewInterface = null;

    public void setPopularWallaperViewInterface(PopularWallpapersViewInterface popularWallaperViewInterface) {
        this.popularWallaperViewInterface = popularWallaperViewInterface;
    }

    public WallpapersAdapter getWallpapersAdapter() {
        return wallpapersAdapter;
    }

    public RecyclerView getWallpapersRecyclerView() {
        return wallpapersRecyclerView;
    }

    private void init() {
        // inflate with this view as root attaches helper_recycler and returns this view, which
        // later receives the touch listener.
        View view = inflate(context,R.layout.helper_recycler,this);
        wallpapersRecyclerView = view.findViewById(R.id.recycler_view);
        wallpapersAdapter = new WallpapersAdapter(context);
        wallpapersAdapter.setWallpapersCustomAdapterInterface(new WallpapersAdapter.WallpapersCustomAdapterInterface() {
            @Override
            public void ImageWallaperClicked(WallpaperRecyclerModel wallpaperRecyclerModel, float yScroll) {
                // The tap is forwarded to the host, and the scroll offset is ignored.
                popularWallaperViewInterface.UseWallpaperClicked(wallpaperRecyclerModel);
            }

            @Override
            public void SetAsWallaperClicked(WallpaperRecyclerModel wallpaperRecyclerModel) {
                popularWallaperViewInterface.returnMainActivity().SetAsWallpaperClicked(wallpaperRecyclerModel);
                AppClass.LogEventUsingFirebase(context,"wallpaper_set_as_main_list_btn");
            }

            @Override
            public void AuthorClicked(WallpaperRecyclerModel wallpaperRecyclerModel) {
                popularWallaperViewInterface.returnMainActivity().AuthorClicked(wallpaperRecyclerModel);
            }

            @Override
            public void LicenceClicked(WallpaperRecyclerModel wallpaperRecyclerModel) {
                popularWallaperViewInterface.returnMainActivity().LicenceClicked(wallpaperRecyclerModel);
            }

            @Override
            public NativeAdsManager ReturnNativeAdsManager() {
                return popularWallaperViewInterface.returnMainActivity().getNativeAdsManager();
            }

            @Override
            public HouseAdsManager ReturnHouseAdmanager() {
                return popularWallaperViewInterface.returnMainActivity().getHouseAdsManager();
            }

            @Override
            public MainActivity returnMainActivity() {
                return popularWallaperViewInterface.returnMainActivity();
            }

            @Override
            public RecyclerView ReturnRecyclerView() {
                return wallpapersRecyclerView;
            }

            @Override
            public View ReturnParrentView() {
                // This list offers no parent view to the adapter.
                return null;
            }
        });
        LinearLayoutManager llm = new LinearLayoutManager(context);
        wallpapersRecyclerView.setLayoutManager(llm);
        DefaultItemAnimator defaultItemAnimator = new DefaultItemAnimator();
        // With change animations off, the per-row notifications from RefreshNativeAdsPositions
        // rebind rows in place without a cross-fade.
        defaultItemAnimator.setSupportsChangeAnimations(false);
        wallpapersRecyclerView.setItemAnimator(defaultItemAnimator);
        wallpapersRecyclerView.setAdapter(wallpapersAdapter);
        // Returning true consumes touches that reach this layout unhandled, so they do not pass to
        // views underneath.
        view.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    public void FillPopularWallpapersView(int categoryId){
        // Replaces the adapter's rows with the wallpapers the database returns for the given
        // category ID. It runs the same query as the category list.
        wallpapersAdapter.SetAdapterArrayList(AppClass
                .getWallapersDatabase().ReturnWallpapersFromCategory(categoryId));
    }

    public void PerformScrollToPosition(int listPos){
        if(EntryData.FOR_SCR){

        }
    }

    /**
     * Implemented by the host, which handles image taps and provides the MainActivity for every
     * other callback.
     */
    public static interface PopularWallpapersViewInterface {
        void UseWallpaperClicked(WallpaperRecyclerModel wallpaperRecyclerModel);
        MainActivity returnMainActivity();
    }
}
