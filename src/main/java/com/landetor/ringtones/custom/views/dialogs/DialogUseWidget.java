/*
 * Shows a static guide to the home-screen widget and closes when the user taps OK or the
 * background. onCreateView inflates the layout and attaches every listener itself, with no
 * separate setup method.
 */
package com.landetor.ringtones.custom.views.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landetor.template.R;
import com.helper.utils.Utils;

public class DialogUseWidget extends ParrentClassDialog {
    TextView widgetDialogOkButton;

    View coliderDialog;//main background - clicking on it will close dialog

    public static String WIDGET_DIALOG_TAG = "WIDGET_DIALOG_TAG";

    private static String parcelableKey = "dialog_parcelable_key";

    /**
     * Each instance gets the frameless DialogsTheme style here, including instances the framework
     * recreates through this constructor.
     */
    public DialogUseWidget() {
        // Use `newInstance` instead as shown below
        setStyle(STYLE_NO_FRAME, R.style.DialogsTheme);
    }

    /**
     * The app name is saved in the arguments but never read, so it does not change the dialog.
     */
    public static DialogUseWidget newInstance(String appName) {
        DialogUseWidget frag = new DialogUseWidget();
        Bundle args = new Bundle();
        args.putString(parcelableKey, appName);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_widget_info, container);

        // Returning true consumes touches on the card, so they never reach the background's
        // closing listener.
        view.findViewById(R.id.white_bck_with_shadow).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        coliderDialog = view.findViewById(R.id.colider_dialog);
        coliderDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CloseDialog();
            }
        });

        widgetDialogOkButton = view.findViewById(R.id.ok_btn);
        widgetDialogOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CloseDialog();
            }
        });

        // The guide text goes through Utils.fixAppNameOccurencies once, as the view is built,
        // before the view is returned.
        Utils.fixAppNameOccurencies(view.findViewById(R.id.widgetGuide));

        return view;
    }

    /**
     * The dialog dismisses even when the host's state has already been saved, avoiding the
     * exception a plain dismiss raises then.
     */
    public void CloseDialog() {
        dismissAllowingStateLoss();
    }
}
