/*
 * Frame-less no-connection dialog offering two ways out: cancel, or a connect button that asks the
 * host through DialogInterface.GoToWifi and then dismisses. The callback must be set with
 * setDialogInterface before the connect button is tapped; it is kept only in a field, so a
 * recreated dialog does not have it. The outside area and the cancel button just close the dialog.
 */
package com.landetor.ringtones.custom.views.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landetor.template.R;

public class DialogNoInternet extends ParrentClassDialog {

    View coliderDialog;
    TextView dialogConnectToWifiBtn;
    TextView dialogCancleBtn;
    DialogInterface dialogInterface;
    private static String parcelableKey = "dialog_parcelable_key";
    public static String NO_INTERNET_DIALOG_TAG = "NO_INTERNET_DIALOG_TAG";


    public interface DialogInterface{
        void GoToWifi();
    }

    public void setDialogInterface(DialogInterface dialogInterface) {
        this.dialogInterface = dialogInterface;
    }

    public DialogNoInternet() {
        setStyle(STYLE_NO_FRAME, R.style.DialogsTheme);
    }

    public static DialogNoInternet newInstance(String parcelable) {
        DialogNoInternet f = new DialogNoInternet();

        Bundle args = new Bundle();
        args.putString(parcelableKey, parcelable);
        f.setArguments(args);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Unlike the category dialogs, nothing is read from the arguments here.
        View view = inflater.inflate(R.layout.dialog_no_internet, container);
        InitializeDialogView(view);
        return view;
    }

    private void InitializeDialogView(View view) {
        // consume touches on the dialog body so they don't reach the outside area
        view.findViewById(R.id.white_bck_with_shadow).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Tapping outside the card dismisses, same as cancel.
        coliderDialog = view.findViewById(R.id.colider_dialog);
        coliderDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CloseDialog();
            }
        });


        dialogCancleBtn = view.findViewById(R.id.dialog_cancel);
        dialogCancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CloseDialog();
            }
        });

        dialogConnectToWifiBtn = view.findViewById(R.id.ok_btn);
        dialogConnectToWifiBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The host callback runs first, then the dialog dismisses, so the host acts while
                // the dialog is still showing.
                dialogInterface.GoToWifi();
                CloseDialog();
            }
        });

    }

    public void CloseDialog() {

        // Dismisses even after the host saved its state, at the cost of that dismissal possibly
        // being lost.
        dismissAllowingStateLoss();
    }


}
