/*
 * Full-screen loading overlay that swallows every touch, then slides a mask across a hidden
 * continue label over seven seconds before enabling that label. ShowLoader makes the view visible
 * and starts the animation, asks the listener to load interstitials after 500 ms, and asks it to
 * build the first screen 3850 ms into the animation. A tap on the enabled label disables it and
 * reports ContinueButtonClicked. CloseLoader hides the overlay, reports LoaderClosed and builds
 * the ringtone search table if it is missing. setLoaderInterface has to come before ShowLoader and
 * CloseLoader, because the timers and CloseLoader call the listener directly.
 */
package com.landetor.ringtones.custom.views.loader;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landetor.template.AppClass;
import com.landetor.template.R;
import com.entry.EntryData;
import com.helper.json.ringtones_parsers.ringtones.RingtonesJsonParser;

public class LoaderView extends RelativeLayout {

    Context context;
    TextView continueTxt;
    TextView continueTxtMask;

    /**
     * Receives the loading callbacks; it stays null until setLoaderInterface is called.
     */
    loaderInterface loaderInterface = null;


    public LoaderView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public LoaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public void setLoaderInterface(LoaderView.loaderInterface loaderInterface) {
        this.loaderInterface = loaderInterface;
    }

    public LoaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        // Passing this as the root attaches the layout's children directly to this view.
        View view = View.inflate(this.context, R.layout.loader_view, this);

        continueTxt = view.findViewById(R.id.continueTxt);
        // The label starts empty, disabled and invisible, so it cannot be tapped until
        // AnimationEnded gives it text and enables it.
        continueTxt.setText("");
        continueTxtMask = view.findViewById(R.id.continueMask);
        continueTxt.setEnabled(false);
        continueTxt.setVisibility(View.INVISIBLE);

        continueTxt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling before notifying means a second tap cannot report the click twice.
                continueTxt.setEnabled(false);

                if (loaderInterface != null) {
                    loaderInterface.ContinueButtonClicked();
                }
            }
        });

        //disable screen click
        view.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the touch, so views behind the overlay never receive it.
                return true;
            }
        });

        if (EntryData.FOR_SCR) {
        }
    }

    public void CloseLoader(boolean updateRingtoneList) {
        setVisibility(GONE);
        loaderInterface.LoaderClosed();

        //build the search ringtones table if it doesn't exist yet
        if (!AppClass.getRingtonesSearchDatabase().doesTableExist()) {
            RingtonesJsonParser.GetSearchRingtonesFromJson(AppClass.getAppContext());
        }


        RemoveAllLottieViews();

    }

    /**
     * Only requests a garbage collection; any exception it throws is ignored.
     */
    private void RemoveAllLottieViews() {
        try {
            System.gc();
        } catch (Exception ignored) {

        }
    }


    public void ShowLoader() {
        setVisibility(VISIBLE);
        StartAnimSequence();


        // The no-argument Handler posts to the calling thread's looper, so ShowLoader is expected
        // to run on the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loaderInterface.LoadInterstitials();
            }
        }, 500);
    }

    void StartAnimSequence() {
        // Posting runs the animation on the UI thread after the current work, including the
        // visibility change above, has been handled.
        post(new Runnable() {
            @Override
            public void run() {
                StartIconAnim();
            }
        });
    }

    private void StartIconAnim() {
        StartContinueTxtAnimation();
    }

    private void StartContinueTxtAnimation() {
        // With RELATIVE_TO_SELF the X offset goes from 0 to 1.0 of the mask's own width, and Y
        // stays at 0. For example, a 300 px mask moves from 0 to 300 px.
        float source = 0f;

        //slide the mask across its own width to reveal the label
        TranslateAnimation animation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, source, TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
                TranslateAnimation.RELATIVE_TO_SELF, source, TranslateAnimation.RELATIVE_TO_SELF, source);
        animation.setDuration(7000);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                continueTxt.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The animation does not fill after it ends, so the mask snaps back over the
                // label; hiding it keeps the label uncovered.
                continueTxtMask.setVisibility(INVISIBLE);
                AnimationEnded();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // Clearing any earlier animation first keeps a repeated ShowLoader from stacking runs on
        // the mask.
        continueTxtMask.clearAnimation();
        continueTxtMask.setAnimation(animation);
        animation.start();


        //simultaneously start loading the first screen here, delayed to be 55% of the animation's duration.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loaderInterface.InitializeFirstScreen();
            }
        }, (long) (7000 * .55f));


    }

    public boolean isVisible() {
        // Returns true only for VISIBLE; INVISIBLE and GONE both count as not visible.
        return getVisibility() == VISIBLE;
    }

    private void AnimationEnded() {
        continueTxt.setText(context.getString(R.string.continue_label));
        continueTxt.setEnabled(true);
    }

    /**
     * Callbacks arrive in this order: LoadInterstitials at 500 ms, InitializeFirstScreen at 3850
     * ms, ContinueButtonClicked when the label is tapped, and LoaderClosed from CloseLoader.
     */
    public interface loaderInterface {
        void LoadInterstitials();
        void InitializeFirstScreen();
        void ContinueButtonClicked();
        void LoaderClosed();
    }
}
