/*
 * Shows a frameless dialog for a premium category that checks every second whether the device is
 * online and whether a rewarded video is ready, and switches between the NO_INTERNET, WATCH_VIDEO
 * and NO_VIDEO_LOADED modes. Each mode change plays a segment of the package Lottie animation,
 * swaps the action button icons, fades the button tint from the previous mode's color and updates
 * the texts. The action button asks the DialogInterface listener to open Wi-Fi settings or play
 * the video. If no video becomes ready within 10 seconds, a no-offers panel appears and the
 * checking stops. setDialogInterface must be called before the view is created, otherwise the
 * dialog closes itself at once.
 */
package com.landetor.ringtones.custom.views.dialogs;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.landetor.ringtones.models.CategoryModel;
import com.landetor.template.AppClass;
import com.landetor.template.R;
import com.helper.utils.Utils;

public class DialogPremiumCategory extends ParrentClassDialog {

    View coliderDialog;

    CategoryModel categoryModel;

    public static String PREMIUM_CATEGORY_DIALOG_TAG = "PREMIUM_CATEGORY_DIALOG_TAG";
    private static String parcelableKey = "dialog_parcelable_key";

    /**
     * View references, assigned in InitializeDialogView; the polling code uses them from the first
     * check onward.
     */
    View offersNotAvailable, actionBtn, actionBtnNoOffers;
    TextView action_btn_txt, premium_dialog_message;
    LottieAnimationView package_image_anim, watch_video_icon, no_video_icon, wifi_icon;
    ImageView ad_label;

    /**
     * The tint animator that is currently running; it is null after StopAnimatingActionBtn until
     * the next AnimateActionBtnColorBackground call.
     */
    ValueAnimator colorAnimation;


    /**
     * The message with the category name filled in; it is built once per view and reused whenever
     * a mode other than NO_INTERNET is shown.
     */
    String watchVideoText;

    /**
     * Each mode carries the color resource for the action button tint. UNDEFINED is transparent,
     * so the first fade starts from no tint.
     */
    public enum DIALOG_MODE {
        UNDEFINED(R.color.color_transparent),
        WATCH_VIDEO(R.color.premium_dialog_action_btn_green),
        NO_VIDEO_LOADED(R.color.premium_dialog_action_btn_gray),
        NO_INTERNET(R.color.premium_dialog_action_btn_blue);

        private final int colorR_ID_IOfActionBtn;

        DIALOG_MODE(int colorR_ID_IOfActionBtn) {
            this.colorR_ID_IOfActionBtn = colorR_ID_IOfActionBtn;
        }

        public int getColorR_ID_IOfActionBtn() {
            return colorR_ID_IOfActionBtn;
        }
    }

    /**
     * Polling interval in milliseconds.
     */
    private final long time_for_checking_state = 1000;
    /**
     * Stays UNDEFINED until the first check; SetAppropriateModeForPremiumDialog never sets it back
     * to UNDEFINED.
     */
    DIALOG_MODE current_dialog_mode;

    public DialogPremiumCategory() {
        super();
        current_dialog_mode = DIALOG_MODE.UNDEFINED;
        setStyle(STYLE_NO_FRAME, R.style.DialogsTheme);
    }

    public void setDialogInterface(DialogInterface dialogInterface) {
        this.dialogInterface = dialogInterface;
    }

    DialogInterface dialogInterface;

    /**
     * isRewardedVideoReady is polled on every check, GoToWifi runs on a tap in NO_INTERNET, and
     * WatchVideo runs on a tap in WATCH_VIDEO.
     */
    public interface DialogInterface {
        boolean isRewardedVideoReady();

        void GoToWifi();

        void WatchVideo();
    }


    public static DialogPremiumCategory newInstance(CategoryModel category) {
        DialogPremiumCategory f = new DialogPremiumCategory();
        Bundle args = new Bundle();
        args.putParcelable(parcelableKey, category);
        f.setArguments(args);
        return f;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_premium_category, container);
        // The category may be null; later code falls back to an empty name and skips logging in
        // that case.
        categoryModel = getArguments().getParcelable(parcelableKey);

        // Polling and the action button both call the listener, so without one the dialog
        // dismisses itself and provides no view.
        if (dialogInterface == null) {
            CloseDialog();
            return null;

        }

        InitializeDialogView(view);
        return view;
    }


    private void InitializeDialogView(View view) {

        // Swallowing every touch on the card keeps it from reaching a surrounding view whose click
        // closes the dialog.
        View whiteBackground = view.findViewById(R.id.white_bck_with_shadow);
        whiteBackground.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                return true;
            }
        });

        coliderDialog = view.findViewById(R.id.colider_dialog);
        coliderDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CloseDialog();
            }
        });


        // Hidden at start; only the 10-second timeout makes it visible.
        offersNotAvailable = view.findViewById(R.id.offers_not_available);
        offersNotAvailable.setVisibility(View.INVISIBLE);

        actionBtn = view.findViewById(R.id.action_btn);
        actionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PerformApropriateAction();
            }
        });

        actionBtnNoOffers = view.findViewById(R.id.action_btn_no_offers);
        // mutate keeps the officialColor tint on this button's own background drawable.
        actionBtnNoOffers.getBackground().mutate().setColorFilter(ContextCompat.getColor(AppClass.getAppContext(), R.color.officialColor), PorterDuff.Mode.MULTIPLY);
        actionBtnNoOffers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CloseDialog();
            }
        });

        // Fills the {{PREMIUM_CAT_NAME}} token with the localized name, or with an empty string
        // when there is no category.
        String premiumCategoryName = (categoryModel != null) ? Utils.ReturnLocalizedCategoryName(categoryModel.getCategoryID(), AppClass.getAppContext()) : "";
        watchVideoText = AppClass.getAppContext().getString(R.string.watch_video_message).replace("{{PREMIUM_CAT_NAME}}", premiumCategoryName);

        premium_dialog_message = view.findViewById(R.id.premium_dialog_message);
        action_btn_txt = view.findViewById(R.id.action_btn_txt);


        package_image_anim = view.findViewById(R.id.package_image_anim);
        wifi_icon = view.findViewById(R.id.wifi_icon);
        no_video_icon = view.findViewById(R.id.no_video_icon);
        watch_video_icon = view.findViewById(R.id.watch_video_icon);
        ad_label = view.findViewById(R.id.ad_label);


        // The SHOWN event is logged once each time the view is built.
        if (categoryModel != null) {
            Utils.LogPremiumCategoryDialogEvent(AppClass.getAppContext(), Utils.ReturnEnShortenedNameForCategory(categoryModel), Utils.PREMIUM_DIALOG_EVENT_TYPE.SHOWN);
        }

        // Runs the first mode check synchronously, so every view above must already be assigned.
        StartCheckingState();
    }


    public void CloseDialog() {
        dismissAllowingStateLoss();
    }

    /**
     * Being offline takes priority over video readiness. Exceptions are swallowed, so a failing
     * check leaves the mode unchanged until the next tick. Example: online, no video, previous
     * mode WATCH_VIDEO: the 10-second timeout is scheduled and the mode becomes NO_VIDEO_LOADED.
     * On later ticks the mode already matches, so the timeout is not restarted and keeps counting
     * down. Going offline or getting a video cancels it.
     */
    void SetAppropriateModeForPremiumDialog() {
        try {
            if (!Utils.isOnline(AppClass.getAppContext())) {
                ScheduleOffersNotAvailable(false);
                setCurrent_dialog_mode(DIALOG_MODE.NO_INTERNET);
            } else if (dialogInterface.isRewardedVideoReady()) {
                ScheduleOffersNotAvailable(false);
                setCurrent_dialog_mode(DIALOG_MODE.WATCH_VIDEO);
            } else {
                if (current_dialog_mode != DIALOG_MODE.NO_VIDEO_LOADED)
                    ScheduleOffersNotAvailable(true);
                setCurrent_dialog_mode(DIALOG_MODE.NO_VIDEO_LOADED);
            }

        } catch (Exception ignore) {
        }
    }


    /**
     * Chooses a progress range of the Lottie animation, as fractions of its length. Leaving
     * UNDEFINED plays 0 to 0.16, or 0.16 to 0.9 when the first mode is NO_INTERNET. Leaving
     * NO_INTERNET plays 0.9 to 1, and entering NO_INTERNET from another mode plays 0.16 to 0.9.
     * Switching between WATCH_VIDEO and NO_VIDEO_LOADED plays nothing.
     */
    private void PlayPackageAnimIfNedded(DIALOG_MODE previous_dialog_mode) {
        if (previous_dialog_mode == DIALOG_MODE.UNDEFINED) {
            if (current_dialog_mode == DIALOG_MODE.NO_INTERNET) {
                package_image_anim.setMinProgress(packageImageBreakPointFrameNoInternet_IN);
                package_image_anim.setMaxProgress(packageImageBreakPointFrameNoInternet_OUT);
                package_image_anim.playAnimation();
            } else {
                package_image_anim.setMinProgress(packageImageBreakPointFrameStandard_IN);
                package_image_anim.setMaxProgress(packageImageBreakPointFrameStandard_OUT);
                package_image_anim.playAnimation();
            }
        } else if (previous_dialog_mode == DIALOG_MODE.NO_INTERNET) {
            package_image_anim.setMinAndMaxProgress(packageImageBreakPointFrameNoInternetToStandard_IN, packageImageBreakPointFrameNoInternetToStandard_OUT);
            package_image_anim.playAnimation();
        } else if (current_dialog_mode == DIALOG_MODE.NO_INTERNET) {
            package_image_anim.setMinAndMaxProgress(packageImageBreakPointFrameNoInternet_IN, packageImageBreakPointFrameNoInternet_OUT);
            package_image_anim.playAnimation();
        }
    }

    float packageImageBreakPointFrameStandard_IN = 0.0f;
    float packageImageBreakPointFrameStandard_OUT = 0.16f;

    float packageImageBreakPointFrameNoInternet_IN = 0.16f;
    float packageImageBreakPointFrameNoInternet_OUT = 0.9f;

    float packageImageBreakPointFrameNoInternetToStandard_IN = 0.9f;
    float packageImageBreakPointFrameNoInternetToStandard_OUT = 1;


    /**
     * Because of the early return, the once-per-second checks cost nothing unless the mode
     * actually changes. READY is logged every time the mode enters WATCH_VIDEO. The field is
     * updated before the view updates because they read current_dialog_mode, while the old mode is
     * passed to them explicitly.
     */
    private void setCurrent_dialog_mode(DIALOG_MODE current_dialog_mode) {

        DIALOG_MODE previous_dialog_mode = this.current_dialog_mode;

        if (this.current_dialog_mode == current_dialog_mode)
            return;

        if (current_dialog_mode == DIALOG_MODE.WATCH_VIDEO) {
            if (categoryModel != null) {
                Utils.LogPremiumCategoryDialogEvent(AppClass.getAppContext(),
                        Utils.ReturnEnShortenedNameForCategory(categoryModel),
                        Utils.PREMIUM_DIALOG_EVENT_TYPE.READY);
            }
        }

        this.current_dialog_mode = current_dialog_mode;


        PlayPackageAnimIfNedded(previous_dialog_mode);
        SetupActionBtn(previous_dialog_mode);

        SetDialogTexts();

    }


    private void SetupActionBtn(DIALOG_MODE previous_dialog_mode) {
        SetActionBtnIcons();
        AnimateActionBtnColorBackground(previous_dialog_mode);
    }


    /**
     * Hides all four views first and then shows only the ones for the current mode; UNDEFINED has
     * no case, so everything stays hidden.
     */
    private void SetActionBtnIcons() {
        wifi_icon.setVisibility(View.INVISIBLE);
        no_video_icon.setVisibility(View.INVISIBLE);
        watch_video_icon.setVisibility(View.INVISIBLE);
        ad_label.setVisibility(View.INVISIBLE);

        switch (current_dialog_mode) {
            case NO_INTERNET:
                wifi_icon.setVisibility(View.VISIBLE);
                wifi_icon.playAnimation();
                break;

            case NO_VIDEO_LOADED:
                no_video_icon.setVisibility(View.VISIBLE);
                break;

            case WATCH_VIDEO:
                watch_video_icon.setVisibility(View.VISIBLE);
                ad_label.setVisibility(View.VISIBLE);
                watch_video_icon.playAnimation();
                break;
        }

    }

    private void SetDialogTexts() {
        // Resets the message first so that leaving NO_INTERNET restores the watch-video message;
        // only NO_INTERNET replaces it.
        premium_dialog_message.setText(watchVideoText);

        switch (current_dialog_mode) {
            case NO_INTERNET:
                premium_dialog_message.setText(AppClass.getAppContext().getString(R.string.premium_category_no_internet_text));
                action_btn_txt.setText(AppClass.getAppContext().getString(R.string.turn_on_wifi));
                break;

            case NO_VIDEO_LOADED:
                action_btn_txt.setText(AppClass.getAppContext().getString(R.string.please_wait));
                break;

            case WATCH_VIDEO:
                action_btn_txt.setText(AppClass.getAppContext().getString(R.string.watch_video_btn_txt));
                break;

        }
    }

    @Override
    public void onDismiss(android.content.DialogInterface dialog) {
        StopAnimatingActionBtn();
        StopCheckingState();
        ScheduleOffersNotAvailable(false);
        super.onDismiss(dialog);
    }

    /**
     * Reached only through the timeout. Stopping the polling freezes the mode, so the panel stays
     * up.
     */
    private void ActivateNoOffersAvailable() {
        offersNotAvailable.setVisibility(View.VISIBLE);
        StopAnimatingActionBtn();
        StopCheckingState();
    }


    /**
     * A Handler created with no arguments uses the Looper of the thread that constructs the
     * dialog.
     */
    Handler noOffersAvailableHandler = new Handler();
    Runnable noOffersAvailableRunnable = new Runnable() {
        @Override
        public void run() {
            ActivateNoOffersAvailable();
        }
    };

    /**
     * Removes any pending timeout before posting, so at most one is pending, and it fires 10000 ms
     * after the latest call with true.
     */
    void ScheduleOffersNotAvailable(boolean opt) {
        try {
            noOffersAvailableHandler.removeCallbacks(noOffersAvailableRunnable);
        } catch (Exception ignore) {
        }

        if (opt) {
            noOffersAvailableHandler.postDelayed(noOffersAvailableRunnable, 10000);
        }
    }

    /**
     * The first check runs immediately and the loop starts one interval later.
     */
    private void StartCheckingState() {
        SetAppropriateModeForPremiumDialog();
        handlerCheckDialogState.postDelayed(runnableCheckDialogstate, time_for_checking_state);
    }

    /**
     * Nulls the handler and runnable after removing the callbacks, so polling cannot restart on
     * this instance. A repeat call throws NullPointerException inside the try, where it is
     * ignored.
     */
    private void StopCheckingState() {
        try {
            handlerCheckDialogState.removeCallbacks(runnableCheckDialogstate);
            handlerCheckDialogState = null;
            runnableCheckDialogstate = null;
        } catch (Exception ignore) {
        }

    }

    Handler handlerCheckDialogState = new Handler();
    /**
     * Re-posts itself after each check, forming a one-second loop that lasts until
     * StopCheckingState removes it.
     */
    Runnable runnableCheckDialogstate = new Runnable() {
        @Override
        public void run() {
            SetAppropriateModeForPremiumDialog();
            handlerCheckDialogState.postDelayed(runnableCheckDialogstate, time_for_checking_state);
        }
    };

    /**
     * NO_INTERNET keeps the dialog open after GoToWifi so that polling can pick up the restored
     * connection. WATCH_VIDEO closes it after starting the video, and a tap in NO_VIDEO_LOADED is
     * ignored.
     */
    void PerformApropriateAction() {
        switch (current_dialog_mode) {
            case NO_INTERNET:
                dialogInterface.GoToWifi();
                break;

            case WATCH_VIDEO:
                dialogInterface.WatchVideo();
                CloseDialog();
                break;

            case NO_VIDEO_LOADED:
//                Nothing
                break;

            case UNDEFINED:
            default:
                CloseDialog();
                break;
        }
    }

    /**
     * Duration of the tint fade, in milliseconds.
     */
    long animDuration = 300;

    void AnimateActionBtnColorBackground(DIALOG_MODE previous_dialog_mode) {

        // Cancels any fade still running so that two animators never write the button tint at the
        // same time.
        StopAnimatingActionBtn();

        int currentColorRes = current_dialog_mode.getColorR_ID_IOfActionBtn();
        int currentColor = ContextCompat.getColor(AppClass.getAppContext(), currentColorRes);

        int previousColorRes = previous_dialog_mode.getColorR_ID_IOfActionBtn();
        int previousColor = ContextCompat.getColor(AppClass.getAppContext(), previousColorRes);

        // The fade interpolates from the previous mode's color to the current one. The first fade
        // starts from transparent, because the initial mode is UNDEFINED.
        colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), previousColor, currentColor);
        colorAnimation.setDuration(animDuration);
        colorAnimation.setInterpolator(new AccelerateInterpolator());

        ValueAnimator.AnimatorUpdateListener colorAnimatorLis = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // Every frame applies the interpolated color as a MULTIPLY filter on the action
                // button background.
                actionBtn.getBackground().setColorFilter((int) animator.getAnimatedValue(), PorterDuff.Mode.MULTIPLY);
            }
        };

        Animator.AnimatorListener animatorListener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animator animation) {
            }
        };

        // Replaces the AccelerateInterpolator set above, so the fade runs at a constant rate.
        colorAnimation.setInterpolator(new LinearInterpolator());
        colorAnimation.addUpdateListener(colorAnimatorLis);
        colorAnimation.addListener(animatorListener);

        colorAnimation.start();
    }


    /**
     * On the first call colorAnimation is still null; the resulting exception is caught and
     * ignored.
     */
    void StopAnimatingActionBtn() {
        try {
            colorAnimation.cancel();
            colorAnimation = null;
        } catch (Exception ignore) {
        }
    }

}
