/*
 * Tracks whether the app may change system settings and leads the user to the system screen that
 * grants it. The constructor reads the current grant once. The cached flag changes only when
 * setWriteSettingsCurrentState runs again, so it must be called again to see a grant made on the
 * settings screen. ShowExplenationDialogForRequest picks a message from the lastClicked key and
 * shows a dialog whose positive button calls GoToSettings. It keeps explanationDialogShown true
 * until that dialog is dismissed.
 */
package com.helper.writesettings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.landetor.template.R;

public class UserWriteSettingsHelper {

    /**
     * Request code passed to startActivityForResult in GoToSettings, so the activity's result
     * handler can tell the return from the settings screen apart from its other requests.
     */
    public static final int sWRITE_SETTINGS_PERMISSION_REQUEST_CODE = 50000;
    private Activity activityInstance;
    /**
     * Result of the last setWriteSettingsCurrentState call; it does not follow later changes the
     * user makes in system settings on its own.
     */
    private boolean appHasWritePermissions = false;
    /**
     * Set true right after the dialog is shown and reset to false by the dialog's dismiss
     * listener, which runs for either button since both call dismiss.
     */
    boolean explanationDialogShown = false;

    public UserWriteSettingsHelper(Activity aActivityInstance) {
        this.activityInstance = aActivityInstance;
        setWriteSettingsCurrentState();
    }

    public boolean isExplanationDialogShown() {
        return explanationDialogShown;
    }

    public void setExplanationDialogShown(boolean explanationDialogShown) {
        this.explanationDialogShown = explanationDialogShown;
    }

    public boolean doesAppHasWritePermissions() {
        return appHasWritePermissions;
    }

    /**
     * Before Android 6.0 (API 23) writing system settings needs only the manifest permission, so
     * the flag is simply true there; from API 23 on, Settings.System.canWrite reports the user's
     * per-app grant.
     */
    public void setWriteSettingsCurrentState() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.System.canWrite(activityInstance)){
                this.appHasWritePermissions = true;
            } else {
                this.appHasWritePermissions = false;
            }
        }
        else {
            this.appHasWritePermissions = true;
        }
    }

    /**
     * The package: URI opens the grant screen for this app itself instead of the list of all apps.
     * Any exception while starting it is caught and dropped, so the call returns without opening
     * anything and gives the caller no signal.
     */
    public void GoToSettings() {
        try {
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            intent.setData(Uri.fromParts("package", activityInstance.getPackageName(), null));
            activityInstance.startActivityForResult(intent, sWRITE_SETTINGS_PERMISSION_REQUEST_CODE);
        } catch (Exception ex) {
        }
    }

    /**
     * lastClicked must be one of four keys, for ringtone, contact ringtone, SMS notification or
     * alarm; any other value returns without a dialog, and a null value throws
     * NullPointerException at the first equals.
     */
    public void ShowExplenationDialogForRequest(String lastClicked) {
        String explenationText = "";
        // Each branch fills the {{APP_NAME}} placeholder of its own string resource with the app
        // name, then appends a second line asking the user to tap Settings.
        if (lastClicked.equals("sRingtoneClikedLast")) {
            explenationText = activityInstance.getString(R.string.settings_change_allow_permission_ringtone).replace("{{APP_NAME}}", activityInstance.getString(R.string.app_name));
            explenationText += "\n" + activityInstance.getString(R.string.please_tap_settings);

        } else if (lastClicked.equals("sContactRingtoneClikedLast")) {
            explenationText = activityInstance.getString(R.string.settings_change_allow_permission_contact_ringtone).replace("{{APP_NAME}}", activityInstance.getString(R.string.app_name));
            explenationText += "\n" + activityInstance.getString(R.string.please_tap_settings);

        } else if (lastClicked.equals("sSmsNotificationClikedLast")) {
            explenationText = activityInstance.getString(R.string.settings_change_allow_permission_sms_notif).replace("{{APP_NAME}}", activityInstance.getString(R.string.app_name));
            explenationText += "\n" + activityInstance.getString(R.string.please_tap_settings);

        } else if (lastClicked.equals("sAlarmToneClikedLast")) {
            explenationText = activityInstance.getString(R.string.settings_change_allow_permission_alarm).replace("{{APP_NAME}}", activityInstance.getString(R.string.app_name));
            explenationText += "\n" + activityInstance.getString(R.string.please_tap_settings);

        } else {
            return;
        }

        new AlertDialog.Builder(activityInstance, android.R.style.Theme_Material_Light_Dialog_Alert)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        setExplanationDialogShown(false);
                    }
                })
                .setTitle(activityInstance.getString(R.string.permission_required))
                .setMessage(explenationText)
                .setNegativeButton(activityInstance.getString(R.string.not_now), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(activityInstance.getString(R.string.open_settings), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        GoToSettings();
                        dialog.dismiss();
                    }
                })
                .setIcon(R.mipmap.ic_launcher).show();

        // Set after show() returns; the user can only dismiss the dialog later, so the flag reads
        // true for as long as the dialog is up.
        setExplanationDialogShown(true);
    }

}
