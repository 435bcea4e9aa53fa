/*
 * Shows the list of wallpaper categories once the data loader has run. init only inflates the
 * layout and hides the recycler. InitializeExploreViewAfterLoader then parses the categories and
 * stores them as a JSON map in shared preferences. It also finds the default category, creates the
 * category adapter on first use and makes the list visible. The wallpapersExploreViewInitilaized
 * flag records that this happened, and RefreshListOfCategoriesExternaly rebuilds the list from the
 * stored map only once that flag is set. Category taps and requests for the ad manager and footer
 * go through the ExploreViewInterface that the host sets.
 */
package com.landetor.wallpapers.custom.views.withrecycler;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.landetor.template.AppClass;
import com.landetor.template.MainActivity;
import com.landetor.template.R;
import com.landetor.wallpapers.adapters.categories.WallpapersCategoriesRecyclerAdapter;
import com.landetor.wallpapers.custom.views.footerview.FooterViewWallpapers;
import com.landetor.wallpapers.models.WallapersCategoryModel;
import com.entry.EntryData;
import com.google.gson.Gson;
import com.helper.json.wallpapers_parsers.categories.WallpapersCategoriesJsonParser;
import com.helper.nativeads.NativeAdInitializer;
import com.helper.nativeads.NativeAdsManager;
import com.helper.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class WallpapersExploreView extends RelativeLayout {
    Context context;
    RecyclerView categoriesRecyclerView;
    WallpapersCategoriesRecyclerAdapter mainRecyclerAdapter;
    /**
     * Null until InitializeAllWallpaperData finds one, so getDefaultCategory returns null before
     * the loader has run.
     */
    private WallapersCategoryModel defaultCategory = null;
    /**
     * Set only after the adapter exists and has items. This is what lets
     * RefreshListOfCategoriesExternaly use mainRecyclerAdapter without a null check.
     */
    boolean wallpapersExploreViewInitilaized = false;

    public RecyclerView getCategoriesRecyclerView() {
        return categoriesRecyclerView;
    }

    private void FillCategoriesHashMap(ArrayList<WallapersCategoryModel> categories){
        // Keyed by category ID, so if an ID repeats, the map keeps the last category with it.
        HashMap<Object,WallapersCategoryModel> categoryHashMap = new HashMap<Object, WallapersCategoryModel>();
        for (int i = 0; i < categories.size(); i++) {
            WallapersCategoryModel category = categories.get(i);
            categoryHashMap.put(category.getCategoryID(),category);
        }
        Gson gson = new Gson();
        // Gson turns the map into a JSON object whose member names come from the IDs. apply writes
        // it to preferences asynchronously.
        String json = gson.toJson(categoryHashMap);
        AppClass.getSharedPreferences().edit().putString(
                Utils.WALLPAERS_CATEGORIES_HASM_MAP_PREFS_KEY,json).apply();
    }

    /**
     * Rebinds category rows at the indexes listed as native-ad slots. If this is called before the
     * adapter exists, the null dereference is caught and nothing changes.
     */
    public void RefreshNativeAdsPositions(){
        try {
            for (NativeAdInitializer n :  EntryData.ADMOB_NATIVE_CATEGORY_LIST_ADS) {
                mainRecyclerAdapter.notifyItemChanged(n.getPositionInList());
            }
        } catch (Exception e){ }
    }

    /**
     * Must be set before a category is tapped or the adapter asks for the ad manager or footer,
     * because those callbacks use it without a check.
     */
    ExploreViewInterface exploreViewInterface;

    public void setExploreViewInterface(ExploreViewInterface exploreViewInterface) {
        this.exploreViewInterface = exploreViewInterface;
    }

    public WallpapersExploreView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public WallpapersExploreView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    public WallpapersExploreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {
        View view = inflate(context,R.layout.wallpapers_explore_view,this);
        categoriesRecyclerView = view.findViewById(R.id.categories_recycler_view);
        // Stays hidden until category data has been loaded into an adapter.
        categoriesRecyclerView.setVisibility(INVISIBLE);
    }

    public WallapersCategoryModel getDefaultCategory() {
        return defaultCategory;
    }

    /**
     * Runs after the loader. It parses the data, fills the list, and writes false under the
     * parser's empty-database key. Then it calls ScheduleNotifsForUnlockingWallpaperCategories on
     * the static MainActivity instance, which must already exist.
     */
    public void InitializeExploreViewAfterLoader(){
        ArrayList<WallapersCategoryModel> categories =
                WallpapersCategoriesJsonParser.SetupAllDataAndRetunCategories(context);
        InitializeAllWallpaperData(categories);
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(
                WallpapersCategoriesJsonParser.wallpapers_database_empty_key,false).apply();
        MainActivity.mainActivityInstance.ScheduleNotifsForUnlockingWallpaperCategories();
    }

    private void InitializeAllWallpaperData(ArrayList<WallapersCategoryModel> categories){
        // The category map is stored before the default-category check, so it is saved even when
        // that check ends the method early.
        FillCategoriesHashMap(categories);
        defaultCategory = Utils.FindDefaultWallpaperCategory(categories);
        // Without a default category the method returns before touching the list, so the list's
        // visibility and the initialized flag stay as they were.
        if(defaultCategory==null) return;
        if(categories ==null || categories.size()==0){
            categoriesRecyclerView.setVisibility(INVISIBLE);
        } else{
            // The adapter, layout manager and animator are built only on the first call that gets
            // this far. Later calls just replace the adapter's items.
            if(mainRecyclerAdapter == null){
                mainRecyclerAdapter = new WallpapersCategoriesRecyclerAdapter();
                LinearLayoutManager llm = new LinearLayoutManager(context);
                categoriesRecyclerView.setLayoutManager(llm);
                DefaultItemAnimator defaultItemAnimator = new DefaultItemAnimator();
                defaultItemAnimator.setSupportsChangeAnimations(false);
                categoriesRecyclerView.setItemAnimator(defaultItemAnimator);
                mainRecyclerAdapter.setWallpaperscategoriesRecyclerAdapaterInterface(
                        new WallpapersCategoriesRecyclerAdapter.WallpapersCategoriesRecyclerAdapaterInterface() {
                            @Override
                            public void OpenCategoryClicked(WallapersCategoryModel wallapersCategoryModel) {
                                exploreViewInterface.OpenCategoryClicked(wallapersCategoryModel);
                                // The event name includes the category's English name. For
                                // example, a category named Nature logs wallpapers_Nature_opened.
                                AppClass.LogEventUsingFirebase(context,"wallpapers_" + wallapersCategoryModel.getCategoryName("en") + "_opened");
                            }

                            @Override
                            public RecyclerView ReturnRecyclerView() {
                                return categoriesRecyclerView;
                            }

                            @Override
                            public NativeAdsManager ReturnNativeAdsManager() {
                                return exploreViewInterface.ReturnMainActivity().getNativeAdsManager();
                            }

                            @Override
                            public FooterViewWallpapers ReturnFootersViewForWallpaers() {
                                return exploreViewInterface.ReturnMainActivity().getFooterViewWallpapers();
                            }
                        });
                mainRecyclerAdapter.setListOfItems(categories);
                // Items are set before the adapter is attached, so the first layout already has
                // the categories.
                categoriesRecyclerView.setAdapter(mainRecyclerAdapter);
            } else {
                mainRecyclerAdapter.setListOfItems(categories);
            }
            categoriesRecyclerView.setVisibility(VISIBLE);
            wallpapersExploreViewInitilaized=true;
        }
    }

    public void RefreshListOfCategoriesExternaly(){
        if(wallpapersExploreViewInitilaized){
            // Rebuilds the list from the category map returned by Utils. The list's order follows
            // the HashMap's key iteration, not the order the parser returned.
            HashMap<Integer,WallapersCategoryModel> hashMap = Utils.ReturnFinalHashMapWallapersCategories(context);
            ArrayList<WallapersCategoryModel> list = new ArrayList<>();
            for (int i :
                    hashMap.keySet()) {
                list.add(hashMap.get(i));
            }
            mainRecyclerAdapter.setListOfItems(list);
        }
    }

    public void onDestroy(){ }

    /**
     * Implemented by the host. It opens a tapped category and supplies the MainActivity that owns
     * the ad manager and the wallpapers footer.
     */
    public static interface ExploreViewInterface{
        void OpenCategoryClicked(WallapersCategoryModel wallapersCategoryModel);
        MainActivity ReturnMainActivity();
    }
}
