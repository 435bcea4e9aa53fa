/*
 * Robolectric tests that drive the wallpapers page of MainActivity: browsing categories, setting,
 * saving and sharing a wallpaper, favourites, data refresh, and a locked category unlocked by an
 * alarm. openWallpapersPage starts the activity, gets past the loader and any full-screen house
 * ad, and moves the pager to page 1. The tests then find rows by their shown title with text and
 * ancestor, and click them. Each click is followed by Screen.run before any assertion. Where
 * images or the zip must arrive, waitFor repeats Screen.run until a condition holds.
 */
package com.landetor.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.entry.EntryData;
import com.helper.json.wallpapers_parsers.categories.WallpapersCategoriesJsonParser;
import com.helper.notifs.wallpapers.NotifReceiverWallpapersCategory;
import com.helper.utils.Utils;
import com.landetor.ringtones.models.RecyclerAbstractItemModel;
import com.landetor.template.fragments.WallpapersFragment;
import com.landetor.wallpapers.custom.views.withrecycler.WallpapersExploreView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The wallpapers page (pager page 1) through MainActivity; the build's content server serves the
 * images and the wallpapers zip on https://localhost:8443.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpapersPageTest {

    /**
     * Opening the page must set the wallpapers_section_opened preference. The explore badge starts
     * at "2".
     */
    @Test
    public void browsesPopularCategoryAndWallpaper() {
        MainActivity activity = openWallpapersPage();
        View page = page(activity);
        assertTrue(AppClass.getSharedPreferences().getBoolean("wallpapers_section_opened", false));
        List<String> texts = Screen.texts(page);
        assertTrue(texts.contains("Green Field"));
        assertTrue(texts.contains("Blue Lake"));
        assertEquals("2", ((TextView) page.findViewById(R.id.notif_on_explore_txt)).getText().toString());

        // Explore lists Nature and City but not Abstract, the locked category that
        // unlocksCategoryWhenItsDayComes opens. Opening explore hides the badge.
        page.findViewById(R.id.explore_button).performClick();
        Screen.run(activity, 500);
        texts = Screen.texts(page.findViewById(R.id.wallpapers_explore_view));
        assertTrue(texts.contains("Nature") && texts.contains("City"));
        assertFalse(texts.contains("Abstract"));
        assertEquals(View.GONE, page.findViewById(R.id.notif_on_explore_txt).getVisibility());

        // Clicks the row wrapper around the City title. The header title shows which screen is in
        // front.
        ancestor(text(page, "City"), R.id.main_view_wrapper).performClick();
        Screen.run(activity, 500);
        assertEquals("City", title(page));
        final View row = ancestor(text(page.findViewById(R.id.category_wallpapers_view), "Night Street"), R.id.main_view_wrapper);
        // A row is clicked only once it is enabled, which the test waits for.
        waitFor(activity, row::isEnabled);
        row.performClick();
        Screen.run(activity, 500);
        assertEquals("Night Street", title(page));
        assertTrue(page.findViewById(R.id.single_wallpaper_view).isShown());

        // Back steps one screen at a time: single wallpaper, then category, then explore.
        activity.onBackPressed();
        Screen.run(activity, 500);
        assertEquals("City", title(page));
        activity.onBackPressed();
        Screen.run(activity, 500);
        assertEquals(activity.getString(R.string.explore_label), title(page));
    }

    /**
     * Succeeds once the WallpaperManager shadow holds a system bitmap and the success toast is the
     * latest one.
     */
    @Test
    public void setsWallpaperFromTheList() {
        MainActivity activity = openWallpapersPage();
        final View setAs = ancestor(text(page(activity), "Green Field"), R.id.main_view_wrapper).findViewById(R.id.call_to_action);
        waitFor(activity, setAs::isEnabled);
        setAs.performClick();
        final WallpaperManager wallpaperManager = WallpaperManager.getInstance(activity);
        waitFor(activity, () -> shadowOf(wallpaperManager).getBitmap(WallpaperManager.FLAG_SYSTEM) != null);
        waitFor(activity, () -> activity.getString(R.string.wallpaper_set_success).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void savesWallpaperInPictures() throws Exception {
        MainActivity activity = openWallpapersPage();
        // from Android 10 the media store takes the image without the storage permission
        openSingleWallpaper(activity, "Green Field").findViewById(R.id.save_wallpaper).performClick();
        // A non-null value here would mean the save path asked for a permission.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        waitFor(activity, () -> activity.getString(R.string.wallpaper_saved).equals(ShadowToast.getTextOfLatestToast()));

        // Reads the first insert the content resolver recorded. It must name the file and place it
        // under Pictures.
        ContentValues values = shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals("wallpaper_nature_1.jpg", values.getAsString(MediaStore.Images.Media.DISPLAY_NAME));
        assertEquals(Environment.DIRECTORY_PICTURES, values.getAsString(MediaStore.Images.Media.RELATIVE_PATH));
        // Id 1 is the id the test expects that first insert to get. Decoding a bitmap from it
        // shows the image bytes were written, not only the row.
        Uri saved = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1);
        try (InputStream in = activity.getContentResolver().openInputStream(saved)) {
            assertNotNull(BitmapFactory.decodeStream(in));
        }
    }

    @Test
    public void sharesWallpaper() {
        MainActivity activity = openWallpapersPage();
        openSingleWallpaper(activity, "Blue Lake").findViewById(R.id.wallpaper_share).performClick();
        // The share button must start a chooser. The wrapped intent must be ACTION_SEND with the
        // image link in its text.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://localhost:8443/images/wallpaper_nature_2.png"));
    }

    /**
     * With no favourites, the tab shows no_favs_view, and its explore button leads back to the
     * explore view.
     */
    @Test
    public void addsToFavoritesAndListsThem() {
        MainActivity activity = openWallpapersPage();
        View page = page(activity);
        page.findViewById(R.id.favorites_button).performClick();
        Screen.run(activity, 500);
        assertTrue(page.findViewById(R.id.no_favs_view).isShown());
        page.findViewById(R.id.explore_btn_no_favs).performClick();
        Screen.run(activity, 500);
        assertTrue(page.findViewById(R.id.wallpapers_explore_view).isShown());

        page.findViewById(R.id.most_popular_button).performClick();
        Screen.run(activity, 500);
        // a heart emptied on one single screen leaves the next one's empty
        View singleHeart = openSingleWallpaper(activity, "Green Field").findViewById(R.id.add_to_favs_btn);
        singleHeart.performClick();
        Screen.run(activity, 1000);
        singleHeart.performClick();
        Screen.run(activity, 1000);
        activity.onBackPressed();
        Screen.run(activity, 500);
        openSingleWallpaper(activity, "Blue Lake");
        // singleHeart was looked up while Green Field was open. Reading it after opening Blue Lake
        // relies on the single screen reusing the same views. Progress 0 is the empty heart.
        assertEquals(0f, ((LottieAnimationView) singleHeart.findViewById(R.id.add_remove_from_favs_lotties)).getProgress(), 0f);
        singleHeart.performClick();
        Screen.run(activity, 500);
        page.findViewById(R.id.favorites_button).performClick();
        Screen.run(activity, 500);
        // One click on Blue Lake's heart must make the Favorites tab list it.
        assertFalse(page.findViewById(R.id.no_favs_view).isShown());
        assertTrue(Screen.texts(page.findViewById(R.id.favorite_wallpapers_view)).contains("Blue Lake"));

        // removed on the Favorites tab, it is no favourite on Popular either
        ancestor(text(page.findViewById(R.id.favorite_wallpapers_view), "Blue Lake"), R.id.main_view_wrapper).findViewById(R.id.add_to_favs_btn).performClick();
        // This wait is longer than the others before the empty view is checked.
        Screen.run(activity, 2000);
        assertTrue(page.findViewById(R.id.no_favs_view).isShown());
        page.findViewById(R.id.most_popular_button).performClick();
        Screen.run(activity, 500);
        assertEquals(0f, ((LottieAnimationView) ancestor(text(page, "Blue Lake"), R.id.main_view_wrapper).findViewById(R.id.add_to_favs_btn)).getProgress(), 0f);

        // emptied on Popular itself, Green Field's heart stays empty after a switch of tabs
        View listHeart = ancestor(text(page, "Green Field"), R.id.main_view_wrapper).findViewById(R.id.add_to_favs_btn);
        // Two clicks fill and then empty the heart. The tab switch then rebuilds the row, which
        // must still show progress 0.
        listHeart.performClick();
        Screen.run(activity, 1000);
        listHeart.performClick();
        Screen.run(activity, 1000);
        page.findViewById(R.id.favorites_button).performClick();
        Screen.run(activity, 500);
        page.findViewById(R.id.most_popular_button).performClick();
        Screen.run(activity, 500);
        assertEquals(0f, ((LottieAnimationView) ancestor(text(page, "Green Field"), R.id.main_view_wrapper).findViewById(R.id.add_to_favs_btn)).getProgress(), 0f);
    }

    @Test
    public void refreshesDataFromContentServer() {
        MainActivity activity = openWallpapersPage();
        // Waits for the flag that marks downloaded wallpaper data as valid, and for the categories
        // JSON file in the wallpaper JSON directory.
        waitFor(activity, () -> AppClass.getSharedPreferences().getBoolean(WallpapersCategoriesJsonParser.downloaded_data_wallpapers_valid_key, false));
        assertTrue(new File(Utils.ReturnWallpaperJsonFilesDirectoryFinalPath(activity), "wallpapers_categories.json").exists());
        activity.finish();

        // the next start takes the data that came from the server
        MainActivity next = openWallpapersPage();
        // The default here is true, so false means the key is present and false after the second
        // start. Green Field must still show.
        assertFalse(AppClass.getSharedPreferences().getBoolean(WallpapersCategoriesJsonParser.downloaded_data_wallpapers_valid_key, true));
        assertTrue(Screen.texts(page(next)).contains("Green Field"));
    }

    @Test
    public void unlocksCategoryWhenItsDayComes() throws Exception {
        MainActivity activity = openWallpapersPage();
        View page = page(activity);
        page.findViewById(R.id.explore_button).performClick();
        Screen.run(activity, 500);
        PendingIntent unlock = null;
        // Scans the scheduled alarms for the one whose saved intent targets
        // NotifReceiverWallpapersCategory. A second match fails the assertNull.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(activity.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            ComponentName receiver = alarm.operation == null ? null : shadowOf(alarm.operation).getSavedIntent().getComponent();
            if (receiver != null && NotifReceiverWallpapersCategory.class.getName().equals(receiver.getClassName())) {
                assertNull("one locked category, one alarm", unlock);
                unlock = alarm.operation;
            }
        }
        // Firing the alarm must make Abstract appear in explore.
        unlock.send();
        Screen.run(activity, 500);
        assertTrue(Screen.texts(page.findViewById(R.id.wallpapers_explore_view)).contains("Abstract"));
        // three categories reach the ad row's slot
        RecyclerView.Adapter<?> adapter = ((WallpapersExploreView) page.findViewById(R.id.wallpapers_explore_view)).getCategoriesRecyclerView().getAdapter();
        // With Abstract unlocked, the slot of the first native category ad must hold the native ad
        // view type. The badge must drop to "1".
        assertEquals(RecyclerAbstractItemModel.RECYCLER_VIEW_TYPE.NATIVE_AD_ITEM_TYPE.getValue(), adapter.getItemViewType(EntryData.ADMOB_NATIVE_CATEGORY_LIST_ADS[0].getPositionInList()));
        assertEquals("1", ((TextView) page.findViewById(R.id.notif_on_explore_txt)).getText().toString());

        // the notification opens the app
        Notification unlocked = null;
        // Picks the notification whose text mentions Abstract. If several match, the last one
        // wins.
        for (Notification notification : shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications()) {
            if (notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("Abstract")) unlocked = notification;
        }
        // its tap is its own: the notification id is the request code
        assertEquals(shadowOf(unlock).getSavedIntent().getIntExtra("notif_ID_wallpaper_cat", -1), shadowOf(unlocked.contentIntent).getRequestCode());
        // Sending the tap intent must start MainActivity. The started activity is read from the
        // application shadow, not the activity's.
        unlocked.contentIntent.send();
        Screen.run(activity, 100);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
    }

    /**
     * Returns the activity with page 1 of the pager in front. Back closes the house ad if it is
     * shown. The active mode must then be WALLPAPERS_FRAGMENT.
     */
    private static MainActivity openWallpapersPage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screen.passLoader(activity);
        if (activity.findViewById(R.id.house_ad_full_screen_interstitial).isShown()) activity.onBackPressed();
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(1, true);
        Screen.run(activity, 1000);
        assertEquals(MainActivity.ACTIVE_MODE_IN_VIEW_PAGER.WALLPAPERS_FRAGMENT, activity.getActive_mode_in_view_pager());
        return activity;
    }

    /**
     * Waits for the row to be enabled and clicks it. Returns the single wallpaper view once the
     * header title equals the name.
     */
    private static View openSingleWallpaper(MainActivity activity, String name) {
        View page = page(activity);
        final View row = ancestor(text(page, name), R.id.main_view_wrapper);
        waitFor(activity, row::isEnabled);
        row.performClick();
        Screen.run(activity, 500);
        assertEquals(name, title(page));
        return page.findViewById(R.id.single_wallpaper_view);
    }

    /**
     * Returns the view of the first WallpapersFragment the fragment manager holds. It throws
     * AssertionError if there is none.
     */
    private static View page(MainActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof WallpapersFragment) return fragment.getView();
        }
        throw new AssertionError("no wallpapers page");
    }

    private static String title(View page) {
        return ((TextView) page.findViewById(R.id.header_view_wallpapers).findViewById(R.id.title)).getText().toString();
    }

    /** The shown TextView with this text. */
    private static View text(View view, String text) {
        // A view that is not shown is skipped with its whole subtree. The search is depth-first in
        // child order and returns the first match, or null if nothing matches.
        if (!view.isShown()) return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = text(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Climbs parents until the id matches. A null start throws NullPointerException, so a title
     * that is not shown fails the test here.
     */
    private static View ancestor(View view, int id) {
        while (view.getId() != id) view = (View) view.getParent();
        return view;
    }

    /** Lets frames pass until the condition holds; images and the zip come over the network. */
    private static void waitFor(MainActivity activity, BooleanSupplier condition) {
        // The deadline is 60 seconds of wall-clock time. The condition is checked before each 100
        // ms run, and fail throws AssertionError once the deadline has passed.
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            Screen.run(activity, 100);
        }
    }
}
