/*
 * Runs a two-step rating prompt. First the user answers five stars, four or fewer, or no answer.
 * Five stars hands off to the host to rate the app, while four or fewer switches the same dialog
 * to a text field whose contents go back to the host. The host supplies its actions through
 * DialogInterface, which must be set with setDialogInterface before the view is created.
 * activeRateMode records which step is showing and decides whether the dialog can be cancelled and
 * what a background tap does. Each path ends in CloseDialog, and onDismiss then tells the host the
 * dialog is gone.
 */
package com.landetor.ringtones.custom.views.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landetor.template.AppClass;
import com.landetor.template.MainActivity;
import com.landetor.template.R;
import com.helper.utils.Utils;

public class DialogRateApp extends ParrentClassDialog {
    View fiveStars;
    View fourOrLessStars;
    View dontWontToSay;
    View rateFiveStarsSubtitle;

    View howManyStartsWrap;

    View tellUsWhyWrap;
    View tellUsWhyXClose;
    View sendTxt;
    EditText edit_text_user_txt;

    View coliderDialog;//main background

    /**
     * Fetched from the application context in InitializeDialogView and null until then, which
     * HideKeyboard tolerates by catching the failure.
     */
    InputMethodManager imm;//keyboard

    TextView howMuchDoYouLikeTitle;

    public static String KEY_USER_FINISHED_WITH_RATE_PROCESS = "KEY_USER_FINISHED_WITH_RATE_PROCESS";
    public static String RATE_DIALOG_TAG = "RATE_DIALOG_TAG";

    public enum RATE_MODE {
        HOW_MANY_STARS(1),
        TELL_US_WHY(2),;

        private final int value;

        RATE_MODE(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Only ActivateRateMode reassigns this after construction.
     */
    RATE_MODE activeRateMode = RATE_MODE.HOW_MANY_STARS;// by default this mode is active

    private static String parcelableKey = "dialog_parcelable_key";

    public DialogRateApp() {
        // Use `newInstance` instead as shown below
        setStyle(STYLE_NO_FRAME, R.style.DialogsTheme);
    }

    public void setDialogInterface(DialogInterface dialogInterface) {
        this.dialogInterface = dialogInterface;
    }

    public static DialogRateApp newInstance(String appName) {
        DialogRateApp frag = new DialogRateApp();
        Bundle args = new Bundle();
        args.putString(parcelableKey, appName);
        frag.setArguments(args);
        return frag;
    }

    /**
     * The dialog calls GoToRateApp on five stars and SendUserTxtToFirebaseDatabase with non-empty
     * feedback. It calls returnMainActivity to read a remote-config flag and DialogDismissed from
     * onDismiss.
     */
    public interface DialogInterface {
        void GoToRateApp();

        void SendUserTxtToFirebaseDatabase(String userTxt);

        MainActivity returnMainActivity();

        void DialogDismissed();
    }

    /**
     * This is a plain field, not stored in the arguments, so an instance the framework recreates
     * on its own starts with it null and closes itself in onCreateView.
     */
    DialogInterface dialogInterface;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_rate_app, container);
        // Without a callback the answers have nothing to report to, so the dialog dismisses at
        // once and returns no view. imm and edit_text_user_txt are still unset at this point, and
        // HideKeyboard inside CloseDialog catches the resulting failure.
        if (dialogInterface == null) {
            CloseDialog();
            return null;
        }

        InitializeDialogView(view);

        return view;
    }

    /**
     * Positions the text field at the top of the view
     */
    private void setTopParams() {
        // Any failure, such as the field not existing yet or its parent not being a
        // RelativeLayout, is swallowed silently.
        try {
            RelativeLayout.LayoutParams layoutParams;
            layoutParams = (RelativeLayout.LayoutParams) tellUsWhyWrap.getLayoutParams();
            // A subject of 0 removes CENTER_IN_PARENT, which would otherwise compete with the top
            // alignment added next.
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            layoutParams.topMargin = Utils.ReturnPixelValueFromDimensDP(R.dimen.top_margin_tell_us_why_edit_txt);
            tellUsWhyWrap.setLayoutParams(layoutParams);
            tellUsWhyWrap.invalidate();
        } catch (Exception e) {
        }
    }

    /**
     * Repositions the text field to the top
     */
    public void SetTopParams() {
        setTopParams();
    }

    /**
     * Sets the text field back to the center
     */
    public void SetCenterParams() {
        // Unlike setTopParams this has no try block, so it must only be called once the view
        // exists. It clears all three rules and then re-centres with a zero top margin, undoing
        // what setTopParams added.
        RelativeLayout.LayoutParams layoutParams;
        layoutParams = (RelativeLayout.LayoutParams) tellUsWhyWrap.getLayoutParams();
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        layoutParams.topMargin = 0;
        tellUsWhyWrap.setLayoutParams(layoutParams);
        tellUsWhyWrap.invalidate();
    }

    private void InitializeDialogView(View v) {
        AppClass.LogEventUsingFirebase(AppClass.getAppContext(), "rate_stars_prikazan");
        imm = (InputMethodManager) AppClass.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        coliderDialog = v.findViewById(R.id.colider_dialog);
        coliderDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stars step has no keyboard, so a background tap does nothing there. In the
                // feedback step the tap only hides the keyboard and leaves the dialog open.
                if (activeRateMode != RATE_MODE.HOW_MANY_STARS) {//if keyboard is opened, close it
                    HideKeyboard();
                }
            }
        });


        howMuchDoYouLikeTitle = v.findViewById(R.id.dialog_title_how_much);
        Utils.fixAppNameOccurencies(howMuchDoYouLikeTitle);

        howManyStartsWrap = v.findViewById(R.id.how_many_starts_wrap);
        //consume touches so they don't propagate to the main view background
        howManyStartsWrap.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        tellUsWhyWrap = v.findViewById(R.id.tell_us_why_wrap);
        // The feedback panel also consumes its touches, so taps in it do not reach the background
        // listener.
        tellUsWhyWrap.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        tellUsWhyXClose = v.findViewById(R.id.tell_us_why_x_close);
        tellUsWhyXClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CloseDialog();
            }
        });


        fiveStars = v.findViewById(R.id.five_stars);
        fiveStars.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //5 stars answered
                AppClass.LogEventUsingFirebase(AppClass.getAppContext(), "rate_stars_5_stars");
                if (dialogInterface != null) {
                    dialogInterface.GoToRateApp();
                }

                CloseDialog();
            }
        });

        fourOrLessStars = v.findViewById(R.id.four_or_less_stars);
        fourOrLessStars.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //4 or less stars answered
                AppClass.LogEventUsingFirebase(AppClass.getAppContext(), "rate_stars_4_or_less_stars");
                // The dialog stays open and swaps panels instead of closing.
                ActivateRateMode(RATE_MODE.TELL_US_WHY, false);//switch to tell us why mode
            }
        });

        dontWontToSay = v.findViewById(R.id.dont_wont_to_say);
        dontWontToSay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppClass.LogEventUsingFirebase(AppClass.getAppContext(), "rate_stars_dontwonttosay");
                CloseDialog();
            }
        });


        //polje koje sadrzi text unutrasnje
        edit_text_user_txt = v.findViewById(R.id.edit_text_user_txt);

        sendTxt = v.findViewById(R.id.send_txt);
        sendTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppClass.LogEventUsingFirebase(AppClass.getAppContext(), "rate_stars_4_or_less_stars_feedback_sent");
                // Starting at null makes a caught failure while reading the field count the same
                // as no text.
                String answer_txt = null;
                try {
                    answer_txt = edit_text_user_txt.getText().toString();
                } catch (Exception e) {
                }
                // Empty or unreadable text sends nothing. The event above has already been logged,
                // and the dialog still closes.
                if (answer_txt != null && !answer_txt.isEmpty()) {
                    if (dialogInterface != null) {
                        dialogInterface.SendUserTxtToFirebaseDatabase(answer_txt);
                    }
                }

                CloseDialog();
            }
        });

        // Shows the stars panel and makes the dialog non-cancelable before anything can be tapped.
        // It must come after both panels and the text field are found, because ActivateRateMode
        // touches all three.
        ActivateRateMode(RATE_MODE.HOW_MANY_STARS, false);


        rateFiveStarsSubtitle = v.findViewById(R.id.dialog_rate_5_stars_subtitle);
        rateFiveStarsSubtitle.setVisibility(View.GONE);
        // Reads dialogInterface without a check, since onCreateView has already returned early
        // when it is null. The subtitle is hidden first and shown only for users the remote-config
        // helper places in the subtitle group.
        if (dialogInterface.returnMainActivity().remoteConfigHelper.isUserInGroupFiveStarsWithSubtitle()) {
            rateFiveStarsSubtitle.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDismiss(android.content.DialogInterface dialog) {
        super.onDismiss(dialog);
        // Hiding the keyboard here covers dismissals that bypass CloseDialog, such as a back press
        // once the feedback step has made the dialog cancelable.
        HideKeyboard();//if keyboard is opened, close it

        if (dialogInterface != null) {
            dialogInterface.DialogDismissed();
        }


    }

    /**
     * Shows/hides a rate mode
     *
     * @param rateMode     mode to enable
     * @param showWithFade unused
     */
    private void ActivateRateMode(final RATE_MODE rateMode, boolean showWithFade) {
        // Both panels are hidden first, so exactly one is visible after the switch.
        howManyStartsWrap.setVisibility(View.INVISIBLE);
        tellUsWhyWrap.setVisibility(View.INVISIBLE);

        activeRateMode = rateMode;
        if (activeRateMode == RATE_MODE.HOW_MANY_STARS) {
            // In the stars step a back press or an outside tap cannot dismiss the dialog, so the
            // user must pick one of the three answers. The feedback step allows cancelling.
            setCancelable(false);
            howManyStartsWrap.setVisibility(View.VISIBLE);
        } else if (activeRateMode == RATE_MODE.TELL_US_WHY) {
            setCancelable(true);
            tellUsWhyWrap.setVisibility(View.VISIBLE);
            // The keyboard request is posted to the field's queue, so it runs on a later pass of
            // the UI thread, after the panel has been made visible.
            edit_text_user_txt.post(new Runnable() {
                @Override
                public void run() {
                    imm.showSoftInput(edit_text_user_txt, InputMethodManager.SHOW_IMPLICIT);
                }
            });
        } else {
            // This branch is reached only when rateMode is null, since both enum values are
            // handled above.
            CloseDialog();
        }
    }

    public void CloseDialog() {
        // Hiding the keyboard before dismissing keeps it from staying open over the screen
        // beneath.
        HideKeyboard();
        dismissAllowingStateLoss();
    }

    private void HideKeyboard() {
        // Errors are ignored, so calling this before the view was built, when imm or the field is
        // still null, does nothing.
        try {
            imm.hideSoftInputFromWindow(edit_text_user_txt.getWindowToken(), 0);
        } catch (Exception e) {

        }
    }
}
