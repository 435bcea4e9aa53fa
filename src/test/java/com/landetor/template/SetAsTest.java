/*
 * Robolectric tests of the single-ringtone screen's set-as buttons for the bundled Classic Bell.
 * Permissions are staged before the activity runs: grant sets runtime permissions on the shadow
 * application, and allowWriteSettings sets the write-settings app op. openClassicBell builds the
 * activity and taps through to the single screen. Because the sound is copied off the main thread,
 * waitFor sleeps in real time and pumps frames until a button's check mark or the success dialog
 * appears. Results are read from the shadow content resolver's recorded inserts and updates, from
 * the media store's columns and bytes, from RingtoneManager's defaults, and from dialog fragments
 * looked up by tag.
 */
package com.landetor.template;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.landetor.ringtones.custom.views.dialogs.DialogRingtoneLicence;
import com.landetor.ringtones.custom.views.dialogs.DialogRingtoneSetWithSuccess;
import com.landetor.ringtones.custom.views.dialogs.DialogUseWidget;
import com.helper.userpermissions.UserPermisionsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.InputStream;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The single-ringtone screen's set-as buttons, through MainActivity and the permissions screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SetAsTest {

    /**
     * Set by openClassicBell, which every test calls before touching any view.
     */
    MainActivity activity;

    private void grant(String... permissions) {
        // Must run before the button is tapped, because the permission check happens when the
        // button is tapped.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /** The switch of the system screen for modifying system settings. */
    private void allowWriteSettings(boolean allowed) {
        AppOpsManager appOps = RuntimeEnvironment.getApplication().getSystemService(AppOpsManager.class);
        // The write-settings permission is an app op rather than a runtime grant, so it is toggled
        // here; MODE_ERRORED stands for the switch being off.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), RuntimeEnvironment.getApplication().getPackageName(),
                allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    /** Loader, continue, the full-screen house ad closed, then the single screen of the bundled Classic Bell. */
    private void openClassicBell() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screen.passLoader(activity);
        // Unlike Screen.closeHouseAd, this taps the label unconditionally, and tap asserts that it
        // is shown.
        tap(activity.findViewById(R.id.tap_to_continue_label));
        // findRow returns null when no shown row carries the name, so a missing Classic Bell fails
        // here with a NullPointerException.
        tap(Screen.findRow(activity.findViewById(R.id.popular_ringtones_view), "Classic Bell").findViewById(R.id.whole_content_wrap));
        assertTrue(activity.findViewById(R.id.single_ringtone_view).isShown());
    }

    private View single(int id) {
        // Scoped to the single screen because the set-as button ids are looked up only inside it.
        return activity.findViewById(R.id.single_ringtone_view).findViewById(id);
    }

    private View permissions(int id) {
        return activity.findViewById(R.id.permissions_custom_screen).findViewById(id);
    }

    private void tap(View view) {
        assertTrue(view.isShown());
        view.performClick();
        Screen.run(activity, 300);
    }

    /** The copy runs off the main thread; its result comes back through the main looper. */
    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds, each sleeping 10 ms of real time and running one 16 ms frame of
        // virtual time; the assertion after the loop reports a timeout as a failure.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            Screen.run(activity, 16);
        }
        assertTrue(condition.getAsBoolean());
    }

    private boolean checkMarkShown(int buttonId) {
        // Each set-as button has its own check mark child, so the lookup is scoped to the button.
        return single(buttonId).findViewById(R.id.ringtone_set_check_mark).getVisibility() == View.VISIBLE;
    }

    private DialogFragment successDialog() {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(DialogRingtoneSetWithSuccess.RINGTONE_SET_WITH_SUCCESS_DIALOG_TAG);
    }

    private List<ShadowContentResolver.InsertStatement> inserts() {
        // Every insert through the activity's resolver is recorded, which lets a test count the
        // copies written into the media store.
        return shadowOf(activity.getContentResolver()).getInsertStatements();
    }

    /** A column of the sound's row in the media store. */
    private String soundColumn(Uri sound, String column) {
        try (Cursor cursor = activity.getContentResolver().query(sound, new String[]{column}, null, null, null)) {
            // Asserting moveToFirst makes a sound URI with no row fail clearly instead of throwing
            // on getString.
            assertTrue(cursor.moveToFirst());
            return cursor.getString(0);
        }
    }

    /** The sound the media store plays is the bundled Classic Bell. */
    private void assertClassicBell(Uri sound) throws Exception {
        try (InputStream played = activity.getContentResolver().openInputStream(sound);
             InputStream bundled = activity.getResources().openRawResource(R.raw.classic_tone_1)) {
            // Comparing the full byte content proves that the played sound is a copy of the raw
            // resource, not just a row with the right title.
            assertArrayEquals(bundled.readAllBytes(), played.readAllBytes());
        }
        assertEquals("Classic Bell", soundColumn(sound, MediaStore.MediaColumns.TITLE));
    }

    @Test
    public void ringtoneNotificationAndAlarmLandInTheSystemAndShowTheirCheckMarks() throws Exception {
        allowWriteSettings(true);
        openClassicBell();
        // These four arrays are parallel: index i pairs a button with its RingtoneManager type,
        // its media store flag column and its public folder.
        int[] buttons = {R.id.ringtone_btn, R.id.sms_btn, R.id.alarm_btn};
        int[] types = {RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_ALARM};
        String[] flags = {MediaStore.Audio.AudioColumns.IS_RINGTONE, MediaStore.Audio.AudioColumns.IS_NOTIFICATION, MediaStore.Audio.AudioColumns.IS_ALARM};
        String[] folders = {Environment.DIRECTORY_RINGTONES, Environment.DIRECTORY_NOTIFICATIONS, Environment.DIRECTORY_ALARMS};

        for (int i = 0; i < buttons.length; i++) {
            // Copied into a local so the waitFor lambda can capture it; the loop index is not
            // effectively final.
            int button = buttons[i];
            tap(single(button));
            waitFor(() -> checkMarkShown(button));

            Uri sound = RingtoneManager.getActualDefaultRingtoneUri(activity, types[i]);
            assertClassicBell(sound);
            assertTrue(soundColumn(sound, MediaStore.MediaColumns.RELATIVE_PATH).startsWith(folders[i]));
            assertEquals("1", soundColumn(sound, flags[i]));
            // IS_PENDING "0" shows that the copy was finished and published, not left
            // half-written.
            assertEquals("0", soundColumn(sound, MediaStore.MediaColumns.IS_PENDING));

            assertNotNull(successDialog());
            // Dismissed and given 300 ms so the next iteration's successDialog check does not find
            // this one.
            successDialog().dismissAllowingStateLoss();
            Screen.run(activity, 300);
        }
        // Setting the three system sounds leaves the contact button without its check mark.
        assertFalse(checkMarkShown(R.id.contact_ringtone_btn));

        // setting it again reuses the copy in the media store
        Uri ringtone = RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE);
        tap(single(R.id.ringtone_btn));
        waitFor(() -> successDialog() != null);
        assertEquals(ringtone, RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE));
        // Three inserts means one per loop iteration; the repeat tap added none and kept the same
        // default URI.
        assertEquals(3, inserts().size());
    }

    @Test
    public void contactRingtoneIsPickedAndSetOnTheContact() throws Exception {
        grant(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        openClassicBell();
        tap(single(R.id.contact_ringtone_btn));

        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.intent.getData());
        // A lookup URI built from a contact id and lookup key; it is handed back as the picker's
        // result.
        Uri contact = ContactsContract.Contacts.getLookupUri(7, "anna");
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(contact));
        waitFor(() -> checkMarkShown(R.id.contact_ringtone_btn));

        ContentValues contactUpdate = null;
        // The last update whose URI is the contact wins; if none matched, contactUpdate stays null
        // and the next line throws.
        for (ShadowContentResolver.UpdateStatement update : shadowOf(activity.getContentResolver()).getUpdateStatements()) {
            if (update.getUri().equals(contact)) {
                contactUpdate = update.getContentValues();
            }
        }
        Uri sound = Uri.parse(contactUpdate.getAsString(ContactsContract.Contacts.CUSTOM_RINGTONE));
        assertClassicBell(sound);
        // The expected message is the string resource with its {{RINGTONE_NAME}} placeholder
        // filled in.
        assertEquals(activity.getString(R.string.set_as_contact_ringtone_success).replace("{{RINGTONE_NAME}}", "Classic Bell"),
                ((TextView) successDialog().getView().findViewById(R.id.premium_dialog_message)).getText().toString());
        // A contact ringtone must not change the phone's default ringtone.
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE));
    }

    @Test
    public void withoutWriteSettingsThePermissionsScreenShowsAndTheRingtoneIsSetOnceAllowed() throws Exception {
        allowWriteSettings(false);
        openClassicBell();
        tap(single(R.id.ringtone_btn));

        // With the app op off, the tap shows the permissions screen, with only the settings part,
        // instead of writing anything.
        assertTrue(activity.getPermissionsCustomScreen().isVisible());
        assertTrue(permissions(R.id.settings_permission_allow_btn_rl).isShown());
        assertFalse(permissions(R.id.permission_contacts_wrap).isShown());
        assertTrue(inserts().isEmpty());
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE));
        assertFalse(checkMarkShown(R.id.ringtone_btn));

        // Allow opens the system screen; back from it with the permission given, the set-as goes on.
        tap(permissions(R.id.settings_permission_allow_btn_rl));
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.intent.getAction());
        // The switch is turned on before the result is delivered, since setting the sound resumes
        // from that result.
        allowWriteSettings(true);
        // The result code is RESULT_CANCELED; the set-as still goes on because the app op is now
        // allowed.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertFalse(activity.getPermissionsCustomScreen().isVisible());
        waitFor(() -> checkMarkShown(R.id.ringtone_btn));
        assertClassicBell(RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE));
    }

    @Test
    public void aRefusedContactsPermissionIsRememberedAndClosingTheScreenSetsNothing() {
        // No permission is granted here, so the contact button leads to the permissions screen.
        openClassicBell();
        tap(single(R.id.contact_ringtone_btn));
        assertTrue(activity.getPermissionsCustomScreen().isVisible());
        assertFalse(permissions(R.id.permission_settings_wrap).isShown());
        assertFalse(permissions(R.id.contact_tap_allow_txt).isShown());

        tap(permissions(R.id.contact_permission_allow_btn_rl));
        assertEquals(UserPermisionsHelper.sPERMISSIONS_READ_WRITE_CONTACTS_REQUEST_CONST, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Drains the request from the queue, so the assertNull below sees only starts made after
        // it.
        shadowOf(activity).getNextStartedActivityForResult(); // the request, as Robolectric records it
        String[] contactPermissions = {Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};
        // Robolectric does not answer the request itself, so the refusal is delivered by hand.
        activity.onRequestPermissionsResult(UserPermisionsHelper.sPERMISSIONS_READ_WRITE_CONTACTS_REQUEST_CONST, contactPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        Screen.run(activity, 300);

        // still asking, now with the hint that the screen shows after a refusal
        assertTrue(activity.getPermissionsCustomScreen().isVisible());
        assertTrue(permissions(R.id.contact_tap_allow_txt).isShown());
        // The refusal is stored in shared preferences under the prefix key joined with this
        // suffix, which is what keeps the hint showing.
        assertTrue(AppClass.getSharedPreferences().getBoolean(UserPermisionsHelper.SP_KEY_USER_REFUSED_PERMISSION_ONCE_PREFIX + "2001", false));

        // Back closes the screen; no contact pick starts, even once the permission comes.
        activity.onBackPressed();
        Screen.run(activity, 300);
        assertFalse(activity.getPermissionsCustomScreen().isVisible());
        assertTrue(single(R.id.contact_ringtone_btn).isShown());
        grant(contactPermissions);
        // A granted result arriving after the screen was closed must not resume the contact pick.
        activity.onRequestPermissionsResult(UserPermisionsHelper.sPERMISSIONS_READ_WRITE_CONTACTS_REQUEST_CONST, contactPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertTrue(inserts().isEmpty());
        assertFalse(checkMarkShown(R.id.contact_ringtone_btn));
    }

    @Test
    public void licenceAndWidgetButtonsShowTheirDialogs() {
        openClassicBell();
        tap(single(R.id.copyright_button));
        DialogFragment licence = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(DialogRingtoneLicence.RINGTONE_LICENCE_DIALOG_TAG);
        // The licence dialog names the ringtone that is open on the single screen.
        assertEquals("Classic Bell", ((TextView) licence.getView().findViewById(R.id.ringtone_txt)).getText().toString());
        licence.getView().findViewById(R.id.ok_btn).performClick();
        // Closing the licence dialog first keeps the widget button shown for tap's assertion.
        Screen.run(activity, 300);

        tap(single(R.id.widget_btn));
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(DialogUseWidget.WIDGET_DIALOG_TAG));
    }
}
