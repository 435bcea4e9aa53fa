/*
 * Tests the notification flows of MainActivity. Each test builds its own activity through an
 * ActivityController kept in fields, because fire and tap call Screen.run on that activity.
 * Scheduled alarms are picked out by the component class of the intent saved in their
 * PendingIntent, and weekly ones also by their NOTIF_ID extra. fire triggers an alarm through the
 * shadow, and tap sends a notification's content intent and returns the next started activity.
 * Download completion is played out by copying the requested file to its destination, marking the
 * request successful and broadcasting DOWNLOAD_COMPLETE.
 */
package com.landetor.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.helper.notifs.downloadstate.DownloadStateNotifs;
import com.helper.notifs.scheduled.NotifReceiverNew;
import com.helper.notifs.scheduled.PremiumCategoryNotifReceiver;
import com.helper.utils.Utils;
import com.landetor.ringtones.custom.views.dialogs.DialogPleaseDownloadCategory;
import com.landetor.ringtones.custom.views.dialogs.DialogPremiumCategory;
import com.landetor.ringtones.models.CategoryModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Calendar;

/**
 * The scheduled reminders, the premium category notification and the download notifications:
 * alarms are fired through ShadowAlarmManager and the posted notifications read and tapped
 * through ShadowNotificationManager.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    /**
     * These are the values the weekly alarms carry in their NOTIF_ID extra, and findWeeklyAlarm
     * matches on them. The notifications the alarms post are read under other ids, such as 0 and
     * 2.
     */
    static final int FRIDAY = 65234;
    static final int SATURDAY = 65345;
    /**
     * This is the channel id every posted notification is expected on. The first test also checks
     * that the channel exists on the system NotificationManager.
     */
    static final String CHANNEL = "com.bestringtonesapps.romanticloveringtones";
    /**
     * The premium alarm's PREMIUM_CATEGORY_ID extra must equal the id generated from this link.
     * The premium dialog's CategoryModel must carry this link back as its package URL.
     */
    static final String PREMIUM_LINK = "https://localhost:8443/ringtones/packages/premium.zip";
    /**
     * This is a category link used to start a download. ReturnCategoryModelFromUrl resolves it to
     * the model that holds the assigned download id.
     */
    static final String NATURE_LINK = "https://localhost:8443/ringtones/packages/nature.zip";

    /**
     * These are set by each test or by start(). fire and tap pass activity to Screen.run, so
     * activity must be assigned before they are called.
     */
    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Test
    public void theWeeklyAlarmsPostTheirRemindersAndFridaySetsTheNextPair() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Both weekly alarms must already exist right after setup, each due at 18:00 on its
        // weekday within the coming week.
        ShadowAlarmManager.ScheduledAlarm friday = weeklyAlarm(FRIDAY);
        assertWeekdayAt18(friday, Calendar.FRIDAY);
        assertWeekdayAt18(weeklyAlarm(SATURDAY), Calendar.SATURDAY);

        fire(friday);
        // The Friday alarm's notification is read at id 0, not at its NOTIF_ID value.
        Notification fridayNotif = notification(0);
        assertEquals(activity.getString(R.string.notif_text2), fridayNotif.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(activity.getString(R.string.app_name), fridayNotif.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(CHANNEL, fridayNotif.getChannelId());
        assertNotNull(AppClass.getAppContext().getSystemService(NotificationManager.class).getNotificationChannel(CHANNEL));
        // the Friday alarm has set the next pair
        assertWeekdayAt18(weeklyAlarm(FRIDAY), Calendar.FRIDAY);

        // The Saturday alarm is looked up again after the Friday one has rescheduled the pair. Its
        // notification follows at id 2.
        fire(weeklyAlarm(SATURDAY));
        assertEquals(activity.getString(R.string.notif_text3), notification(2).extras.getString(Notification.EXTRA_TEXT));
        // each reminder's tap keeps its own extras
        assertEquals("friday_notif_type", shadowOf(fridayNotif.contentIntent).getSavedIntent().getStringExtra("friday_notif_clicked"));
        // The Friday extra is read only after the Saturday reminder has been posted. If the later
        // notification had altered the earlier one's intent, one of these two checks would fail.
        assertFalse(shadowOf(notification(2).contentIntent).getSavedIntent().hasExtra("friday_notif_clicked"));
    }

    @Test
    public void aTapOnTheFridayReminderOpensTheAppAndCancelsThatWeeksSaturdayOne() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Only Friday fires here, so the Saturday alarm stays scheduled until the tap.
        fire(weeklyAlarm(FRIDAY));
        // The first activity is paused and stopped before the tap, so the tap is checked with the
        // app in the background.
        controller.pause().stop();

        Intent opened = tap(notification(0));
        // The tap alone, before any new activity is built, must already have removed that week's
        // Saturday alarm.
        assertNull(findWeeklyAlarm(SATURDAY));

        // the app the tap opens keeps the Friday alarm and does not bring the Saturday one back
        Robolectric.buildActivity(MainActivity.class, opened).setup();
        assertNotNull(findWeeklyAlarm(FRIDAY));
        assertNull(findWeeklyAlarm(SATURDAY));
    }

    @Test
    public void thePremiumCategoryNotificationIsTappedOpenOnItsCategoryAndNotScheduledAgain() throws Exception {
        start();
        ShadowAlarmManager.ScheduledAlarm premiumAlarm = premiumAlarm();
        assertNotNull(premiumAlarm);
        // The premium alarm must be due more than 23 hours after setup: 23 * 60 * 60 * 1000 =
        // 82,800,000 ms past the current time.
        assertTrue(premiumAlarm.triggerAtTime > System.currentTimeMillis() + 23L * 60 * 60 * 1000);
        assertEquals(Utils.GenerateCategoryIDFromLink(PREMIUM_LINK), intentOf(premiumAlarm).getIntExtra("PREMIUM_CATEGORY_ID", -1));
        // The premium notification is posted under the id carried in this alarm's NOTIF_ID extra,
        // so the id is read before the alarm fires.
        int notifID = intentOf(premiumAlarm).getIntExtra("NOTIF_ID", -1);

        // a reminder shown before it keeps its own tap
        fire(weeklyAlarm(SATURDAY));
        fire(premiumAlarm);
        controller.pause().stop();
        // Only the Saturday reminder was posted before the premium one here, so it is read at id
        // 0.
        assertFalse(shadowOf(notification(0).contentIntent).getSavedIntent().hasExtra("premium_category_notif"));
        Notification premiumNotif = notification(notifID);
        assertEquals(activity.getString(R.string.premium_category_dialog_title), premiumNotif.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(CHANNEL, premiumNotif.getChannelId());

        Intent opened = tap(premiumNotif);
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        // The intent the tap produced is used to start a fresh activity, and the fields now point
        // to it.
        controller = Robolectric.buildActivity(MainActivity.class, opened).setup();
        activity = controller.get();
        // The premium dialog is looked up only after the loader has been passed on the new
        // activity.
        passLoader();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(DialogPremiumCategory.PREMIUM_CATEGORY_DIALOG_TAG);
        assertNotNull(dialog);
        Bundle args = dialog.getArguments();
        // The CategoryModel is read under whatever key comes first, so this relies on the bundle
        // holding that single parcelable entry.
        assertEquals(PREMIUM_LINK, ((CategoryModel) args.getParcelable(args.keySet().iterator().next())).getPackageUrl());

        // shown once: no new premium alarm, and the category does not open again
        assertNull(premiumAlarm());
        dialog.dismissAllowingStateLoss();
        // Pause then resume runs the resume path again. If the category opened again there, the
        // dialog would be added back, and the 600 ms run lets any such post take effect before the
        // check.
        controller.pause().resume();
        Screen.run(activity, 600);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(DialogPremiumCategory.PREMIUM_CATEGORY_DIALOG_TAG));
    }

    @Test
    public void aDownloadThatFinishesInTheBackgroundPostsItsNotification() throws Exception {
        start();
        // The activity's download handler is called directly with the Nature model. The
        // please-download dialog it shows is then found by its tag.
        activity.DownloadStateWrapperClicked(Utils.ReturnCategoryModelFromUrl(activity, NATURE_LINK));
        Screen.run(activity, 600);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(DialogPleaseDownloadCategory.DOWNLOAD_DIALOG_TAG);
        // The click on the dialog's download button is what makes the model hold an assigned
        // download id.
        dialog.getView().findViewById(R.id.widget_dialog_download_button).performClick();
        Screen.run(activity, 600);
        // The model is resolved again after the click, because the download id is only assigned by
        // then.
        long downloadId = Utils.ReturnCategoryModelFromUrl(activity, NATURE_LINK).getAssignedDMID();
        // The shadow request supplies the URI and the destination path the app asked the
        // DownloadManager for.
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(activity.getSystemService(DownloadManager.class)).getRequest(downloadId));

        controller.pause().stop();
        // the download service's part: the zip from the content server, then the completion
        try (InputStream in = new URL(request.getUri().toString()).openStream()) {
            // REPLACE_EXISTING overwrites any file already at the destination instead of failing
            // with an exception.
            Files.copy(in, new File(request.getDestination().getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, downloadId));
        // Polls in 100 ms steps for up to 10,000 ms of wall-clock time, because the notification
        // only appears after work the broadcast starts. The assertion fails with "timed out" once
        // that deadline passes.
        long end = System.currentTimeMillis() + 10000;
        while (notificationManager().getNotification(DownloadStateNotifs.CATEGORY_DOWNLOADED_NOTIF_ID) == null) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Screen.run(activity, 100);
        }

        Notification notification = notificationManager().getNotification(DownloadStateNotifs.CATEGORY_DOWNLOADED_NOTIF_ID);
        assertEquals("Nature is downloaded and ready to use.", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(CHANNEL, notification.getChannelId());
        // Exactly one notification is expected, so no other notification may be left behind.
        assertEquals(1, notificationManager().size());
        assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    /**
     * Builds and sets up a new activity, stores both the controller and the activity, and gets
     * past the loader. Tests that need the state right after setup build the activity themselves
     * instead.
     */
    private void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        passLoader();
    }

    private void passLoader() {
        Screen.passLoader(activity);
    }

    /**
     * Returns the shadow of the application context's AlarmManager, whose list of scheduled alarms
     * the finders below search.
     */
    private ShadowAlarmManager alarmManager() {
        return shadowOf((AlarmManager) AppClass.getAppContext().getSystemService(AlarmManager.class));
    }

    private ShadowNotificationManager notificationManager() {
        return shadowOf((NotificationManager) AppClass.getAppContext().getSystemService(NotificationManager.class));
    }

    /**
     * Returns the intent saved inside the alarm's PendingIntent. Its component and extras tell
     * which receiver the alarm targets.
     */
    private Intent intentOf(ShadowAlarmManager.ScheduledAlarm alarm) {
        return shadowOf(alarm.operation).getSavedIntent();
    }

    /**
     * Returns the single alarm aimed at PremiumCategoryNotifReceiver, or null when none is
     * scheduled. A second match fails the test, so a duplicate premium alarm is caught here.
     */
    private ShadowAlarmManager.ScheduledAlarm premiumAlarm() {
        ShadowAlarmManager.ScheduledAlarm found = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarmManager().getScheduledAlarms()) {
            if (PremiumCategoryNotifReceiver.class.getName().equals(intentOf(alarm).getComponent().getClassName())) {
                assertNull("one premium alarm", found);
                found = alarm;
            }
        }
        return found;
    }

    /**
     * Searches the same way for NotifReceiverNew alarms, narrowed by NOTIF_ID. A missing extra
     * reads as -1, so such an alarm never matches FRIDAY or SATURDAY, and two matches fail the
     * test.
     */
    private ShadowAlarmManager.ScheduledAlarm findWeeklyAlarm(int notifID) {
        ShadowAlarmManager.ScheduledAlarm found = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarmManager().getScheduledAlarms()) {
            if (NotifReceiverNew.class.getName().equals(intentOf(alarm).getComponent().getClassName())
                    && intentOf(alarm).getIntExtra("NOTIF_ID", -1) == notifID) {
                assertNull("one alarm " + notifID, found);
                found = alarm;
            }
        }
        return found;
    }

    /**
     * Same as findWeeklyAlarm, but fails with the id in the message when the alarm is absent.
     */
    private ShadowAlarmManager.ScheduledAlarm weeklyAlarm(int notifID) {
        ShadowAlarmManager.ScheduledAlarm alarm = findWeeklyAlarm(notifID);
        assertNotNull("alarm " + notifID, alarm);
        return alarm;
    }

    /**
     * Checks for an RTC_WAKEUP alarm at exactly 18:00 on the given weekday, in Calendar's default
     * time zone. It must also be strictly in the future and at most 7 * 24 * 60 * 60 * 1000 =
     * 604,800,000 ms ahead.
     */
    private void assertWeekdayAt18(ShadowAlarmManager.ScheduledAlarm alarm, int dayOfWeek) {
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(dayOfWeek, calendar.get(Calendar.DAY_OF_WEEK));
        assertEquals(18, calendar.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, calendar.get(Calendar.MINUTE));
        assertTrue(alarm.triggerAtTime > System.currentTimeMillis());
        assertTrue(alarm.triggerAtTime <= System.currentTimeMillis() + 7L * 24 * 60 * 60 * 1000);
    }

    private void fire(ShadowAlarmManager.ScheduledAlarm alarm) {
        alarmManager().fireAlarm(alarm);
        // Screen.run follows the fire so that checks made after fire see what the receiver posted.
        Screen.run(activity, 100);
    }

    /**
     * Fails with the id in the message when nothing is posted under that id.
     */
    private Notification notification(int id) {
        Notification notification = notificationManager().getNotification(id);
        assertNotNull("notification " + id, notification);
        return notification;
    }

    /** Sends the notification's tap and returns the activity it starts. */
    private Intent tap(Notification notification) throws PendingIntent.CanceledException {
        notification.contentIntent.send();
        Screen.run(activity, 100);
        // The started activity is read from the application's shadow, and it must target
        // MainActivity.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        return started;
    }
}
