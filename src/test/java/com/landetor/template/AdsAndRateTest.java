/*
 * Starts MainActivity under Robolectric and checks ad slots, the exit rate prompt, the forced
 * update and the More apps links by tapping views and reading the data of the next started
 * activity. The helpers share the controller and activity fields. start builds the activity and
 * gets past the loader, startToPopular also taps the continue label, and startSecondSession ends
 * one session with Back before opening the app again, because the prompt tests need a second
 * session. tearDown clears the force-update config value, so it does not carry over into the next
 * test.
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
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.entry.EntryData;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.helper.nativeads.NativeAdsModel;
import com.helper.utils.Utils;
import com.landetor.ringtones.custom.views.dialogs.DialogDoYouLikeApp;
import com.landetor.ringtones.custom.views.dialogs.DialogForceUpdate;
import com.landetor.ringtones.custom.views.dialogs.DialogRateApp;
import com.landetor.ringtones.custom.views.native_and_house.HoseAdCustomView;
import com.landetor.ringtones.custom.views.withrecycler.PopularRingtonesView;
import com.landetor.ringtones.models.RingtoneItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Ads under the ad stand-in (every load fails, so the house ads show), the rate prompt, the force
 * update and More apps, as the app joins them.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsAndRateTest {

    /**
     * The default category's package link. The extra ringtones take their category ID and unique
     * IDs from it, so they join that category.
     */
    static final String CLASSIC_LINK = "https://localhost:8443/ringtones/packages/classic.zip";
    /**
     * The remote config key read on launch. One test sets it and tearDown clears it.
     */
    static final String FORCE_UPDATE_KEY = "ver_code_for_force_update";

    ActivityController<MainActivity> controller;
    MainActivity activity;

    @After
    public void tearDown() {
        // A null activated value removes the test's setting, so later tests start without a forced
        // update.
        FirebaseRemoteConfig.setActivatedValueForTest(FORCE_UPDATE_KEY, null);
    }

    private void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        Screen.passLoader(activity);
    }

    /** Past the loader with the full-screen house ad closed. */
    private void startToPopular() {
        start();
        // The continue label must be visible, which tap asserts before clicking it.
        tap(activity.findViewById(R.id.tap_to_continue_label));
    }

    private void tap(View view) {
        // performClick also works on hidden views, so this check keeps a test from passing through
        // a view the user could not see.
        assertTrue(view.isShown());
        view.performClick();
        // Runs 600 ms of the main looper after each click, so posted work and animations finish
        // before the next assertion.
        Screen.run(activity, 600);
    }

    private View in(int screenId, int id) {
        return activity.findViewById(screenId).findViewById(id);
    }

    private String nextStartedActivityData() {
        Intent intent = Shadows.shadowOf(activity).getNextStartedActivity();
        // getNextStartedActivity removes the intent it returns, so each call reads the next
        // launch, and null means nothing was started.
        assertNotNull("an activity was started", intent);
        return intent.getDataString();
    }

    private DialogFragment dialog(String tag) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The ad view in the Popular list's row at that position. */
    private HoseAdCustomView popularAdRow(int position) {
        RecyclerView recyclerView = ((PopularRingtonesView) activity.findViewById(R.id.popular_ringtones_view)).getRingtonesRecyclerView();
        // Needs the row to be bound. With the two extra ringtones from
        // downloadTwoClassicRingtones, position 3 is the first ad row.
        ViewGroup adWrapper = recyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.native_ad_wrapper);
        assertTrue(adWrapper.isShown());
        return (HoseAdCustomView) adWrapper.getChildAt(0);
    }

    /** Two more ringtones of the default category, as its download leaves them, so Popular reaches its first ad row. */
    private void downloadTwoClassicRingtones() {
        ArrayList<RingtoneItem> ringtones = new ArrayList<>();
        // Two rows, with IDs made from the link plus each file name, so the two do not collide in
        // the database.
        for (int i = 1; i <= 2; i++) {
            RingtoneItem ringtoneItem = new RingtoneItem();
            ringtoneItem.setRingtoneID(Utils.GenerateRingtoneUniqueID(CLASSIC_LINK, "classic_extra_" + i + ".wav"));
            ringtoneItem.setCategoryID(Utils.GenerateCategoryIDFromLink(CLASSIC_LINK));
            ringtoneItem.setRingtone_type(RingtoneItem.RINGTONE_TYPE.LOCAL_PATH_TYPE);
            ringtoneItem.setSoundFileName("classic_extra_" + i + ".wav");
            ringtoneItem.setRingtoneDurration("0:05");
            HashMap<String, String> names = new HashMap<>();
            names.put("en", "Classic Extra " + i);
            ringtoneItem.setRingtoneNameHashTable(names);
            ringtones.add(ringtoneItem);
        }
        AppClass.getRigtonesDatabase().InsertRingtonesInDatabase(AppClass.getAppContext(), ringtones);
    }

    /** Back at the Popular root, as the user leaves the app. */
    private void back() {
        activity.onBackPressed();
        Screen.run(activity, 600);
    }

    /** Lets the user spend the time in the app that the rate prompt waits for. */
    private void stayOverAMinute() {
        // Advances the main looper by 61 seconds, just over a minute.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        Screen.run(activity, 100);
    }

    /** A first session ends with Back, then the app is opened again. */
    private void startSecondSession() {
        startToPopular();
        stayOverAMinute();
        back();
        // After one minute in the first session, Back still closes the app, so the prompt needs
        // more than the time spent.
        assertTrue("the first session's Back closes the app without the prompt", activity.isFinishing());
        assertNull(dialog(DialogDoYouLikeApp.DO_YOU_LIKE_APP_DIALOG_TAG));
        // The first activity is torn down before the second start, so the second session begins
        // from a fresh activity.
        controller.pause().stop().destroy();
        startToPopular();
    }

    private void tapInDialog(String tag, int id) {
        tap(dialog(tag).getView().findViewById(id));
    }

    private boolean userFinishedWithRate() {
        return AppClass.getSharedPreferences().getBoolean(DialogRateApp.KEY_USER_FINISHED_WITH_RATE_PROCESS, false);
    }

    @Test
    public void aListShowsAHouseAdWhereItsNativeAdFails() {
        downloadTwoClassicRingtones();
        startToPopular();
        // The slot at position 3 has no loaded native ad, since every load fails there.
        assertFalse(activity.getNativeAdsManager().isNativeAdForPositionLoaded(NativeAdsModel.NativeAdSreenType.RINGTONE_LIST_NATIVE, 3));
        // the category lists' ad slots have their models too
        assertNotNull(activity.getNativeAdsManager().returnNativeAdModelForPositionInList(NativeAdsModel.NativeAdSreenType.CATEGORY_LIST_NATIVE, EntryData.ADMOB_NATIVE_CATEGORY_LIST_ADS[0].getPositionInList()));

        // On the first run the slot holds the free ringtones house ad; a tap opens it in the store.
        HoseAdCustomView freeRingtonesAd = popularAdRow(3);
        assertEquals("Free Ringtones", ((TextView) freeRingtonesAd.findViewById(R.id.appinstall_headline)).getText().toString());
        tap(freeRingtonesAd.findViewById(R.id.appinstall_call_to_action));
        assertEquals("market://details?id=com.bestringtonesapps.freeringtonesforandroid", nextStartedActivityData());

        // That slot is then the house ads' own, and a clicked app gives its place to the next one.
        HoseAdCustomView houseAd = popularAdRow(3);
        // Compares identity: after the first click a different view fills the slot.
        assertTrue(houseAd != freeRingtonesAd);
        assertEquals("Free Ringtones", ((TextView) houseAd.findViewById(R.id.appinstall_headline)).getText().toString());
        // A tap on the house ad view itself, not on its call-to-action button, also opens the
        // store.
        tap(houseAd);
        assertEquals("market://details?id=com.landetor.freeringtones", nextStartedActivityData());
        // Once an app in the slot is clicked, the slot moves on to the next house app.
        assertEquals("HD Wallpapers", ((TextView) popularAdRow(3).findViewById(R.id.appinstall_headline)).getText().toString());
    }

    @Test
    public void theLoaderContinueShowsTheFullScreenHouseAd() {
        start();
        View houseAd = activity.findViewById(R.id.house_ad_full_screen_interstitial);
        assertTrue(houseAd.isShown());
        assertEquals("Free Ringtones", ((TextView) houseAd.findViewById(R.id.ad_headline)).getText().toString());

        tap(houseAd.findViewById(R.id.ad_call_to_action));
        assertEquals("market://details?id=com.landetor.freeringtones", nextStartedActivityData());
        assertFalse(houseAd.isShown());
        assertTrue(activity.findViewById(R.id.popular_ringtones_view).isShown());
    }

    @Test
    public void theExitPromptFromTheSecondSessionAndFiveStarsOpenTheStore() {
        startSecondSession();
        stayOverAMinute();
        back();
        // In the second session, Back shows the prompt instead of finishing the activity.
        assertFalse(activity.isFinishing());
        tapInDialog(DialogDoYouLikeApp.DO_YOU_LIKE_APP_DIALOG_TAG, R.id.ok_btn);
        assertNull(dialog(DialogDoYouLikeApp.DO_YOU_LIKE_APP_DIALOG_TAG));

        tapInDialog(DialogRateApp.RATE_DIALOG_TAG, R.id.five_stars);
        assertEquals("market://details?id=" + activity.getPackageName(), nextStartedActivityData());
        assertNull(dialog(DialogRateApp.RATE_DIALOG_TAG));
        // Five stars marks the rate process as finished, which is why the next Back closes the app
        // without a prompt.
        assertTrue(userFinishedWithRate());

        back();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void atTheExitPromptFewerStarsAskWhyAndSendTheText() {
        startSecondSession();
        stayOverAMinute();
        back();
        tapInDialog(DialogDoYouLikeApp.DO_YOU_LIKE_APP_DIALOG_TAG, R.id.ok_btn);
        tapInDialog(DialogRateApp.RATE_DIALOG_TAG, R.id.four_or_less_stars);
        View tellUsWhy = dialog(DialogRateApp.RATE_DIALOG_TAG).getView().findViewById(R.id.tell_us_why_wrap);
        assertTrue(tellUsWhy.isShown());

        ((EditText) tellUsWhy.findViewById(R.id.edit_text_user_txt)).setText("More bells, please");
        tap(tellUsWhy.findViewById(R.id.send_txt));
        List<String> events = FirebaseAnalytics.getLoggedEventsForTest();
        // Sending the text logs the feedback event as the latest analytics event.
        assertEquals("rate_user_feedback", events.get(events.size() - 1));
        assertNull(dialog(DialogRateApp.RATE_DIALOG_TAG));
        // A lower rating opens no store page.
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
        assertTrue(userFinishedWithRate());
    }

    @Test
    public void afterANoAtTheExitPromptBackClosesTheApp() {
        startSecondSession();
        stayOverAMinute();
        back();
        // A no skips the rate dialog and leaves the finished flag false, yet the next Back still
        // closes the app without prompting again.
        tapInDialog(DialogDoYouLikeApp.DO_YOU_LIKE_APP_DIALOG_TAG, R.id.no_btn);
        assertNull(dialog(DialogRateApp.RATE_DIALOG_TAG));
        assertFalse(userFinishedWithRate());

        back();
        assertNull(dialog(DialogDoYouLikeApp.DO_YOU_LIKE_APP_DIALOG_TAG));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aNewerVersionInTheConfigForcesTheUpdate() {
        // Set before start so MainActivity reads the value when it launches.
        FirebaseRemoteConfig.setActivatedValueForTest(FORCE_UPDATE_KEY, "90");
        start();
        DialogFragment forceUpdate = dialog(DialogForceUpdate.FORCE_UPDATE_DIALOG_TAG);
        assertNotNull(forceUpdate);

        tap(forceUpdate.getView().findViewById(R.id.install_btn));
        assertEquals("market://details?id=" + activity.getPackageName(), nextStartedActivityData());
        // The install tap opens the store but leaves the dialog showing, so the user cannot
        // continue past it.
        assertTrue(forceUpdate.getDialog().isShowing());

        // Back on the dialog closes the whole activity.
        forceUpdate.getDialog().onBackPressed();
        Screen.run(activity, 100);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void moreAppsOpensTheStoreSearchWithThePublisherTermFromTheServer() throws InterruptedException {
        startToPopular();
        // the term comes from the content server in the background
        for (int i = 0; i < 200 && !AppClass.getSharedPreferences().contains("KLJUC_TERMIN_ZA_PRETRAGU_MORE_APPS_NEW"); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }

        tap(in(R.id.ringtones_footer_view, R.id.more_button));
        // The footer's More button and the settings entry lead to the same store search.
        assertEquals("market://search?q=pub:Local Test Publisher", nextStartedActivityData());

        tap(in(R.id.ringtones_header_view, R.id.settings_icon));
        tap(in(R.id.ringtones_settings_view, R.id.more_apps));
        assertEquals("market://search?q=pub:Local Test Publisher", nextStartedActivityData());
    }

    @Test
    public void theSingleRingtoneScreenKeepsItsButtonsWhileItsBottomAdsFail() {
        startToPopular();
        RecyclerView recyclerView = ((PopularRingtonesView) activity.findViewById(R.id.popular_ringtones_view)).getRingtonesRecyclerView();
        tap(recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.whole_content_wrap));
        assertTrue(in(R.id.single_ringtone_view, R.id.ringtone_btn).isShown());

        // the native ad retries every 15 s, the banner it fell back to every 30 s
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
        Screen.run(activity, 100);
        assertTrue(in(R.id.single_ringtone_view, R.id.ringtone_btn).isShown());
        assertTrue(in(R.id.single_ringtone_view, R.id.list_item_ringtone_view).isShown());
        // No bottom margin is left for the failed ads, so the buttons keep the full height.
        assertEquals(0, ((ViewGroup.MarginLayoutParams) in(R.id.single_ringtone_view, R.id.buttons_scroll_view).getLayoutParams()).bottomMargin);
    }
}
