/*
 * Builds an overlay that lists the app's permissions (system settings, external storage, contacts)
 * and shows, for each, either an allow button or an already-allowed row. init inflates the layout,
 * wires each allow button to the matching PermissionsScreenInterface callback, fills the hint
 * texts and runs the three Refresh methods. These read the live grant state from
 * MainActivity.mainActivityInstance and a stored "refused once" flag from AppClass's shared
 * preferences. Callers pick which optional row appears with SetAppropriatePermissions, then show
 * or hide the whole view through its visibility.
 */
package com.landetor.ringtones.custom.views.permissions;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.helper.userpermissions.UserPermisionsHelper;
import com.landetor.template.AppClass;
import com.landetor.template.MainActivity;
import com.landetor.template.R;

public class PermissionsCustomScreen extends RelativeLayout {

    Context context;
    RelativeLayout writeExternalAllowStoragePermissionBtn, contactAllowPermissionBtn, settingsAllowPermissionBtn, writeExternalAllowedStoragePermissionRL, contactAllowedPermissionRL, settingsAllowedPermissionRL;
    TextView storageTapAllowTxt, contactsTapAllowTxt;
    LinearLayout settingsPermissionWrap, contactPermissionWrap;
    ImageView CloseBtn;
    /**
     * Receives the allow-button taps; the click handlers call it without a null check, so it must
     * be set before any allow button can be tapped.
     */
    public PermissionsScreenInterface permissionsScreenInterface;
    public void setPermissionsScreenInterface(PermissionsScreenInterface permissionsScreenInterface) {
        this.permissionsScreenInterface = permissionsScreenInterface;
    }
    public PermissionsCustomScreen(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public PermissionsCustomScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public PermissionsCustomScreen(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }
    /**
     * Every constructor ends here, and the Refresh calls at its end read
     * MainActivity.mainActivityInstance, so that static must already be set when the view is
     * built.
     */
    void init() {
        View inflated = View.inflate(context, R.layout.custom_persmissions_screen, this);
        settingsPermissionWrap = inflated.findViewById(R.id.permission_settings_wrap);
        contactPermissionWrap = inflated.findViewById(R.id.permission_contacts_wrap);
        settingsAllowPermissionBtn = inflated.findViewById(R.id.settings_permission_allow_btn_rl);
        settingsAllowPermissionBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                permissionsScreenInterface.SettingsPermissionClicked();

            }


        });
        writeExternalAllowStoragePermissionBtn = inflated.findViewById(R.id.ex_storage_permission_allow_btn_rl);
        writeExternalAllowStoragePermissionBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                permissionsScreenInterface.ExternalStoragePermissionClicked();
            }


        });
        contactAllowPermissionBtn = inflated.findViewById(R.id.contact_permission_allow_btn_rl);
        contactAllowPermissionBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                permissionsScreenInterface.ContactsPermissionClicked();
            }
        });
        CloseBtn = inflated.findViewById(R.id.close_btn);
        CloseBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The close icon takes the same path as a back press, hiding the screen and then
                // letting the activity decide on its backup dialog.
                ClosePermissionScreenOnCloseORBack();
            }
        });
        settingsAllowedPermissionRL = inflated.findViewById(R.id.settings_permission_allowed_rl);
        writeExternalAllowedStoragePermissionRL = inflated.findViewById(R.id.ex_storage_permission_allowed_rl);
        contactAllowedPermissionRL = inflated.findViewById(R.id.contact_permission_allowed_rl);
        storageTapAllowTxt = inflated.findViewById(R.id.storage_tap_allow_txt);
        // Both hint texts share one template and differ only in the word put in for its
        // placeholder, and the result goes through Html.fromHtml, so the string resources may
        // carry HTML markup.
        String tapAllowStorageTxt = ReturnLocalizedTapAllowText(context.getString(R.string.permissions_screen_tap_allow_txt), context.getString(R.string.permissions_screen_storage_txt));
        Log.i("finalLocalizedText", "finalLocalizedText" + tapAllowStorageTxt);
        storageTapAllowTxt.setText(Html.fromHtml(tapAllowStorageTxt));
        contactsTapAllowTxt = inflated.findViewById(R.id.contact_tap_allow_txt);
        String tapAllowContactsTxt = ReturnLocalizedTapAllowText(context.getString(R.string.permissions_screen_tap_allow_txt), context.getString(R.string.permissions_screen_contacts_txt));
        contactsTapAllowTxt.setText(Html.fromHtml(tapAllowContactsTxt));
        // Sets the first state of all three rows at build time; callers run the same methods again
        // after a grant changes.
        RefreshStateSettingPermission();
        RefreshStateExternalStoragePermission();
        RefreshStateContactPermission();
    }

    /**
     * Only one of the settings and contacts rows is shown at a time: SAT_AS_RINGTONE shows
     * settings, and any other type shows contacts. The storage row is left as it is.
     */
    public void SetAppropriatePermissions(PermissionScreenType type) {
        if (type == PermissionScreenType.SAT_AS_RINGTONE) {
            settingsPermissionWrap.setVisibility(VISIBLE);
            contactPermissionWrap.setVisibility(GONE);
        } else {
            settingsPermissionWrap.setVisibility(GONE);
            contactPermissionWrap.setVisibility(VISIBLE);
        }
    }
    public void ShowPermissionsScreen() {
        setVisibility(VISIBLE);
    }
    /**
     * Only hides the view, unlike ClosePermissionScreenOnCloseORBack, which also asks the activity
     * to show its backup dialog.
     */
    public void ClosePermissionsScreen() {
        setVisibility(GONE);
    }
    public void ClosePermissionScreenOnCloseORBack() {
        setVisibility(GONE);
        MainActivity.mainActivityInstance.ShowBackupDialogForPermissionsIfNeeded();
    }
    /**
     * The settings row has no hint text, so only the allowed row and the allow button swap.
     */
    public void RefreshStateSettingPermission() {
        if (MainActivity.mainActivityInstance.IsSettingsPermisionGranted()) {
            settingsAllowedPermissionRL.setVisibility(VISIBLE);
            settingsAllowPermissionBtn.setVisibility(GONE);
        } else {
            settingsAllowedPermissionRL.setVisibility(GONE);
            settingsAllowPermissionBtn.setVisibility(VISIBLE);
        }
    }

    public void RefreshStateExternalStoragePermission() {
        if (MainActivity.mainActivityInstance.IsExternalStoragePermisionGranted()) {
            writeExternalAllowedStoragePermissionRL.setVisibility(VISIBLE);
            writeExternalAllowStoragePermissionBtn.setVisibility(GONE);
            storageTapAllowTxt.setVisibility(GONE);

        } else {
            writeExternalAllowedStoragePermissionRL.setVisibility(GONE);
            writeExternalAllowStoragePermissionBtn.setVisibility(VISIBLE);
            // The preference key is the refused-once prefix followed by the permission constant
            // written as a decimal string. A missing key reads false, so a user who was never
            // asked sees the button without the hint.
            boolean userHasDeniedBefore = AppClass.getSharedPreferences().getBoolean(UserPermisionsHelper.SP_KEY_USER_REFUSED_PERMISSION_ONCE_PREFIX+Integer.toString(UserPermisionsHelper.sPERMISSIONS_WRITE_EXTERNAL_STORAGE_CONST), false);
            if (!userHasDeniedBefore) {
                storageTapAllowTxt.setVisibility(GONE);
            } else {
                storageTapAllowTxt.setVisibility(VISIBLE);
            }
        }
    }


    public void RefreshStateContactPermission() {
        if (MainActivity.mainActivityInstance.IsContactPermisionGranted()) {
            contactAllowedPermissionRL.setVisibility(VISIBLE);
            contactAllowPermissionBtn.setVisibility(GONE);
            contactsTapAllowTxt.setVisibility(GONE);

        } else {
            contactAllowedPermissionRL.setVisibility(GONE);
            contactAllowPermissionBtn.setVisibility(VISIBLE);
            // Same key scheme as storage, using the contacts request constant; only a stored true
            // shows the hint.
            boolean userHasDeniedBefore = AppClass.getSharedPreferences().getBoolean(UserPermisionsHelper.SP_KEY_USER_REFUSED_PERMISSION_ONCE_PREFIX+Integer.toString(UserPermisionsHelper.sPERMISSIONS_READ_WRITE_CONTACTS_REQUEST_CONST), false);
            if (!userHasDeniedBefore) {
                contactsTapAllowTxt.setVisibility(GONE);
            } else {
                contactsTapAllowTxt.setVisibility(VISIBLE);
            }
        }
    }


    /**
     * Replaces every "{{CONTACT_STORAGE}}" in the template with replaceWith, so "Tap
     * {{CONTACT_STORAGE}}" with "Storage" becomes "Tap Storage"; a template without the
     * placeholder comes back unchanged.
     */
    private String ReturnLocalizedTapAllowText(String originalString, String replaceWith) {
        return originalString.replace("{{CONTACT_STORAGE}}", replaceWith);
    }
    public boolean isVisible() {
        return getVisibility() == VISIBLE;
    }

    /**
     * Selects the optional row for SetAppropriatePermissions; the int value is carried alongside
     * each constant.
     */
    public enum PermissionScreenType {
        SAT_AS_RINGTONE(0),
        SAT_AS_CONTACT(1);
        private int value;

        PermissionScreenType(int value) {
            this.value = value;
        }
        public int getValue() {
            return value;
        }

    }

    public interface PermissionsScreenInterface {
        void CloseScreenClicked();
        void SettingsPermissionClicked();
        void ExternalStoragePermissionClicked();
        void ContactsPermissionClicked();
    }


}
