/*
 * Runs MainActivity under Robolectric and drives ringtone category downloads by tapping rows and
 * dialogs. Each request is completed by hand: finishDownload copies the file, sets the shadow
 * request's status and broadcasts ACTION_DOWNLOAD_COMPLETE with the download ID stored on the
 * category. Category state is read through new CategoryModel instances built from a package link.
 * tap clicks only shown views and then runs the main looper. waitFor polls for up to ten seconds
 * while the background unzip finishes. tearDown turns off rewarded ad fill after each test.
 */
package com.landetor.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.helper.utils.Utils;
import com.landetor.ringtones.custom.views.dialogs.DialogDeleteCategory;
import com.landetor.ringtones.custom.views.dialogs.DialogDownloadFailed;
import com.landetor.ringtones.custom.views.dialogs.DialogPleaseDownloadCategory;
import com.landetor.ringtones.custom.views.dialogs.DialogPremiumCategory;
import com.landetor.ringtones.custom.views.dialogs.DialogPremiumCategoryUnlocked;
import com.landetor.ringtones.models.CategoryModel;
import com.landetor.ringtones.models.RingtoneItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/**
 * Ringtone category downloads through MainActivity and the ringtones page. Robolectric's download
 * manager downloads nothing, so finishDownload does the download service's part from the content
 * server on https://localhost:8443.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {

    /**
     * Package links of the server's categories. Download IDs, file paths and category IDs are all
     * looked up from these links.
     */
    static final String CLASSIC_LINK = "https://localhost:8443/ringtones/packages/classic.zip";
    static final String NATURE_LINK = "https://localhost:8443/ringtones/packages/nature.zip";
    static final String ELECTRONIC_LINK = "https://localhost:8443/ringtones/packages/electronic.zip";
    static final String PREMIUM_LINK = "https://localhost:8443/ringtones/packages/premium.zip";

    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void setUp() {
        // Any ringtone reports a 5000 ms duration and prepares with no delay, so the isPlaying
        // check right after the tap holds.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(5000, 0));
    }

    @After
    public void tearDown() {
        // Only the unlock test turns on rewarded ad fill, and this resets it so the next test has
        // no video ready.
        RewardedAd.setTestFill(false);
    }

    @Test
    public void downloadsAndUnzipsACategoryThatThenOpensWithRingtonesThatPlay() throws Exception {
        start();
        // the categories JSON has been refreshed from the content server
        waitFor(() -> AppClass.getSharedPreferences().getString("KEY_SHARED_PREFSSS_CATEGORIES_JSON", null) != null);
        openExplore();
        startDownload("Electronic");

        ShadowDownloadManager.ShadowRequest request = request(ELECTRONIC_LINK);
        // 500 of 1000 bytes is half the download, and 2500 ms of looper time lets the app poll
        // this progress and move the icon.
        request.setStatus(DownloadManager.STATUS_RUNNING);
        request.setTotalSize(1000);
        request.setBytesSoFar(500);
        Screen.run(activity, 2500);
        // half of the download segment of the icon's animation
        assertEquals(0.413f, ((LottieAnimationView) row(R.id.ringtones_explore_view, "Electronic").findViewById(R.id.downloadButton)).getProgress(), 0.01f);

        finishDownload(ELECTRONIC_LINK, DownloadManager.STATUS_SUCCESSFUL);
        // The actions wrapper appears only once the archive is unzipped, so the file check below
        // does not race the unzip.
        waitFor(() -> row(R.id.ringtones_explore_view, "Electronic").findViewById(R.id.listItemActionsWrapper).isShown());
        assertTrue(new File(Utils.ReturnRingtoneSoundFileFullPath(activity, ELECTRONIC_LINK, "electronic_tone_1.wav")).exists());
        // A finished request is removed from the download manager.
        assertEquals(0, shadowOf(downloadManager()).getRequestCount());
        // a downloaded category comes right after the default one
        assertEquals(Arrays.asList("Premium Melodies", "Classic", "Electronic", "Nature"), RingtonesPageTest.exploreOrder(activity));

        tap(row(R.id.ringtones_explore_view, "Electronic").findViewById(R.id.main_view_wrapper));
        // row asserts that the category's ringtone list shows this name.
        row(R.id.category_ringtones_view, "Digital Ping");
        tap(row(R.id.category_ringtones_view, "Synth Pulse").findViewById(R.id.play_stop_icon));
        // The tap plays through the activity's own player, which then reports that it is playing.
        assertTrue(activity.mediaPlayer.isPlaying());
    }

    @Test
    public void aDownloadedCategoryThatTheServerHasInANewerVersionIsDownloadedAgainAtStart() throws Exception {
        RingtonesPageTest.downloadNature();
        CategoryModel nature = category(NATURE_LINK);
        // The ID is set here because ReturnRingtonesFromCategory below needs it.
        nature.setCategoryID(Utils.GenerateCategoryIDFromLink(NATURE_LINK));
        // Version 0 marks Nature as downloaded at an old version, so the next start queues its
        // update.
        nature.setLastIniatedDownloadCategoryVersion(0);
        File forestRain = new File(Utils.ReturnRingtoneSoundFileFullPath(AppClass.getAppContext(), NATURE_LINK, "forest_rain.wav"));
        forestRain.getParentFile().mkdirs();
        // An old file, so the test can show what a failed update keeps and what a successful one
        // removes.
        assertTrue(forestRain.createNewFile());
        start();

        // a failed update leaves it as it was, and the next start tries it again
        finishDownload(NATURE_LINK, DownloadManager.STATUS_FAILED);
        dialog(DialogDownloadFailed.DOWNLOAD_FAILED_DIALOG_TAG);
        // After the failure the old state is unchanged: still downloaded, the old file is there,
        // there is one local ringtone and the version is still 0.
        assertTrue(nature.isDownloaded());
        assertTrue(forestRain.exists());
        assertEquals(1, AppClass.getRigtonesDatabase().ReturnRingtonesFromCategory(nature.getCategoryID(), RingtoneItem.RINGTONE_TYPE.LOCAL_PATH_TYPE).size());
        assertEquals(0, nature.getAppCategoryVersion());
        controller.pause().stop().destroy();
        // This start queues the update again.
        start();

        // it stays downloaded while its new version downloads, which a start leaves alone
        assertTrue(nature.isDownloaded());
        controller.pause().stop().destroy();
        start();
        // Only one request exists, so the start did not queue a second download on top of the
        // running one.
        assertEquals(1, shadowOf(downloadManager()).getRequestCount());
        finishDownload(NATURE_LINK, DownloadManager.STATUS_SUCCESSFUL);
        // The unzip runs in the background, so the test waits until the flag clears before
        // checking files.
        waitFor(() -> !nature.isCategoryUnziping());
        assertTrue(new File(Utils.ReturnRingtoneSoundFileFullPath(activity, NATURE_LINK, "nature_tone_1.wav")).exists());
        // A successful unzip raises the stored version from 0 to 1.
        assertEquals(1, nature.getAppCategoryVersion());
        openExplore();
        tap(row(R.id.ringtones_explore_view, "Nature").findViewById(R.id.main_view_wrapper));
        row(R.id.category_ringtones_view, "Morning Bird");
        // The old Forest Rain row is gone, so the update replaced the category's ringtones.
        assertNull(Screen.findRow(view(R.id.category_ringtones_view), "Forest Rain"));
    }

    @Test
    public void theDownloadIconCancelsARunningDownload() {
        start();
        openExplore();
        startDownload("Electronic");
        assertEquals(1, shadowOf(downloadManager()).getRequestCount());

        // Tapping the icon while the download runs cancels it: the request is removed and the
        // stored ID is reset to -1.
        tap(row(R.id.ringtones_explore_view, "Electronic").findViewById(R.id.download_state_wrap));
        assertEquals(0, shadowOf(downloadManager()).getRequestCount());
        assertEquals(-1, category(ELECTRONIC_LINK).getAssignedDMID());
        // the icon starts over
        tap(row(R.id.ringtones_explore_view, "Electronic").findViewById(R.id.download_state_wrap));
        // After the cancel, the next tap asks to download again.
        dialog(DialogPleaseDownloadCategory.DOWNLOAD_DIALOG_TAG);
    }

    @Test
    public void theDefaultCategoryDownloadsFromPopularAndIsDeletedInExplore() throws Exception {
        start();
        // Before the download, Popular shows the default category as a row that asks for its
        // download.
        tap(row(R.id.popular_ringtones_view, "Classic").findViewById(R.id.main_view_wrapper));
        tap(dialog(DialogPleaseDownloadCategory.DOWNLOAD_DIALOG_TAG).getView().findViewById(R.id.widget_dialog_download_button));
        finishDownload(CLASSIC_LINK, DownloadManager.STATUS_SUCCESSFUL);
        waitFor(() -> Screen.findRow(view(R.id.popular_ringtones_view), "Classic Beep") != null);
        // Once downloaded, the category row leaves Popular and its ringtones are listed instead.
        assertNull(Screen.findRow(view(R.id.popular_ringtones_view), "Classic"));

        openExplore();
        // In the downloaded row, this button is the delete action.
        tap(row(R.id.ringtones_explore_view, "Classic").findViewById(R.id.remove_from_favs_btn));
        tap(dialog(DialogDeleteCategory.DELETE_DIALOG_TAG).getView().findViewById(R.id.widget_dialog_delete_button));
        // 1500 ms lets the folder deletion and the row update finish.
        Screen.run(activity, 1500);
        assertFalse(new File(Utils.ReturnCategoryLocalFolderPath(activity, CLASSIC_LINK)).exists());
        assertFalse(category(CLASSIC_LINK).isDownloaded());
        assertTrue(row(R.id.ringtones_explore_view, "Classic").findViewById(R.id.download_state_wrap).isShown());
        assertFalse(row(R.id.ringtones_explore_view, "Classic").findViewById(R.id.listItemActionsWrapper).isShown());

        activity.onBackPressed();
        Screen.run(activity, 600);
        // Back in Popular, the category row returns with its bundled ringtone, and the downloaded
        // Classic Beep is gone.
        row(R.id.popular_ringtones_view, "Classic");
        row(R.id.popular_ringtones_view, "Classic Bell");
        assertNull(Screen.findRow(view(R.id.popular_ringtones_view), "Classic Beep"));
    }

    @Test
    public void aFailedDownloadIsNotifiedWhileAwayAndShowsTheFailureDialog() throws Exception {
        start();
        openExplore();
        startDownload("Nature");

        // Pausing first makes the failure post a notification, and the failure dialog appears only
        // after resume.
        controller.pause();
        finishDownload(NATURE_LINK, DownloadManager.STATUS_FAILED);
        assertEquals(1, shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications().size());
        controller.resume();
        Screen.run(activity, 600);
        dialog(DialogDownloadFailed.DOWNLOAD_FAILED_DIALOG_TAG);
        assertFalse(category(NATURE_LINK).isDownloaded());
        assertEquals(-1, category(NATURE_LINK).getAssignedDMID());
        assertTrue(row(R.id.ringtones_explore_view, "Nature").findViewById(R.id.download_state_wrap).isShown());
    }

    @Test
    public void aPremiumCategoryStaysLockedWithoutAVideo() {
        start();
        openExplore();
        tap(row(R.id.ringtones_explore_view, "Premium Melodies").findViewById(R.id.main_view_wrapper));
        View premiumDialog = dialog(DialogPremiumCategory.PREMIUM_CATEGORY_DIALOG_TAG).getView();
        // The button shows the wait text while no video has loaded.
        assertEquals(activity.getString(R.string.please_wait), ((TextView) premiumDialog.findViewById(R.id.action_btn_txt)).getText().toString());

        // no video is ready: the button waits, then no offers are shown
        tap(premiumDialog.findViewById(R.id.action_btn));
        // After 10 seconds with no fill, the dialog shows that no offers are available, the
        // category stays locked and no request is made.
        Screen.run(activity, 10000);
        assertTrue(premiumDialog.findViewById(R.id.offers_not_available).isShown());
        assertFalse(category(PREMIUM_LINK).isPremiumCategoryUnlocked());
        assertEquals(0, shadowOf(downloadManager()).getRequestCount());
    }

    @Test
    public void theRewardOfTheVideoUnlocksThePremiumCategoryAndStartsItsDownload() {
        // Fill is turned on before start so a video is ready when the dialog opens.
        RewardedAd.setTestFill(true);
        start();
        openExplore();
        tap(row(R.id.ringtones_explore_view, "Premium Melodies").findViewById(R.id.main_view_wrapper));
        View premiumDialog = dialog(DialogPremiumCategory.PREMIUM_CATEGORY_DIALOG_TAG).getView();
        assertEquals(activity.getString(R.string.watch_video_btn_txt), ((TextView) premiumDialog.findViewById(R.id.action_btn_txt)).getText().toString());

        tap(premiumDialog.findViewById(R.id.action_btn));
        dialog(DialogPremiumCategoryUnlocked.PREMIUM_CATEGORY_DIALOG_UNLOCKED_TAG);
        assertTrue(category(PREMIUM_LINK).isPremiumCategoryUnlocked());
        // unlocked, it takes its JSON place
        assertEquals(Arrays.asList("Classic", "Nature", "Electronic", "Premium Melodies"), RingtonesPageTest.exploreOrder(activity));
        // Unlocking starts the download at once, and the request's URI is the package link itself.
        assertEquals(PREMIUM_LINK, request(PREMIUM_LINK).getUri().toString());
    }

    private void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        Screen.passLoader(activity);
        // Closes the full-screen house ad, so the taps below reach the screens under it.
        Screen.closeHouseAd(activity);
    }

    private void openExplore() {
        tap(view(R.id.ringtones_footer_view).findViewById(R.id.explore_button));
    }

    private void startDownload(String categoryName) {
        tap(row(R.id.ringtones_explore_view, categoryName).findViewById(R.id.main_view_wrapper));
        tap(dialog(DialogPleaseDownloadCategory.DOWNLOAD_DIALOG_TAG).getView().findViewById(R.id.widget_dialog_download_button));
    }

    /**
     * The download service's part: fetches the request's link into its destination, sets the
     * status and reports the end of the download.
     */
    private void finishDownload(String link, int status) throws Exception {
        // The stored download ID is what the app matches in the broadcast, so it must be the same
        // ID the request was filed under.
        long downloadId = category(link).getAssignedDMID();
        ShadowDownloadManager.ShadowRequest request = request(link);
        if (status == DownloadManager.STATUS_SUCCESSFUL) {
            // Only a successful status copies the file. A failed download leaves the destination
            // as it was.
            try (InputStream in = new URL(request.getUri().toString()).openStream()) {
                // REPLACE_EXISTING lets a second download of the same category overwrite the first
                // archive.
                Files.copy(in, new File(request.getDestination().getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        request.setStatus(status);
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, downloadId));
        // 100 ms lets the receiver handle the broadcast before the caller checks anything.
        Screen.run(activity, 100);
    }

    private DownloadManager downloadManager() {
        return activity.getSystemService(DownloadManager.class);
    }

    private ShadowDownloadManager.ShadowRequest request(String link) {
        // Finds nothing once the request is cancelled or finished, and the assertion then names
        // the link.
        DownloadManager.Request request = shadowOf(downloadManager()).getRequest(category(link).getAssignedDMID());
        assertNotNull("request for " + link, request);
        return shadowOf(request);
    }

    /** The category's stored state (download, unzip, unlock), which is kept by its link. */
    private CategoryModel category(String link) {
        CategoryModel categoryModel = new CategoryModel();
        // No category ID is set here; callers that need one set it themselves.
        categoryModel.setPackageUrl(link);
        return categoryModel;
    }

    private DialogFragment dialog(String tag) {
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, dialog);
        return dialog;
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private void tap(View view) {
        assertTrue(view.isShown());
        view.performClick();
        Screen.run(activity, 600);
    }

    private void waitFor(BooleanSupplier condition) {
        // A ten-second wall-clock limit, with 100 ms of looper time per pass, so background
        // threads can finish while the main looper keeps running.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Screen.run(activity, 100);
        }
    }

    /** The shown list row whose ringtone or category name is the given text. */
    private View row(int screenId, String name) {
        // findRow returns null when no row shows the name, and this turns that into a failed
        // assertion naming the row.
        View found = Screen.findRow(view(screenId), name);
        assertNotNull("row " + name, found);
        return found;
    }
}
