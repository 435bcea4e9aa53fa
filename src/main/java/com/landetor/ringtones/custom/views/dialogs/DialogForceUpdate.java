/*
 * Blocking update prompt: a frame-less dialog whose only action calls
 * MainActivity.mainActivityInstance.RateApp, and whose dismissal for any reason finishes that
 * activity. Taps outside the card do nothing, so the install button is the only control in the
 * layout that acts.
 */
package com.landetor.ringtones.custom.views.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landetor.template.MainActivity;
import com.landetor.template.R;

public class DialogForceUpdate extends ParrentClassDialog {

    View coliderDialog;
    TextView dialogInstallBtn;
    private static String parcelableKey = "dialog_parcelable_key";
    public static String FORCE_UPDATE_DIALOG_TAG = "FORCE_UPDATE_DIALOG_TAG";


    public DialogForceUpdate() {
        // Unlike the like-app prompt, setCancelable(false) is not called here, so a back press
        // dismisses the dialog and triggers onDismiss below.
        setStyle(STYLE_NO_FRAME, R.style.DialogsTheme);
    }

    public static DialogForceUpdate newInstance(String parcelable) {
        DialogForceUpdate f = new DialogForceUpdate();

        Bundle args = new Bundle();
        args.putString(parcelableKey, parcelable);
        f.setArguments(args);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_force_update, container);
        // The string argument is passed in as appName but is not used when building the view.
        InitializeDialogView(getArguments().getString(parcelableKey), view);
        return view;
    }

    private void InitializeDialogView(String appName, View view) {

        // consume touches on the dialog body so they don't reach the outside area
        view.findViewById(R.id.white_bck_with_shadow).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        coliderDialog = view.findViewById(R.id.colider_dialog);
        // Empty handler consumes the tap, keeping the dialog open.
        coliderDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        dialogInstallBtn = view.findViewById(R.id.install_btn);
        dialogInstallBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog stays open after this call; it does not dismiss itself.
                MainActivity.mainActivityInstance.RateApp();
            }
        });

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The superclass runs first so normal dismissal handling completes before the activity is
        // finished.
        super.onDismiss(dialog);

        // Any exception, including a missing activity instance, is swallowed so finishing cannot
        // throw out of onDismiss.
        try{
            MainActivity.mainActivityInstance.finish();
        } catch (Exception e){}
    }
}
