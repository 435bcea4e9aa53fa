/*
 * Shows a fixed "category unlocked" card and closes it when the user taps either the OK button or
 * the background around the card. newInstance packs the title into the arguments. onCreateView
 * inflates the layout and hands it to InitializeDialogView, which wires both close listeners,
 * tints the button green and starts the Lottie animation.
 */
package com.landetor.ringtones.custom.views.dialogs;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.landetor.template.AppClass;
import com.landetor.template.R;

public class DialogPremiumCategoryUnlocked extends ParrentClassDialog {
    public static String PREMIUM_CATEGORY_DIALOG_UNLOCKED_TAG = "PREMIUM_CATEGORY_DIALOG_UNLOCKED_TAG";
    private static String parcelableKey = "dialog_parcelable_key";

    View coliderDialog;//main background - clicking on it will close dialog
    View actionBtn;

    LottieAnimationView package_image_anim;

    /**
     * The no-argument constructor stays public because the framework recreates the dialog through
     * it. setStyle here gives every instance, recreated ones included, the frameless DialogsTheme
     * look.
     */
    public DialogPremiumCategoryUnlocked() {
        // Use `newInstance` instead as shown below
        setStyle(STYLE_NO_FRAME, R.style.DialogsTheme);
    }

    public static DialogPremiumCategoryUnlocked newInstance(String categoryTitle) {
        DialogPremiumCategoryUnlocked frag = new DialogPremiumCategoryUnlocked();
        Bundle args = new Bundle();
        args.putString(parcelableKey, categoryTitle);
        frag.setArguments(args);
        return frag;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Shown as a dialog, the container is null, so the view that comes back is the layout
        // root.
        View view = inflater.inflate(R.layout.dialog_premium_category_unlocked, container);
        InitializeDialogView(view);

        return view;
    }

    private void InitializeDialogView(View v) {
        // Returning true consumes every touch on the card itself, so taps inside it are not passed
        // on to the background's closing listener.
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

        // OK and the background run the same CloseDialog, so the two ways out behave identically.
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


        // The animation starts as the view is built, so it plays again each time the dialog's view
        // is created.
        package_image_anim = v.findViewById(R.id.package_image_anim);
        package_image_anim.playAnimation();
    }

    /**
     * dismissAllowingStateLoss still dismisses after the host has saved its state, where a plain
     * dismiss would throw.
     */
    public void CloseDialog() {
        dismissAllowingStateLoss();
    }
}
