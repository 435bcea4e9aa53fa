/*
 * Shows a success card with a caller-supplied message, a green-tinted OK button and a Lottie
 * animation, and closes on OK or a background tap. newInstance stores the message in the
 * arguments. onCreateView copies it into dialogMessage before InitializeDialogView puts it into
 * the text view. The listeners are then wired, and the animation is configured and played.
 */
package com.landetor.ringtones.custom.views.dialogs;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.landetor.template.AppClass;
import com.landetor.template.R;

public class DialogRingtoneSetWithSuccess extends ParrentClassDialog {
    public static String RINGTONE_SET_WITH_SUCCESS_DIALOG_TAG = "RINGTONE_SET_WITH_SUCCESS_DIALOG_TAG";
    private static String parcelableKey = "dialog_parcelable_key";

    View coliderDialog;//main background - clicking on it will close dialog
    View actionBtn;

    LottieAnimationView package_image_anim;

    String dialogMessage;

    public DialogRingtoneSetWithSuccess() {
        // Use `newInstance` instead as shown below
        setStyle(STYLE_NO_FRAME, R.style.DialogsTheme);
    }

    public static DialogRingtoneSetWithSuccess newInstance(String message) {
        DialogRingtoneSetWithSuccess frag = new DialogRingtoneSetWithSuccess();
        Bundle args = new Bundle();
        args.putString(parcelableKey, message);
        frag.setArguments(args);
        return frag;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_ringtone_set_with_success, container);
        //        receiving bundle
        Bundle bundle = this.getArguments();
        // The message must be read before InitializeDialogView, which sets the text from this
        // field. A null message leaves the text view empty.
        dialogMessage = bundle.getString(parcelableKey);

        InitializeDialogView(view);

        return view;
    }

    private void InitializeDialogView(View v) {
        // Touches on the card are consumed, so they do not fall through to the background, whose
        // click closes the dialog.
        v.findViewById(R.id.white_bck_with_shadow).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        coliderDialog = v.findViewById(R.id.colider_dialog);
        coliderDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CloseDialog();
            }
        });

        TextView package_message_txt = v.findViewById(R.id.premium_dialog_message);
        package_message_txt.setText(dialogMessage);

        // OK does the same as a background tap and only closes the dialog.
        actionBtn = v.findViewById(R.id.action_btn);
        actionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CloseDialog();
            }
        });
        //change the color of the ok button
        actionBtn.getBackground().setColorFilter(ContextCompat.getColor(AppClass.getAppContext(), R.color.premium_dialog_action_btn_green),
                PorterDuff.Mode.MULTIPLY);


        package_image_anim = v.findViewById(R.id.package_image_anim);
        // Progress is a fraction of the animation from 0 to 1, so this places it four-fifths of
        // the way through. The end is capped at the full length, and playback runs at half speed.
        package_image_anim.setProgress(0.8f);
        package_image_anim.setMaxProgress(1f);
        package_image_anim.setSpeed(0.5f);


        package_image_anim.playAnimation();
    }

    /**
     * dismissAllowingStateLoss dismisses even after the host has saved its state, where a plain
     * dismiss would throw.
     */
    public void CloseDialog() {
        dismissAllowingStateLoss();
    }
}
