/*
 * Drives the ringtones page of MainActivity screen by screen. Each test starts a fresh activity,
 * gets past the loader and the house ad, taps views, and checks which child of
 * ringtones_screens_wrap is the visible one and what the header title reads. Views are looked up
 * inside a named screen because other pages reuse the same ids, and rows are found by their shown
 * text through Screen.findRow. downloadNature seeds the ringtones database before start so that
 * Nature lists as downloaded. setUp gives every media source a fixed duration so previews can play
 * and end.
 */
package com.landetor.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.entry.EntryData;
import com.helper.utils.Utils;
import com.landetor.ringtones.custom.views.dialogs.DialogDoYouLikeApp;
import com.landetor.ringtones.custom.views.dialogs.DialogUseWidget;
import com.landetor.ringtones.custom.views.footerview.FooterView;
import com.landetor.ringtones.custom.views.headerview.HeaderView;
import com.landetor.ringtones.custom.views.withrecycler.ExploreView;
import com.landetor.ringtones.models.CategoryModel;
import com.landetor.ringtones.models.RecyclerAbstractItemModel;
import com.landetor.ringtones.models.RingtoneItem;
import com.landetor.template.fragments.RingtonesFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * The ringtones page as the app runs it: loader, continue, then the page's screens.
 */
@RunWith(RobolectricTestRunner.class)
public class RingtonesPageTest {

    /**
     * The Nature ringtone's unique id and its category id are both generated from this link in
     * downloadNature.
     */
    static final String NATURE_LINK = "https://localhost:8443/ringtones/packages/nature.zip";

    /**
     * This is assigned by start(), and every helper reads views from it, so start must run first.
     */
    MainActivity activity;

    /**
     * In MediaInfo(5000, 0) the second argument is the preparation delay of 0 ms. The 5000 ms
     * duration is what lets the first test's preview end within its 5500 ms run.
     */
    @Before
    public void setUp() {
        // Robolectric plays no audio; every data source gets a 5 s sound.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(5000, 0));
    }

    /**
     * Any database seeding such as downloadNature has to happen before this call, because the
     * page's lists are built during setup. The house ad is closed only after the loader has been
     * passed.
     */
    private void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screen.passLoader(activity);
        Screen.closeHouseAd(activity);
    }

    /**
     * Searches the whole activity, so for ids that other pages reuse, use in() instead.
     */
    private View view(int id) {
        return activity.findViewById(id);
    }

    /** A view inside a screen of this page (the wallpapers page has views with the same ids). */
    private View in(int screenId, int id) {
        return view(screenId).findViewById(id);
    }

    /**
     * Returns the header title of the ringtones page, which assertScreen compares against.
     */
    private String title() {
        return ((TextView) in(R.id.ringtones_header_view, R.id.title)).getText().toString();
    }

    /** The shown screen of the page's stack. */
    private View shownScreen() {
        // Walks every child of the screens wrap. Two visible children fail the test, and none
        // visible returns null.
        ViewGroup screens = (ViewGroup) view(R.id.ringtones_screens_wrap);
        View shown = null;
        for (int i = 0; i < screens.getChildCount(); i++) {
            if (screens.getChildAt(i).getVisibility() == View.VISIBLE) {
                assertNull("one screen at a time", shown);
                shown = screens.getChildAt(i);
            }
        }
        return shown;
    }

    /**
     * A screen counts as shown only when it is the single visible child and the header title
     * matches.
     */
    private void assertScreen(int screenId, String title) {
        assertEquals(view(screenId), shownScreen());
        assertEquals(title, title());
    }

    /** The shown list row whose name or category name is the given text (removed favourites collapse to height 0). */
    private View row(int screenId, String name) {
        // Screen.findRow returns null when no row carries the text, and this helper turns that
        // into a failure that names the row.
        View found = Screen.findRow(view(screenId), name);
        assertNotNull("row " + name, found);
        return found;
    }

    /**
     * Fails unless the view and all its ancestors are visible, so a tap on a view inside a hidden
     * screen is caught. Each tap is followed by 600 ms of Screen.run.
     */
    private void tap(View view) {
        assertTrue(view.isShown());
        view.performClick();
        Screen.run(activity, 600);
    }

    private void tap(int screenId, int id) {
        tap(in(screenId, id));
    }

    /**
     * Hardware Back through onBackPressed, followed by the same 600 ms run as a tap.
     */
    private void back() {
        activity.onBackPressed();
        Screen.run(activity, 600);
    }

    /** Nature as a downloaded category with one ringtone, as a finished download leaves it. */
    static void downloadNature() {
        CategoryModel nature = new CategoryModel();
        nature.setPackageUrl(NATURE_LINK);
        nature.setDownloaded(true);

        RingtoneItem forestRain = new RingtoneItem();
        // Both ids are derived from NATURE_LINK, so the ringtone's category id equals the id the
        // Nature category gets from the same link.
        forestRain.setRingtoneID(Utils.GenerateRingtoneUniqueID(NATURE_LINK, "forest_rain.wav"));
        forestRain.setCategoryID(Utils.GenerateCategoryIDFromLink(NATURE_LINK));
        forestRain.setRingtone_type(RingtoneItem.RINGTONE_TYPE.LOCAL_PATH_TYPE);
        forestRain.setSoundFileName("forest_rain.wav");
        forestRain.setRingtoneDurration("0:05");
        HashMap<String, String> names = new HashMap<>();
        // Names are keyed by language code. Only English is given here, and that is the text the
        // tests find the row by.
        names.put("en", "Forest Rain");
        forestRain.setRingtoneNameHashTable(names);
        ArrayList<RingtoneItem> ringtones = new ArrayList<>();
        ringtones.add(forestRain);
        // The ringtone is written straight into the app's database, which is why it must happen
        // before start builds the lists.
        AppClass.getRigtonesDatabase().InsertRingtonesInDatabase(AppClass.getAppContext(), ringtones);
    }

    /** The category names of the Explore list, in its order. */
    static List<String> exploreOrder(MainActivity activity) {
        // Only RecyclerView children that contain a category_name view are collected, so rows
        // without one, such as the ad row, are skipped. Only attached children are read, so
        // categories scrolled out of view are not listed.
        List<String> names = new ArrayList<>();
        RecyclerView list = ((ExploreView) activity.findViewById(R.id.ringtones_explore_view)).getCategoriesRecyclerView();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.category_name);
            if (name != null) names.add(name.getText().toString());
        }
        return names;
    }

    @Test
    public void popularShowsTheDefaultCategoryAndARowPlaysAndStopsItsPreview() {
        start();
        assertScreen(R.id.popular_ringtones_view, activity.getString(R.string.app_name));
        // Both ringtones of the default category must be listed on Popular.
        row(R.id.popular_ringtones_view, "Classic Bell");
        row(R.id.popular_ringtones_view, "Classic Chime");

        View playIcon = row(R.id.popular_ringtones_view, "Classic Bell").findViewById(R.id.play_stop_icon);
        // Playing sets both the activity's media player and the static player state.
        tap(playIcon);
        assertTrue(activity.mediaPlayer.isPlaying());
        assertTrue(MainActivity.mediaPlayerState.isPlayerActive());

        // A second tap on the same icon stops the preview and leaves the activity's player field
        // null.
        tap(row(R.id.popular_ringtones_view, "Classic Bell").findViewById(R.id.play_stop_icon));
        assertNull(activity.mediaPlayer);
        assertFalse(MainActivity.mediaPlayerState.isPlayerActive());

        // A preview that plays to its end stops by itself.
        tap(row(R.id.popular_ringtones_view, "Classic Chime").findViewById(R.id.play_stop_icon));
        // 5500 ms runs 500 ms past the 5000 ms duration from setUp, so the preview has reached its
        // end.
        Screen.run(activity, 5500);
        assertFalse(MainActivity.mediaPlayerState.isPlayerActive());
    }

    @Test
    public void exploreListsCategoriesWithStatesAndADownloadedOneOpensWithItsRingtones() {
        downloadNature();
        start();
        tap(R.id.ringtones_footer_view, R.id.explore_button);
        assertScreen(R.id.ringtones_explore_view, activity.getString(R.string.explore_label));

        View nature = row(R.id.ringtones_explore_view, "Nature");
        View electronic = row(R.id.ringtones_explore_view, "Electronic");
        row(R.id.ringtones_explore_view, "Classic");
        row(R.id.ringtones_explore_view, "Premium Melodies");
        // A downloaded category shows its actions row. One that is not downloaded shows its
        // download state and the inactive mask instead.
        assertEquals(View.VISIBLE, nature.findViewById(R.id.listItemActionsWrapper).getVisibility());
        assertEquals(View.VISIBLE, electronic.findViewById(R.id.download_state_wrap).getVisibility());
        assertEquals(View.VISIBLE, electronic.findViewById(R.id.not_active_alpha_mask).getVisibility());
        // locked premium first, then the default category, the downloaded ones and the rest; the ad row at its slot
        assertEquals(Arrays.asList("Premium Melodies", "Classic", "Nature", "Electronic"), exploreOrder(activity));
        RecyclerView.Adapter<?> adapter = ((ExploreView) view(R.id.ringtones_explore_view)).getCategoriesRecyclerView().getAdapter();
        // The ad slot is checked by view type at the position the first category ad entry names,
        // not by its contents.
        assertEquals(RecyclerAbstractItemModel.RECYCLER_VIEW_TYPE.NATIVE_AD_ITEM_TYPE.getValue(), adapter.getItemViewType(EntryData.ADMOB_NATIVE_CATEGORY_LIST_ADS[0].getPositionInList()));

        // Tapping a downloaded category opens its ringtones screen, titled with the category name.
        tap(nature.findViewById(R.id.main_view_wrapper));
        assertScreen(R.id.category_ringtones_view, "Nature");
        row(R.id.category_ringtones_view, "Forest Rain");
    }

    @Test
    public void exploreListsCategoriesWhenNoneIsTheDefault() {
        // the server's categories JSON does not arrive, so the stored one, without a default category, is listed
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        // The bundled categories JSON is stored under the key the app reads, with every exact
        // "deafult_category": true turned false by replace. As a result, no category is the
        // default.
        AppClass.getSharedPreferences().edit().putString("KEY_SHARED_PREFSSS_CATEGORIES_JSON", Utils.loadJSONFromAsset(AppClass.getAppContext(),
                "categories_default_json/categories.json").replace("\"deafult_category\": true", "\"deafult_category\": false")).apply();
        downloadNature();
        start();
        tap(R.id.ringtones_footer_view, R.id.explore_button);
        // With no default, the downloaded Nature comes right after the locked premium category and
        // ahead of Classic.
        assertEquals(Arrays.asList("Premium Melodies", "Nature", "Classic", "Electronic"), exploreOrder(activity));
    }

    @Test
    public void aRingtoneOpensTheSingleScreenFromEachList() {
        downloadNature();
        start();
        // whole_content_wrap opens the single screen, while the play icon and the heart on the
        // same row act on their own.
        tap(row(R.id.popular_ringtones_view, "Classic Bell").findViewById(R.id.whole_content_wrap));
        assertScreen(R.id.single_ringtone_view, "Classic Bell");
        assertEquals("Classic Bell", ((TextView) in(R.id.single_ringtone_view, R.id.ringtone_name)).getText().toString());
        // Back from the single screen returns to Popular, titled with the app name.
        back();
        assertScreen(R.id.popular_ringtones_view, activity.getString(R.string.app_name));

        tap(R.id.ringtones_footer_view, R.id.explore_button);
        tap(row(R.id.ringtones_explore_view, "Nature").findViewById(R.id.main_view_wrapper));
        tap(row(R.id.category_ringtones_view, "Forest Rain").findViewById(R.id.whole_content_wrap));
        assertScreen(R.id.single_ringtone_view, "Forest Rain");
        // The header back icon returns to the list the ringtone was opened from, here the category
        // screen.
        tap(R.id.ringtones_header_view, R.id.back_icon);
        assertScreen(R.id.category_ringtones_view, "Nature");
    }

    @Test
    public void favouritesAreAddedAndRemovedAndTheEmptyStateLeadsToExplore() {
        start();
        tap(R.id.ringtones_footer_view, R.id.favorites_button);
        assertScreen(R.id.favorites_ringtones_view, activity.getString(R.string.favorites_label));
        // With no favourites yet, the empty state is visible.
        assertEquals(View.VISIBLE, in(R.id.favorites_ringtones_view, R.id.no_favs_view).getVisibility());

        tap(R.id.ringtones_footer_view, R.id.most_popular_button);
        // added and removed on the single screen, Bell leaves the next one's heart empty
        tap(row(R.id.popular_ringtones_view, "Classic Bell").findViewById(R.id.whole_content_wrap));
        // Two taps first add and then remove Bell, so Bell is added afterwards through the heart
        // on its row.
        tap(R.id.single_ringtone_view, R.id.add_to_favs_btn);
        tap(R.id.single_ringtone_view, R.id.add_to_favs_btn);
        back();
        tap(row(R.id.popular_ringtones_view, "Classic Bell").findViewById(R.id.add_to_favs_btn));
        // and one from the single screen
        tap(row(R.id.popular_ringtones_view, "Classic Chime").findViewById(R.id.whole_content_wrap));
        // Chime's heart must start at progress 0, showing no favourite mark carried over from
        // Bell.
        assertEquals(0f, ((LottieAnimationView) in(R.id.single_ringtone_view, R.id.add_to_favs_btn)).getProgress(), 0f);
        tap(R.id.single_ringtone_view, R.id.add_to_favs_btn);
        back();

        tap(R.id.ringtones_footer_view, R.id.favorites_button);
        // Once favourites exist, the empty state is INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, in(R.id.favorites_ringtones_view, R.id.no_favs_view).getVisibility());
        row(R.id.favorites_ringtones_view, "Classic Bell");
        row(R.id.favorites_ringtones_view, "Classic Chime");

        tap(row(R.id.favorites_ringtones_view, "Classic Bell").findViewById(R.id.add_to_favs_btn));
        // Each removal is given 2000 ms so that the row has collapsed before the next lookup.
        Screen.run(activity, 2000);
        tap(row(R.id.favorites_ringtones_view, "Classic Chime").findViewById(R.id.add_to_favs_btn));
        Screen.run(activity, 2000);
        // findRow is called directly because row() would fail on the removed row.
        assertNull(Screen.findRow(view(R.id.favorites_ringtones_view), "Classic Bell"));
        assertNull(Screen.findRow(view(R.id.favorites_ringtones_view), "Classic Chime"));
        assertEquals(View.VISIBLE, in(R.id.favorites_ringtones_view, R.id.no_favs_view).getVisibility());

        // The empty state's Explore button switches the page to the Explore tab.
        tap(R.id.favorites_ringtones_view, R.id.explore_btn_no_favs);
        assertScreen(R.id.ringtones_explore_view, activity.getString(R.string.explore_label));

        // removed on Favorites, Bell shows no favourite mark on Popular either
        back();
        // Progress 0 on Popular's heart shows that the removal made on Favorites reached the other
        // list.
        assertEquals(0f, ((LottieAnimationView) row(R.id.popular_ringtones_view, "Classic Bell").findViewById(R.id.add_to_favs_btn)).getProgress(), 0f);
    }

    @Test
    public void settingsOpensAndItsRowsAct() {
        start();
        tap(R.id.ringtones_header_view, R.id.settings_icon);
        assertScreen(R.id.ringtones_settings_view, activity.getString(R.string.settings_label));

        // Share starts a chooser whose wrapped intent carries text containing the package name.
        tap(R.id.ringtones_settings_view, R.id.share_app);
        Intent chooser = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(activity.getPackageName()));

        // getNextStartedActivity takes each started intent off the queue, so every read below sees
        // the intent of the row just tapped.
        tap(R.id.ringtones_settings_view, R.id.privacy_policy);
        assertEquals(activity.getString(R.string.privacy_policy_url), Shadows.shadowOf(activity).getNextStartedActivity().getDataString());

        tap(R.id.ringtones_settings_view, R.id.more_apps);
        // More apps must open a market search by publisher, and only the URI prefix is checked.
        assertTrue(Shadows.shadowOf(activity).getNextStartedActivity().getDataString().startsWith("market://search?q=pub:"));

        tap(R.id.ringtones_settings_view, R.id.use_widget);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(DialogUseWidget.WIDGET_DIALOG_TAG));

        tap(R.id.ringtones_settings_view, R.id.rate_app);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(DialogDoYouLikeApp.DO_YOU_LIKE_APP_DIALOG_TAG));
        // Once Rate has been tapped, its row in Settings is GONE.
        assertEquals(View.GONE, in(R.id.ringtones_settings_view, R.id.rate_app).getVisibility());
    }

    @Test
    public void backButtonHardwareBackAndFooterTabsMoveBetweenModes() {
        downloadNature();
        start();
        // footer tabs reach each tab's root, also from a sub-screen
        tap(R.id.ringtones_footer_view, R.id.explore_button);
        // Opening Nature first leaves the Explore tab on a sub-screen before Favorites is tapped.
        tap(row(R.id.ringtones_explore_view, "Nature").findViewById(R.id.main_view_wrapper));
        tap(R.id.ringtones_footer_view, R.id.favorites_button);
        assertScreen(R.id.favorites_ringtones_view, activity.getString(R.string.favorites_label));
        tap(R.id.ringtones_footer_view, R.id.explore_button);
        assertScreen(R.id.ringtones_explore_view, activity.getString(R.string.explore_label));

        // Back goes up one level: category -> explore -> popular
        tap(row(R.id.ringtones_explore_view, "Nature").findViewById(R.id.main_view_wrapper));
        tap(row(R.id.category_ringtones_view, "Forest Rain").findViewById(R.id.whole_content_wrap));
        // Settings is opened over the single screen, so the first Back closes Settings and returns
        // to the single screen.
        tap(R.id.ringtones_header_view, R.id.settings_icon);
        back();
        assertScreen(R.id.single_ringtone_view, "Forest Rain");
        back();
        assertScreen(R.id.category_ringtones_view, "Nature");
        tap(R.id.ringtones_header_view, R.id.back_icon);
        assertScreen(R.id.ringtones_explore_view, activity.getString(R.string.explore_label));
        back();
        assertScreen(R.id.popular_ringtones_view, activity.getString(R.string.app_name));
        // At Popular the header hides its back icon.
        assertEquals(View.GONE, in(R.id.ringtones_header_view, R.id.back_icon).getVisibility());

        // the footer is back on Popular, so its Explore tab works again, also when switched to from outside
        tap(R.id.ringtones_footer_view, R.id.explore_button);
        assertScreen(R.id.ringtones_explore_view, activity.getString(R.string.explore_label));
        back();
        ((FooterView) view(R.id.ringtones_footer_view)).ActivateExploreOptionExternaly();
        Screen.run(activity, 600);
        assertScreen(R.id.ringtones_explore_view, activity.getString(R.string.explore_label));
        back();

        // an animated switch from Popular to Popular leaves it without a back button
        ((HeaderView) view(R.id.ringtones_header_view)).SetHeaderMode(RingtonesFragment.ACTIVE_MODE_ENUM.POPULAR_MODE, true);
        // The 1000 ms run lets the animated switch finish before the back icon is checked.
        Screen.run(activity, 1000);
        assertEquals(View.GONE, in(R.id.ringtones_header_view, R.id.back_icon).getVisibility());

        // at the root, hardware Back closes the app
        assertFalse(activity.isFinishing());
        back();
        assertTrue(activity.isFinishing());
    }
}
