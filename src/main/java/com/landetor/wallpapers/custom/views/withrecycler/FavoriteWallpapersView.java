/*
 * Shows the saved favorite wallpapers as a list, with an empty-state panel and an explore button.
 * init inflates the favorites layout and tints the explore button. It also wires a
 * WallpapersFavoritesAdapter whose row callbacks go to the FavoritesWallpaperViewInterface set by
 * the host, most of them through its MainActivity. FillListWithFavorites reads all favorites from
 * the wallpapers database, shows or hides the empty panel from their count, and hands the list to
 * the adapter. The panel getter and SetNoFavsVisibility are public, so code holding this view can
 * update the panel as well.
 */
package com.landetor.wallpapers.custom.views.withrecycler;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.landetor.ringtones.custom.views.helper.HelperRecyclerView;
import com.landetor.ringtones.models.RecyclerAbstractItemModel;
import com.landetor.template.AppClass;
import com.landetor.template.MainActivity;
import com.landetor.template.R;
import com.landetor.wallpapers.adapters.wallpapers.WallpapersAdapter;
import com.landetor.wallpapers.adapters.wallpapers.WallpapersFavoritesAdapter;
import com.landetor.wallpapers.models.WallpaperRecyclerModel;
import com.helper.nativeads.HouseAds.HouseAdsManager;
import com.helper.nativeads.NativeAdsManager;

import java.util.ArrayList;

public class FavoriteWallpapersView extends RelativeLayout {
    /**
     * Kept from the constructor for inflating, building the adapter, resolving colors and logging
     * events.
     */
    Context context;
    private WallpapersFavoritesAdapter wallpapersFavoritesAdapter;
    private HelperRecyclerView helperRecyclerView;
    /**
     * Button inside the empty-state panel, wired once in init.
     */
    private View explore_btn_no_favs;
    private RelativeLayout noFavsView;

    public FavoriteWallpapersView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public FavoriteWallpapersView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public FavoriteWallpapersView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    /**
     * Null until the setter runs. The explore button and every adapter callback use it without a
     * check, so it must be set before the user can interact with this view.
     */
    private FavoritesWallpaperViewInterface favoritesWallpapersViewInterface = null;

    public void setFavoritesWallpapersViewInterface(FavoritesWallpaperViewInterface favoritesWallpapersViewInterface) {
        this.favoritesWallpapersViewInterface = favoritesWallpapersViewInterface;
    }

    public WallpapersFavoritesAdapter getWallpapersFavoritesAdapter() {
        return wallpapersFavoritesAdapter;
    }

    /**
     * Returns the RecyclerView inside the helper wrapper, not the wrapper itself.
     */
    public RecyclerView getHelperRecyclerView() {
        return helperRecyclerView.getRecyclerView();
    }

    public RelativeLayout getNoFavsView(){
        return noFavsView;
    }

    private void init() {
        View view = inflate(context,R.layout.wallpapers_favorites_view,this);
        explore_btn_no_favs = view.findViewById(R.id.explore_btn_no_favs);
        // mutate gives this button its own copy of the background drawable. Without it, the
        // MULTIPLY tint with the wallpaper color would also change other views that share the same
        // drawable resource.
        explore_btn_no_favs.getBackground().mutate().setColorFilter(
                ContextCompat.getColor(context, R.color.wallpaper_official_color), PorterDuff.Mode.MULTIPLY);
        explore_btn_no_favs.setSoundEffectsEnabled(false);
        explore_btn_no_favs.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the tap to MainActivity's PerformClickOnExploreBtnInFooterWallpapers. The
                // host interface must already be set.
                favoritesWallpapersViewInterface.returnMainActivity().PerformClickOnExploreBtnInFooterWallpapers();
            }
        });
        // HelperRecyclerView wraps the real RecyclerView. The layout manager, animator and adapter
        // below are all set on the inner one, which getRecyclerView returns.
        helperRecyclerView = view.findViewById(R.id.favorites_recycler);
        noFavsView = view.findViewById(R.id.no_favs_view);
        wallpapersFavoritesAdapter = new WallpapersFavoritesAdapter(context);
        wallpapersFavoritesAdapter.setWallpapersCustomAdapterInterface(new WallpapersAdapter.WallpapersCustomAdapterInterface() {
            @Override
            public void ImageWallaperClicked(WallpaperRecyclerModel wallpaperRecyclerModel, float yScroll) {
                // An image tap goes straight to the host. The adapter's scroll offset is dropped.
                favoritesWallpapersViewInterface.UseWallpaperClicked(wallpaperRecyclerModel);
            }

            @Override
            public void SetAsWallaperClicked(WallpaperRecyclerModel wallpaperRecyclerModel) {
                favoritesWallpapersViewInterface.returnMainActivity().SetAsWallpaperClicked(wallpaperRecyclerModel);
                AppClass.LogEventUsingFirebase(context,"wallpaper_set_as_main_list_btn");
            }

            @Override
            public void AuthorClicked(WallpaperRecyclerModel wallpaperRecyclerModel) {
                favoritesWallpapersViewInterface.returnMainActivity().AuthorClicked(wallpaperRecyclerModel);
            }

            @Override
            public void LicenceClicked(WallpaperRecyclerModel wallpaperRecyclerModel) {
                favoritesWallpapersViewInterface.returnMainActivity().LicenceClicked(wallpaperRecyclerModel);
            }

            @Override
            public NativeAdsManager ReturnNativeAdsManager() {
                return favoritesWallpapersViewInterface.returnMainActivity().getNativeAdsManager();
            }

            @Override
            public HouseAdsManager ReturnHouseAdmanager() {
                return favoritesWallpapersViewInterface.returnMainActivity().getHouseAdsManager();
            }

            @Override
            public MainActivity returnMainActivity() {
                return favoritesWallpapersViewInterface.returnMainActivity();
            }

            // Unlike the other lists, the adapter gets this view as its parent, so it can reach the
            // empty-state panel when a favorite is removed.
            @Override
            public View ReturnParrentView() {
                return FavoriteWallpapersView.this;
            }

            @Override
            public RecyclerView ReturnRecyclerView() {
                return helperRecyclerView.getRecyclerView();
            }
        });
        LinearLayoutManager llm = new LinearLayoutManager(context);
        helperRecyclerView.getRecyclerView().setLayoutManager(llm);
        // Unlike the category and popular lists, this animator keeps change animations on, so a
        // changed row is cross-faded when rebound.
        helperRecyclerView.getRecyclerView().setItemAnimator(new DefaultItemAnimator());
        helperRecyclerView.getRecyclerView().setAdapter(wallpapersFavoritesAdapter);
        // inflate with this view as root returns this view, so returning true consumes any touch
        // that reaches this layout unhandled and stops it from reaching views behind.
        view.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    public void FillListWithFavorites(){
        ArrayList<RecyclerAbstractItemModel> favorites =
                AppClass.getWallapersDatabase().GetAllFavorites();
        // The panel's visibility is set from the same list before that list reaches the adapter,
        // so the panel and the rows agree when the fill ends.
        SetNoFavsVisibility(favorites.size());
        wallpapersFavoritesAdapter.SetAdapterArrayList(favorites);
    }

    /**
     * Any count above zero hides the panel with INVISIBLE, which keeps its layout space. Zero or a
     * negative count shows it. For example, 3 favorites hide the panel and 0 shows it.
     */
    public void SetNoFavsVisibility(int items){
        if(items>0){
            noFavsView.setVisibility(INVISIBLE);
        }else {
            noFavsView.setVisibility(VISIBLE);
        }
    }

    /**
     * Implemented by the host. It receives image taps and provides the MainActivity used for
     * set-as, author, licence, ad managers and the explore button.
     */
    public static interface FavoritesWallpaperViewInterface {
        void UseWallpaperClicked(WallpaperRecyclerModel wallpaperRecyclerModel);
        MainActivity returnMainActivity();
    }
}
