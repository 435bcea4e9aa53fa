/*
 * Lists the ringtone categories once they are loaded, and replaces the default category's
 * RESOURCE_TYPE ringtones in the database with those parsed from its package JSON. The recycler
 * starts hidden in init. InitializeExploreViewAfterLoader parses the categories and passes them to
 * setItemsInCategoriesRecycler, which stores an ID-keyed JSON copy in shared preferences, updates
 * the default category's rows, then builds or refills CategoriesRecyclerAdapater and shows the
 * list. setExploreViewInterface must come before that call, because the main activity is fetched
 * through the interface at once and adapter clicks are forwarded to it. Later updates reach the
 * adapter only once it exists.
 */
package com.landetor.ringtones.custom.views.withrecycler;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.landetor.ringtones.adapters.categories.CategoriesRecyclerAdapater;
import com.landetor.ringtones.models.CategoryModel;
import com.landetor.ringtones.models.RecyclerAbstractItemModel;
import com.landetor.ringtones.models.RingtoneItem;
import com.landetor.template.AppClass;
import com.landetor.template.MainActivity;
import com.landetor.template.R;
import com.entry.EntryData;
import com.google.gson.Gson;
import com.helper.json.ringtones_parsers.categories.CategoriesJsonParser;
import com.helper.json.ringtones_parsers.ringtones.RingtonesJsonParser;
import com.helper.nativeads.NativeAdInitializer;
import com.helper.nativeads.NativeAdsManager;
import com.helper.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class ExploreView extends RelativeLayout {
    RecyclerView categoriesRecyclerView;
    CategoriesRecyclerAdapater mainRecyclerAdapter;

    /**
     * Stays null until categories are loaded, and also when Utils.FindDefaultCategory finds none
     * in the list.
     */
    private CategoryModel defaultCategory = null;
    ExploreViewInterface exploreViewInterface;

    Context context;

    /**
     * Set true by InitializeExploreViewAfterLoader even when the parsed list is empty and the
     * recycler stays hidden.
     */
    boolean explorerViewInitialized = false;

    public RecyclerView getCategoriesRecyclerView() {
        return categoriesRecyclerView;
    }

    /**
     * Keys each category by its ID, so with duplicate IDs the later one in the list wins; Gson
     * writes the Integer keys as JSON object names, and apply() saves the string asynchronously,
     * replacing any earlier copy under the same key.
     */
    private void FillCategoriesHashMap(ArrayList<CategoryModel> categoryModels) {
        HashMap<Integer, CategoryModel> hashMap = new HashMap<>();
        for (int i = 0; i < categoryModels.size(); i++) {

            CategoryModel categoryModel = categoryModels.get(i);
            hashMap.put(categoryModel.getCategoryID(), categoryModel);

        }

        Gson gson = new Gson();
        String map = gson.toJson(hashMap);

        AppClass.getSharedPreferences().edit().putString(Utils.CATEGORIES_HASM_MAP_PREFS_KEY, map).apply();
    }
    public void RefreshNativeAdsPositions() {
        try {
            // Rebinds the rows at the positions of the shared category-list native ads; before the
            // adapter exists the first call throws inside the try and nothing is refreshed.
            for (NativeAdInitializer nativeAdInitializer : EntryData.ADMOB_NATIVE_CATEGORY_LIST_ADS) {
                mainRecyclerAdapter.notifyItemChanged(nativeAdInitializer.getPositionInList());
            }
        } catch (Exception e) {

        }
    }

    public void setExploreViewInterface(ExploreViewInterface exploreViewInterface) {
        this.exploreViewInterface = exploreViewInterface;
    }

    public ExploreView(@NonNull Context context) {
        super(context);
        this.context = context;
        init();
    }

    public ExploreView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public ExploreView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        View view = View.inflate(context, R.layout.explore_view, this);
        categoriesRecyclerView = view.findViewById(R.id.categories_recycler_view);
        // Stays hidden until setItemsInCategoriesRecycler has a non-empty list to show.
        categoriesRecyclerView.setVisibility(View.INVISIBLE);
    }

    public CategoryModel getDefaultCategory() {
        return defaultCategory;
    }

    public boolean isExplorerViewInitialized() {
        return explorerViewInitialized;
    }

    /**
     * Calling this again re-parses the JSON, re-runs the default-category update and reuses the
     * existing adapter.
     */
    public void InitializeExploreViewAfterLoader() {
        ArrayList<CategoryModel> categories = CategoriesJsonParser.ParseJson(context);
        setItemsInCategoriesRecycler(categories);
        explorerViewInitialized = true;
    }

    private void setItemsInCategoriesRecycler(ArrayList<CategoryModel> categoryModels) {
        // The global category count is recorded first, including when the list is empty.
        Utils.numOfCategories = categoryModels.size();

        exploreViewInterface.ReturnMainActivity().SetFooterExploreView();
        FillCategoriesHashMap(categoryModels);

        defaultCategory = Utils.FindDefaultCategory(categoryModels);

        // With no default category there are no bundled ringtones to set up, and the list is
        // still filled below.
        if (defaultCategory != null) {
            // Deleting the default category's RESOURCE_TYPE rows before inserting the parsed ones
            // makes repeat calls replace those rows with the fresh parse.
            AppClass.getRigtonesDatabase().DeleteRingtonesFromcategory(defaultCategory.getCategoryID(), RingtoneItem.RINGTONE_TYPE.RESOURCE_TYPE);
            ArrayList<RingtoneItem> defaultCategoryRingtones = RingtonesJsonParser.GetRingtonesFromJson(context, defaultCategory.getPackageUrl(), RingtoneItem.RINGTONE_TYPE.RESOURCE_TYPE);
            // Example: with 10 remembered earlier and 12 parsed now, previousJsonPositionOffset is
            // 10 and jsonPositionOffset is 12, so a local ringtone stored at position 15 moves to
            // 15 - 10 + 12 = 17.
            int jsonPositionOffset = defaultCategoryRingtones.size();
            int previousJsonPositionOffset = Utils.GetNumOfDefaultRingtones(context);
            // The new count is saved here, so the next call measures its shift against this one.
            Utils.RememberNumOfDefaultRingtones(jsonPositionOffset);
            AppClass.getRigtonesDatabase().InsertRingtonesInDatabase(context ,defaultCategoryRingtones);

            // Only LOCAL_PATH_TYPE rows of the default category are shifted; the RESOURCE_TYPE
            // rows just inserted keep the positions the parser gave them.
            ArrayList<RecyclerAbstractItemModel> ringtones = AppClass.getRigtonesDatabase().ReturnRingtonesFromCategory(defaultCategory.getCategoryID(), RingtoneItem.RINGTONE_TYPE.LOCAL_PATH_TYPE);

            // The stored positions already hold the offset remembered before, so only the change
            // in the number of bundled ringtones is added.
            for (RecyclerAbstractItemModel model: ringtones) {
                RingtoneItem ringtoneItem = (RingtoneItem) model;
                AppClass.getRigtonesDatabase().setJsonPositionInList(ringtoneItem.getRingtoneID(), ringtoneItem.getRingtoneJsonPositionInList() - previousJsonPositionOffset + jsonPositionOffset);
            }
        }

        // An empty list keeps the recycler hidden and skips creating or refilling the adapter, so
        // an existing adapter keeps its previous items.
        if (categoryModels == null || categoryModels.size() == 0) {
            categoriesRecyclerView.setVisibility(View.INVISIBLE);
            return;
        }

        // The adapter, layout manager, animator and callbacks are built only for the first
        // non-empty list; later lists only replace the adapter's items.
        if (mainRecyclerAdapter == null) {
            mainRecyclerAdapter = new CategoriesRecyclerAdapater();
            mainRecyclerAdapter.setListOfItems(categoryModels);
            LinearLayoutManager recyclerLayoutManager = new LinearLayoutManager(context);
            categoriesRecyclerView.setLayoutManager(recyclerLayoutManager);
            DefaultItemAnimator defaultItemAnimator = new DefaultItemAnimator();
            // Without change animations, rows rebound by notifyItemChanged are redrawn in place
            // rather than cross-faded.
            defaultItemAnimator.setSupportsChangeAnimations(false);
            categoriesRecyclerView.setItemAnimator(defaultItemAnimator);
            categoriesRecyclerView.setAdapter(mainRecyclerAdapter);

            // Each click is forwarded unchanged to exploreViewInterface, which is read at call
            // time.
            CategoriesRecyclerAdapater.CategoriesRecyclerAdapaterInterface categoriesRecyclerAdapaterInterface = new CategoriesRecyclerAdapater.CategoriesRecyclerAdapaterInterface() {
                @Override
                public void DownloadStateWrapperClicked(CategoryModel categoryModel) {
                    exploreViewInterface.DownloadStateWrapperClicked(categoryModel);
                }

                @Override
                public void DeleteBtnClicked(CategoryModel categoryModel) {
                    exploreViewInterface.DeleteBtnClicked(categoryModel);
                }

                @Override
                public void OpenCategoryClicked(CategoryModel categoryModel) {
                    exploreViewInterface.OpenCategoryClicked(categoryModel);
                }

                @Override
                public void PremiumCategoryClicked(CategoryModel categoryModel) {
                    exploreViewInterface.PremiumCategoryClicked(categoryModel);
                }

                @Override
                public RecyclerView ReturnRecyclerView() {
                    return categoriesRecyclerView;
                }

                @Override
                public NativeAdsManager ReturnNativeAdsManager() {
                    return exploreViewInterface.ReturnMainActivity().getNativeAdsManager();
                }
            };
            mainRecyclerAdapter.setCategoriesRecyclerAdapaterInterface(categoriesRecyclerAdapaterInterface);


        } else mainRecyclerAdapter.setListOfItems(categoryModels);
        // Runs after every refill, whether the adapter is new or not.
        NotifyAdpterDatasetChanged();

        categoriesRecyclerView.setVisibility(View.VISIBLE);


    }

    public void UpdatelEmentWithUrl(String downloadUrl, double progress, CategoriesRecyclerAdapater.UPDATE_TYPE updateType) {
        // Updates that arrive before the first non-empty list are dropped, since no adapter exists
        // yet.
        if (mainRecyclerAdapter != null) {
            mainRecyclerAdapter.UpdateElementWithUrl(downloadUrl, progress, updateType);
        }
    }

    public void NotifyAdpterDatasetChanged() {
        // Does nothing before the adapter exists; otherwise the refresh goes through
        // PerformDownloadReorderList, not notifyDataSetChanged.
        if (mainRecyclerAdapter != null) mainRecyclerAdapter.PerformDownloadReorderList();
    }

    public void onDestroy() {
    }

    /**
     * Implemented by the host: the four click methods receive the category of the tapped row, and
     * ReturnMainActivity supplies the footer update and the native ads manager.
     */
    public interface ExploreViewInterface {
        public void DownloadStateWrapperClicked(CategoryModel categoryModel);

        public void DeleteBtnClicked(CategoryModel categoryModel);

        public void OpenCategoryClicked(CategoryModel categoryModel);

        public void PremiumCategoryClicked(CategoryModel categoryModel);

        public MainActivity ReturnMainActivity();
    }

}
