/*
 * First step of a rating prompt: a non-cancelable, frame-less dialog that logs an analytics event
 * when built and records the user's yes or no answer under KEY_USER_LIKED_APP in shared
 * preferences. A yes also asks the host, through DialogInterface, to open the second rating
 * dialog. The callback must be set before the view is created, otherwise the dialog dismisses
 * itself at once.
 */
package com.landetor.ringtones.custom.views.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landetor.template.AppClass;
import com.landetor.template.R;

public class DialogDoYouLikeApp extends ParrentClassDialog {

    View coliderDialog;
    TextView noBTN;
    TextView yesBTN;
    DialogInterface dialogInterface;
    private static String parcelableKey = "dialog_parcelable_key";
    public static String KEY_USER_LIKED_APP = "KEY_USER_LIKED_APP";
    public static String DO_YOU_LIKE_APP_DIALOG_TAG = "DO_YOU_LIKE_APP_DIALOG_TAG";


    public interface DialogInterface{
        void OpenSecondRateDialog();
    }

    public void setDialogInterface(DialogInterface dialogInterface) {
        this.dialogInterface = dialogInterface;
    }

    public DialogDoYouLikeApp() {
        setStyle(STYLE_NO_FRAME, R.style.DialogsTheme);
        // Back press cannot dismiss it; with the empty handler on the outside area, only the two
        // buttons close it.
        this.setCancelable(false);
    }

    public static DialogDoYouLikeApp newInstance(String parcelable) {
        DialogDoYouLikeApp f = new DialogDoYouLikeApp();

        Bundle args = new Bundle();
        args.putString(parcelableKey, parcelable);
        f.setArguments(args);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_do_you_like_app, container);

        // The callback lives only in a field, so a dialog recreated by the system has none; it is
        // dismissed here and no view is returned rather than showing a Yes button with nothing to
        // call.
        if(dialogInterface == null){
            CloseDialog();
            return null;
        }

        InitializeDialogView(view);
        return view;
    }

    private void InitializeDialogView(View view) {
        // Logged on every build of the view, before any answer is given.
        AppClass.LogEventUsingFirebase(AppClass.getAppContext(), "rate_do_you_like_dialog_prikazan");
        // consume touches on the dialog body so they don't reach the outside area
        view.findViewById(R.id.white_bck_with_shadow).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        coliderDialog = view.findViewById(R.id.colider_dialog);
        // Empty handler: tapping outside the card is swallowed and leaves the dialog open.
        coliderDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        noBTN = view.findViewById(R.id.no_btn);
        noBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AppClass.LogEventUsingFirebase(AppClass.getAppContext(), "rate_do_you_like_dialog_no");
                // apply writes asynchronously; the value is readable at once from the same
                // SharedPreferences instance.
                AppClass.getSharedPreferences().edit().putBoolean(KEY_USER_LIKED_APP, false).apply();
                CloseDialog();
            }
        });

        yesBTN = view.findViewById(R.id.ok_btn);
        yesBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AppClass.LogEventUsingFirebase(AppClass.getAppContext(), "rate_do_you_like_dialog_yes");
                AppClass.getSharedPreferences().edit().putBoolean(KEY_USER_LIKED_APP, true).apply();
                // The second dialog is requested before this one is dismissed.
                dialogInterface.OpenSecondRateDialog();
                CloseDialog();

            }
        });

    }

    public void CloseDialog() {

        dismissAllowingStateLoss();
    }


}
