/*
 * Lets the user choose the ringtone for a newly placed sound widget. onCreate reads the widget id
 * from the launching intent, closes at once without one, and builds two lists that share the
 * screen: categories whose ringtones are on the device, and the ringtones of one opened category.
 * activeMode records which list is showing; OpenCategory switches to the ringtones, and back in
 * that mode returns to the categories instead of leaving. A ringtone tap saves a DatabaseElement
 * keyed by the widget id, draws the widget through CustomWidgetProvider.UpdateWidget and returns
 * RESULT_OK with the id.
 */
package com.helper.widget;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.landetor.ringtones.adapters.categories.CategoriesRecyclerAdapater;
import com.landetor.ringtones.adapters.categories.WidgetCategoriesRecyclerAdapater;
import com.landetor.ringtones.adapters.ringtones.RingtonesCustomListAdapter;
import com.landetor.ringtones.adapters.ringtones.WidgetRingtonesCustomListAdapter;
import com.landetor.ringtones.custom.views.headerview.HeaderViewWidget;
import com.landetor.ringtones.models.CategoryModel;
import com.landetor.ringtones.models.RingtoneItem;
import com.landetor.template.AppClass;
import com.landetor.template.MainActivity;
import com.landetor.template.R;
import com.helper.nativeads.HouseAds.FreeRingtonesManager;
import com.helper.nativeads.HouseAds.HouseAdsManager;
import com.helper.nativeads.NativeAdsManager;
import com.helper.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Configure screen of the sound widget: the user picks a category, then a ringtone, which is
 * stored for this widget id. Leaving without a pick cancels the widget.
 */
public class WidgetConfigActivity extends AppCompatActivity {

    /**
     * Which of the two lists is visible; the same value is handed to the header so it can follow
     * the switch.
     */
    public enum WIDGET_CONFIG_ACT_MODE {
        CATEGORY_MODE,
        RINGTONE_MODE
    }

    /**
     * Starts on the category list, matching the header mode set in onCreate.
     */
    WIDGET_CONFIG_ACT_MODE activeMode = WIDGET_CONFIG_ACT_MODE.CATEGORY_MODE;

    /**
     * Stays INVALID_APPWIDGET_ID when the intent carries no id, and onCreate then finishes at
     * once.
     */
    int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

    HeaderViewWidget headerViewWidget;
    RecyclerView categoriesRecyclerView;
    RecyclerView ringtonesRecyclerView;

    WidgetCategoriesRecyclerAdapater categoriesAdapter;
    WidgetRingtonesCustomListAdapter ringtonesAdapter;

    /**
     * Null until a category is opened; the header reads it for its title and gets an empty string
     * before that.
     */
    CategoryModel lastOpenedCategory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The host removes the widget unless the result is OK, so backing out cancels it.
        setResult(RESULT_CANCELED);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // A missing extra falls back to INVALID_APPWIDGET_ID, so both a missing bundle and a
            // missing key reach the check below.
            appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        // Finishing here leaves the cancelled result set above, so the host discards the widget.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
            return;
        }

        setContentView(R.layout.activity_widget_config);

        headerViewWidget = findViewById(R.id.header_view_widget);
        categoriesRecyclerView = findViewById(R.id.widget_categories_recycler_view);
        ringtonesRecyclerView = findViewById(R.id.widget_ringtones_recycler_view);

        // The header's back button goes through onBackPressed, so it follows the same two-step
        // back as the system button.
        headerViewWidget.setHeaderInterface(new HeaderViewWidget.HeaderInterface() {
            @Override
            public void BackClicked() {
                onBackPressed();
            }

            @Override
            public String returnLastOpenedCategoryName() {
                if (lastOpenedCategory == null) return "";
                return lastOpenedCategory.getCategoryName(Utils.GetTwoLetterCurrentLocale(WidgetConfigActivity.this));
            }
        });
        headerViewWidget.SetHeaderMode(WIDGET_CONFIG_ACT_MODE.CATEGORY_MODE, false);

        categoriesAdapter = new WidgetCategoriesRecyclerAdapater();
        // Only opening a category does anything on this screen; download, delete and premium taps
        // are ignored and no ad manager is supplied.
        categoriesAdapter.setCategoriesRecyclerAdapaterInterface(new CategoriesRecyclerAdapater.CategoriesRecyclerAdapaterInterface() {
            @Override
            public void DownloadStateWrapperClicked(CategoryModel categoryModel) {
            }

            @Override
            public void DeleteBtnClicked(CategoryModel categoryModel) {
            }

            @Override
            public void OpenCategoryClicked(CategoryModel categoryModel) {
                OpenCategory(categoryModel);
            }

            @Override
            public void PremiumCategoryClicked(CategoryModel categoryModel) {
            }

            @Override
            public RecyclerView ReturnRecyclerView() {
                return categoriesRecyclerView;
            }

            @Override
            public NativeAdsManager ReturnNativeAdsManager() {
                return null;
            }
        });
        // The category list is built once here and is not refreshed while the screen stays open.
        categoriesAdapter.setListOfItems(ReturnCategoriesWithRingtones());
        categoriesRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        categoriesRecyclerView.setAdapter(categoriesAdapter);

        // The widget adapter binds ringtone rows only and shows no ads, so the ad managers are
        // never asked for.
        ringtonesAdapter = new WidgetRingtonesCustomListAdapter(this);
        // A tap on a ringtone row ends the configuration through RingtoneSelected.
        ringtonesAdapter.setRingtoneCustomAdapterInterface(new RingtonesCustomListAdapter.RingtoneCustomAdapterInterface() {
            @Override
            public void RingtonesAdapterElementClicked(RingtoneItem ringtoneItem) {
                RingtoneSelected(ringtoneItem);
            }

            @Override
            public NativeAdsManager ReturnNativeAdsManager() {
                return null;
            }

            @Override
            public HouseAdsManager ReturnHouseAdmanager() {
                return null;
            }

            @Override
            public MainActivity returnMainActivity() {
                return null;
            }

            @Override
            public void DownloadStateWrapperClicked(CategoryModel categoryModel) {
            }

            @Override
            public void PremiumCategoryClicked(CategoryModel categoryModel) {
            }

            @Override
            public View ReturnParrentView() {
                return null;
            }

            @Override
            public RecyclerView ReturnRecyclerView() {
                return ringtonesRecyclerView;
            }

            @Override
            public FreeRingtonesManager ReturnFreeRingtonesManager() {
                return null;
            }
        });
        ringtonesRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        ringtonesRecyclerView.setAdapter(ringtonesAdapter);
    }

    /**
     * Only categories whose ringtones are on the device: the default one and the downloaded ones,
     * in JSON order.
     */
    private ArrayList<CategoryModel> ReturnCategoriesWithRingtones() {
        // The filter keeps categories that are usable right now; one still unzipping is left out
        // even though it is downloaded.
        ArrayList<CategoryModel> categories = new ArrayList<>();
        for (CategoryModel categoryModel : Utils.ReturnFinalHashMapCategories(this).values()) {
            if (categoryModel.isDefaultCategory() || (categoryModel.isDownloaded() && !categoryModel.isCategoryUnziping())) {
                categories.add(categoryModel);
            }
        }
        // Example: categories at JSON positions 4, 1 and 7 are listed as 1, 4, 7.
        Collections.sort(categories, new Comparator<CategoryModel>() {
            @Override
            public int compare(CategoryModel m1, CategoryModel m2) {
                return Integer.compare(m1.getJsonPositionInList(), m2.getJsonPositionInList());
            }
        });
        return categories;
    }

    private void OpenCategory(CategoryModel categoryModel) {
        lastOpenedCategory = categoryModel;
        ringtonesAdapter.SetAdapterArrayList(AppClass.getRigtonesDatabase().ReturnRingtonesFromCategory(categoryModel.getCategoryID(), null));
        // The same RecyclerView serves every category, so without this a newly opened category
        // would show at the previous one's scroll offset.
        ringtonesRecyclerView.scrollToPosition(0);
        SetMode(WIDGET_CONFIG_ACT_MODE.RINGTONE_MODE);
    }

    /**
     * The hidden list is made INVISIBLE, not removed, so the category list keeps its scroll
     * position when the user comes back.
     */
    private void SetMode(WIDGET_CONFIG_ACT_MODE mode) {
        activeMode = mode;
        if (mode == WIDGET_CONFIG_ACT_MODE.RINGTONE_MODE) {
            ringtonesRecyclerView.setVisibility(View.VISIBLE);
            categoriesRecyclerView.setVisibility(View.INVISIBLE);
        } else {
            categoriesRecyclerView.setVisibility(View.VISIBLE);
            ringtonesRecyclerView.setVisibility(View.INVISIBLE);
        }
        headerViewWidget.SetHeaderMode(mode, true);
    }

    /**
     * Stores the ringtone for this widget, draws the widget and hands the id back to the host.
     */
    private void RingtoneSelected(RingtoneItem ringtoneItem) {
        DatabaseElement databaseElement = new DatabaseElement();
        // The id is stored as text, the form DatabaseElement keeps it in.
        databaseElement.set_widgetID(Integer.toString(appWidgetId));
        databaseElement.setRingtoneItem(ringtoneItem);
        new WidgetsDatabase(this).addDatabaseElement(databaseElement);

        // The host sends no update broadcast for a widget that has a configure activity, so the
        // widget is drawn here before the result is returned.
        CustomWidgetProvider.UpdateWidget(this, AppWidgetManager.getInstance(this), appWidgetId);

        Intent resultValue = new Intent();
        // The host reads the widget id from the result extras to keep the widget.
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        setResult(RESULT_OK, resultValue);
        finish();
    }

    @Override
    public void onBackPressed() {
        // In the ringtone list, back only returns to the categories; from the categories it leaves
        // the screen with the cancelled result.
        if (activeMode == WIDGET_CONFIG_ACT_MODE.RINGTONE_MODE) {
            SetMode(WIDGET_CONFIG_ACT_MODE.CATEGORY_MODE);
            return;
        }
        super.onBackPressed();
    }
}
