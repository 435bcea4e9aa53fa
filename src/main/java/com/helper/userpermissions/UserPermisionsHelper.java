/*
 * Checks and requests runtime permissions for an activity through two request codes: one for
 * external-storage write and one for contact read plus write. CheckIfUserPermmisionGranted maps a
 * code to permission names and asks ContextCompat, and unknown codes yield false.
 * RequestUserPermission shows the system dialog when a rationale is due or when the stored
 * refused-once flag for that code is false. Otherwise it opens the app's settings page for the
 * ringtone purpose, or shows an explanation dialog for the wallpaper purpose. While that dialog is
 * up, explanationDialogShown is true, and its dismiss listener clears it.
 */
package com.helper.userpermissions;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.landetor.template.R;

public class UserPermisionsHelper {

    /**
     * These codes both select the permissions and serve as the requestCode for requestPermissions
     * and startActivityForResult, so results come back carrying these values.
     */
    public final static int sPERMISSIONS_WRITE_EXTERNAL_STORAGE_CONST = 2000;
    public final static int sPERMISSIONS_READ_WRITE_CONTACTS_REQUEST_CONST = 2001;

    /**
     * Values for fpFunctionPurpose; they matter only once the refused-once flag is set.
     */
    public final static int PERSMISSION_REQUEST_FOR_RINGTONE = 0;
    public final static int PERSMISSION_REQUEST_FOR_WALLPAPERS = 1;

    /**
     * Sentinel for unknown codes, tested with equals before any system call is made.
     */
    private final String userPermissionNotFound = "USER_PERMISSION_NOT_FOUND";


    /**
     * The request code is appended to this prefix, so the contacts flag is stored under this text
     * followed by 2001.
     */
    public final static String SP_KEY_USER_REFUSED_PERMISSION_ONCE_PREFIX = "SP_KEY_USER_REFUSED_PERMISSION_ONCE_PREFIX";

    /**
     * True from the explanation dialog's show() until it is dismissed.
     */
    boolean explanationDialogShown = false;

    public boolean isExplanationDialogShown() {
        return explanationDialogShown;
    }

    public void setExplanationDialogShown(boolean fpexplanationDialogShown) {
        this.explanationDialogShown = fpexplanationDialogShown;
    }



    private Activity activityInstance;
    SharedPreferences sp;

    public UserPermisionsHelper(Activity fpInstance) {
        activityInstance =  fpInstance;
        sp = PreferenceManager.getDefaultSharedPreferences(activityInstance);
    }


    /**
     * For 2001 both contact permissions must be granted; any code other than 2000 or 2001, such as
     * 1234, returns false.
     */
    public boolean CheckIfUserPermmisionGranted(int fpPermissionName) {

        String permissionName;

        // if the permission is not found then PERMISSION_GRANTED is not returned

        if (fpPermissionName == sPERMISSIONS_WRITE_EXTERNAL_STORAGE_CONST) {

            permissionName = Manifest.permission.WRITE_EXTERNAL_STORAGE;

        }else if(fpPermissionName == sPERMISSIONS_READ_WRITE_CONTACTS_REQUEST_CONST){

            return (ContextCompat.checkSelfPermission(activityInstance, contactPermissions[0]) == PackageManager.PERMISSION_GRANTED
                    &&
                    ContextCompat.checkSelfPermission(activityInstance, contactPermissions[1]) == PackageManager.PERMISSION_GRANTED);


        } else {
            permissionName = userPermissionNotFound;
        }

        if (permissionName.equals(userPermissionNotFound)) return false;
        else {

            if (ContextCompat.checkSelfPermission(activityInstance, permissionName) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
            return false;
        }

    }

    /**
     * Field initializers run before the constructor body, so this array is ready for any call;
     * here WRITE comes first, while requests list READ first.
     */
    String[] contactPermissions = new String[]{
            Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.READ_CONTACTS};

    /**
     * Unknown codes return without doing anything. The rationale test looks only at the first
     * array entry, which is READ_CONTACTS for the contacts code.
     */
    public void RequestUserPermission(int fpPermsissionRequestCode, String failedPermisionName, int fpFunctionPurpose) {

        String permisionArray[] = new String[]{};

        if(fpPermsissionRequestCode == sPERMISSIONS_WRITE_EXTERNAL_STORAGE_CONST ) {
            permisionArray = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        } else if(fpPermsissionRequestCode == sPERMISSIONS_READ_WRITE_CONTACTS_REQUEST_CONST) {

            permisionArray = new String[] {Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};

        } else {
            return;
        }

        // Permission was denied before but can still be requested through the system dialog
        if (ActivityCompat.shouldShowRequestPermissionRationale(activityInstance, permisionArray[0])) {
            ShowSystemDialogForPermission(permisionArray, fpPermsissionRequestCode);
        } else {

            // If the flag is missing it defaults to false, so the first request for a code goes to
            // the system dialog.
            boolean refusedOncePermission = sp.getBoolean(SP_KEY_USER_REFUSED_PERMISSION_ONCE_PREFIX + Integer.toString(fpPermsissionRequestCode), false);

            if(refusedOncePermission == false) {

                ShowSystemDialogForPermission(permisionArray, fpPermsissionRequestCode);

            } else {

                // Purpose values other than 0 and 1 do nothing in this branch.
                if (fpFunctionPurpose == PERSMISSION_REQUEST_FOR_RINGTONE) {

                    Log.i("permission_test", "permission code " + fpPermsissionRequestCode);
                    OpenApplicationDetailsForPermissions(fpPermsissionRequestCode);

                }else if (fpFunctionPurpose == PERSMISSION_REQUEST_FOR_WALLPAPERS) {
                    //WALLPAPERS
                    ShowBackupDialogIfNotShownAgainChoosen(fpPermsissionRequestCode);
                }

            }



        }


    }

    private void ShowSystemDialogForPermission(String fpPermisionArray[], int fpRequestCode) {

        ActivityCompat.requestPermissions(activityInstance, fpPermisionArray,
                fpRequestCode);

    }

    /**
     * The message stays empty for unknown codes; otherwise {{APP_NAME}} is replaced with the
     * app_name string.
     */
    private void ShowBackupDialogIfNotShownAgainChoosen(final int fRequestCode) {

        String displayMessage = "";

        if (fRequestCode == sPERMISSIONS_WRITE_EXTERNAL_STORAGE_CONST) {

            displayMessage = activityInstance.getString(R.string.permission_denial_of_write_external_storage_message)
                    .replace("{{APP_NAME}}", activityInstance.getString(R.string.app_name));

        } else if(fRequestCode == sPERMISSIONS_READ_WRITE_CONTACTS_REQUEST_CONST ){

            displayMessage = activityInstance.getString(R.string.permission_denial_of_read_contacts_message)
                    .replace("{{APP_NAME}}", activityInstance.getString(R.string.app_name));

        }

        // The dialog uses a Material light alert theme, and show() returns at once, so the flag is
        // set while the dialog is visible.
        new AlertDialog.Builder(activityInstance , android.R.style.Theme_Material_Light_Dialog_Alert)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Dismissal by any button or by cancel clears the flag set after show() below.
                        setExplanationDialogShown(false);
                    }
                })
                .setTitle(activityInstance.getString(R.string.permission_required))
                .setMessage(displayMessage)
                .setNegativeButton(activityInstance.getString(R.string.not_now), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })

                .setPositiveButton(activityInstance.getString(R.string.open_settings), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // A failed settings launch is swallowed and the dialog is still dismissed,
                        // which runs the dismiss listener.
                        try {
                            //Open the specific App Info page:
                            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activityInstance.getPackageName()));
                            intent.addCategory(Intent.CATEGORY_DEFAULT);

                            activityInstance.startActivityForResult(intent, fRequestCode);

                        } catch ( Exception e ) {
                        }

                        dialog.dismiss();
                    }
                })
                .setIcon(R.mipmap.ic_launcher)
                .show();

        // Set after show() returns; the dismiss listener resets it once the dialog closes.
        setExplanationDialogShown(true);


    }


    //Open the specific App Info page:
    private void OpenApplicationDetailsForPermissions(int fpRequestCode) {
        // Opens this app's details page in system settings with the request code, so the result
        // returns to the activity with 2000 or 2001; launch failures are ignored.
        try {
            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activityInstance.getPackageName()));
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            activityInstance.startActivityForResult(intent, fpRequestCode);

        } catch ( Exception e ) {
        }
    }

}
