/*
 * Drives the ringtone home-screen widget under Robolectric. setUp puts one default category in
 * shared preferences and one bundled ringtone in the ringtones database. Each test then creates a
 * widget through the shadow AppWidgetManager. The tests configure the widget by tapping rows in
 * WidgetConfigActivity, play and stop its sound by clicking the widget's views, and step back out
 * of the config screen. Helpers lay out RecyclerViews at a fixed size so their view holders exist,
 * and read the widget's name text and icon content description as its visible state.
 */
package com.helper.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.helper.utils.Utils;
import com.landetor.ringtones.adapters.categories.CategoriesRecyclerAdapater;
import com.landetor.ringtones.adapters.ringtones.RingtonesCustomListAdapter;
import com.landetor.ringtones.models.CategoryModel;
import com.landetor.ringtones.models.RingtoneItem;
import com.landetor.template.AppClass;
import com.landetor.template.MainActivity;
import com.landetor.template.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    /**
     * Shared by the seeded category and the ringtone, so that opening the first category lists
     * this ringtone.
     */
    private static final int CATEGORY_ID = 11;
    /**
     * Read back from WidgetsDatabase after configuration to prove the tapped row's ringtone was
     * stored.
     */
    private static final int RINGTONE_ID = 7001;

    private Context context;
    private ShadowAppWidgetManager widgetManager;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        widgetManager = shadowOf(AppWidgetManager.getInstance(context));
        // The player is static, so it is cleared here. Otherwise a player left by an earlier test
        // would break the isPlaying and null checks in tapPlaysAndNextTapStops.
        WidgetSoundPlayReceiver.widgetMediaPlayer = null;
        // Every data source reports a 60000 ms duration and a 0 ms preparation delay, so the
        // player prepares at once and is still playing after the 600 ms idle.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60000, 0));

        // The default category with one bundled ringtone, stored the way ExploreView stores them.
        CategoryModel category = new CategoryModel();
        category.setCategoryID(CATEGORY_ID);
        category.setDefaultCategory(true);
        category.setNumOfRingtones(1);
        HashMap<String, String> categoryName = new HashMap<>();
        categoryName.put("en", "Classics");
        category.setCategoryNameHashTable(categoryName);
        HashMap<Integer, CategoryModel> categories = new HashMap<>();
        categories.put(CATEGORY_ID, category);
        // commit rather than apply, so the categories are written before the config activity reads
        // them. Gson writes the Integer keys as JSON string keys.
        AppClass.getSharedPreferences().edit().putString(Utils.CATEGORIES_HASM_MAP_PREFS_KEY, new Gson().toJson(categories)).commit();

        ArrayList<RingtoneItem> ringtones = new ArrayList<>();
        ringtones.add(newRingtone());
        AppClass.getRigtonesDatabase().InsertRingtonesInDatabase(context, ringtones);
    }

    @Test
    public void configuringWidgetStoresRingtoneAndWidgetShowsIt() {
        int widgetId = widgetManager.createWidget(CustomWidgetProvider.class, R.layout.widget_layout);
        // Before any configuration there is no stored element for this widget ID, so the widget
        // shows the no-ringtone text.
        assertEquals(context.getString(R.string.widget_no_ringtone), widgetName(widgetId));

        WidgetConfigActivity activity = openConfig(widgetId);
        openFirstCategory(activity);
        RecyclerView ringtonesList = activity.findViewById(R.id.widget_ringtones_recycler_view);
        // Robolectric does not lay out views by itself. Without this call,
        // findViewHolderForAdapterPosition(0) finds no holder and the cast below fails with a
        // null.
        layout(ringtonesList);
        ((RingtonesCustomListAdapter.RingtoneViewHolder) ringtonesList.findViewHolderForAdapterPosition(0)).wholeContentWrap.performClick();

        // Picking a ringtone must finish the activity with RESULT_OK and the same widget ID. That
        // is what the app widget host expects from a configuration activity.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(widgetId, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        // A new WidgetsDatabase instance reads the stored element, so the check covers what was
        // persisted, not what an in-memory object holds.
        assertEquals(RINGTONE_ID, new WidgetsDatabase(context).getDatabaseElement(widgetId).getRingtoneItem().getRingtoneID());
        assertEquals("Classic tone", widgetName(widgetId));
    }

    @Test
    public void tapPlaysAndNextTapStops() {
        int widgetId = widgetManager.createWidget(CustomWidgetProvider.class, R.layout.widget_layout);
        DatabaseElement databaseElement = new DatabaseElement();
        databaseElement.set_widgetID(Integer.toString(widgetId));
        databaseElement.setRingtoneItem(newRingtone());
        // Stores the element directly instead of going through the config activity, so this test
        // covers only playback.
        new WidgetsDatabase(context).addDatabaseElement(databaseElement);
        Utils.UpdateMyWidgets(context);
        // Lets the update that UpdateMyWidgets triggers run, so the widget views exist before
        // their icon state is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(context.getString(R.string.widget_play), widgetIconState(widgetId));

        widgetManager.getViewFor(widgetId).findViewById(R.id.widget_play_area).performClick();
        // 600 ms lets the click's broadcast reach WidgetSoundPlayReceiver and lets the player
        // start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(WidgetSoundPlayReceiver.widgetMediaPlayer.isPlaying());
        assertEquals(R.raw.classic_tone_1, shadowOf(WidgetSoundPlayReceiver.widgetMediaPlayer).getSourceResId());
        assertEquals(context.getString(R.string.widget_stop), widgetIconState(widgetId));

        widgetManager.getViewFor(widgetId).findViewById(R.id.widget_play_area).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // A second tap stops playback and clears the static player, and the icon goes back to its
        // play description.
        assertNull(WidgetSoundPlayReceiver.widgetMediaPlayer);
        assertEquals(context.getString(R.string.widget_play), widgetIconState(widgetId));

        // The go-to-app button launches MainActivity, which the started intent's component name
        // shows.
        widgetManager.getViewFor(widgetId).findViewById(R.id.widget_go_to_app_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backInRingtoneListReturnsToCategories() {
        int widgetId = widgetManager.createWidget(CustomWidgetProvider.class, R.layout.widget_layout);
        WidgetConfigActivity activity = openConfig(widgetId);
        openFirstCategory(activity);

        // In ringtone mode the back icon switches back to category mode instead of finishing the
        // activity.
        activity.findViewById(R.id.back_icon).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(WidgetConfigActivity.WIDGET_CONFIG_ACT_MODE.CATEGORY_MODE, activity.activeMode);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.widget_categories_recycler_view).getVisibility());
        assertFalse(activity.isFinishing());

        // From category mode, Back finishes with RESULT_CANCELED, and the host then does not add
        // the widget.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    /**
     * A raw-resource ringtone is used both to seed the database and as the widget's stored
     * ringtone. The 0:03 is only display text, separate from the player's reported duration.
     */
    private RingtoneItem newRingtone() {
        RingtoneItem ringtone = new RingtoneItem();
        ringtone.setRingtoneID(RINGTONE_ID);
        ringtone.setCategoryID(CATEGORY_ID);
        ringtone.setRingtone_type(RingtoneItem.RINGTONE_TYPE.RESOURCE_TYPE);
        ringtone.setSoundFileRid(R.raw.classic_tone_1);
        ringtone.setSoundFileName("classic_tone_1");
        ringtone.setRingtoneDurration("0:03");
        HashMap<String, String> name = new HashMap<>();
        name.put("en", "Classic tone");
        ringtone.setRingtoneNameHashTable(name);
        return ringtone;
    }

    private WidgetConfigActivity openConfig(int widgetId) {
        Intent intent = new Intent(context, WidgetConfigActivity.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // setup takes the activity through create, start and resume, so its lists are attached
        // before layout.
        return Robolectric.buildActivity(WidgetConfigActivity.class, intent).setup().get();
    }

    private void openFirstCategory(WidgetConfigActivity activity) {
        RecyclerView categoriesList = activity.findViewById(R.id.widget_categories_recycler_view);
        layout(categoriesList);
        ((CategoriesRecyclerAdapater.CategoryViewHolder) categoriesList.findViewHolderForAdapterPosition(0)).wholeViewWrap.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(WidgetConfigActivity.WIDGET_CONFIG_ACT_MODE.RINGTONE_MODE, activity.activeMode);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.widget_ringtones_recycler_view).getVisibility());
    }

    private static void layout(RecyclerView recyclerView) {
        // An exact 1080 by 1920 size, so the first rows get measured and bound.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 1080, 1920);
    }

    private String widgetName(int widgetId) {
        return ((TextView) widgetManager.getViewFor(widgetId).findViewById(R.id.widget_ringtone_name)).getText().toString();
    }

    private String widgetIconState(int widgetId) {
        return widgetManager.getViewFor(widgetId).findViewById(R.id.widget_play_stop_icon).getContentDescription().toString();
    }
}
