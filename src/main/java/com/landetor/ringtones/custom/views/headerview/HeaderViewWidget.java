/*
 * A smaller header for the widget configuration screen, with only a back icon and a title, driven
 * by WidgetConfigActivity's modes. SetHeaderMode follows the same scheme as the app header:
 * CATEGORY_MODE has no back icon, leaving it slides the title group right and shows the mask,
 * returning slides it back, and other changes only fade the title. lastActiveMode holds the
 * previous mode for that comparison. Unlike the app header, this one has no search or settings
 * icons, no mode that forces an instant change, and no touch blocking.
 */
package com.landetor.ringtones.custom.views.headerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landetor.template.AppClass;
import com.landetor.template.R;
import com.helper.utils.Utils;
import com.helper.widget.WidgetConfigActivity;

public class HeaderViewWidget extends RelativeLayout {

    /**
     * 270 ms for the slide, split into two 135 ms halves for the title fade.
     */
    private static long headerMovmentDurration = 270;

    TextView title;

    View anim_mask_back_icon;
    View back_title_wrap;
    View back_icon;

    /**
     * Starts as CATEGORY_MODE, so the first animated switch to RINGTONE_MODE slides the back icon
     * in.
     */
    WidgetConfigActivity.WIDGET_CONFIG_ACT_MODE lastActiveMode = WidgetConfigActivity.WIDGET_CONFIG_ACT_MODE.CATEGORY_MODE;

    HeaderInterface headerInterface;

    Context context;

    public void setHeaderInterface(HeaderInterface headerInterface) {
        this.headerInterface = headerInterface;
    }

    /**
     * returnLastOpenedCategoryName is read at the moment the title text is computed, which on
     * animated changes is at the end of the fade-out.
     */
    public interface HeaderInterface {
        void BackClicked();

        String returnLastOpenedCategoryName();
    }

    public HeaderViewWidget(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public HeaderViewWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public HeaderViewWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        View view = View.inflate(this.context, R.layout.header_widget_layout, this);

        back_title_wrap = view.findViewById(R.id.back_title_wrap);
        back_icon = view.findViewById(R.id.back_icon);
        anim_mask_back_icon = view.findViewById(R.id.anim_mask_back_icon);
        title = view.findViewById(R.id.title);

        back_icon.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                headerInterface.BackClicked();
            }
        });
    }

    public void SetHeaderMode(WidgetConfigActivity.WIDGET_CONFIG_ACT_MODE next_active_mode_enum, boolean animate) {
        // Examples: CATEGORY to RINGTONE slides in; RINGTONE to CATEGORY slides out; CATEGORY to
        // CATEGORY reaches the fade branch and fades to the same title.
        if (animate) {
            if (lastActiveMode == WidgetConfigActivity.WIDGET_CONFIG_ACT_MODE.CATEGORY_MODE && next_active_mode_enum != WidgetConfigActivity.WIDGET_CONFIG_ACT_MODE.CATEGORY_MODE) {
                AnimateBackTitleWrapToRight(next_active_mode_enum, false);
            } else if (next_active_mode_enum == WidgetConfigActivity.WIDGET_CONFIG_ACT_MODE.CATEGORY_MODE && lastActiveMode != WidgetConfigActivity.WIDGET_CONFIG_ACT_MODE.CATEGORY_MODE) {
                AnimateBackTitleWrapToRight(next_active_mode_enum, true);
            } else {
                AnimateTitle(next_active_mode_enum);
            }
        }
        else {
            // The instant path sets visibility and title directly, without moving the group.
            if (next_active_mode_enum == WidgetConfigActivity.WIDGET_CONFIG_ACT_MODE.CATEGORY_MODE) {
                back_icon.setVisibility(GONE);
            }
            else {
                back_icon.setVisibility(VISIBLE);
            }

            title.setText(ReturnNextHeaderTile(next_active_mode_enum));
        }

        // Recorded right after the animations start, so the next call compares against the new
        // mode even mid-animation.
        lastActiveMode = next_active_mode_enum;
    }


    // Animations
    private void AnimateTitle(WidgetConfigActivity.WIDGET_CONFIG_ACT_MODE next_active_mode_enum) {

        AlphaAnimation alphaDownAnimation = new AlphaAnimation(1.0f, 0.0f);
        // (long)(270 / 2.0f) = 135 ms for each half.
        alphaDownAnimation.setDuration((long) (headerMovmentDurration / 2.0f));

        final AlphaAnimation alphaUpAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaUpAnimation.setDuration((long) (headerMovmentDurration / 2.0f));

        alphaDownAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // The title is swapped while fully transparent, then the fade-in starts from alpha
                // 0.
                title.setText(ReturnNextHeaderTile(next_active_mode_enum));

                title.clearAnimation();
                title.setAnimation(alphaUpAnimation);
                alphaUpAnimation.start();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


        // Clearing first drops any fade still running, so the new fade-out starts from full
        // opacity.
        title.clearAnimation();
        title.setAnimation(alphaDownAnimation);
        alphaDownAnimation.start();
    }

    private String ReturnNextHeaderTile(WidgetConfigActivity.WIDGET_CONFIG_ACT_MODE next_active_mode_enum) {

        // CATEGORY_MODE shows the app name and RINGTONE_MODE shows the host's category name. Any
        // other mode falls through to an empty title.
        if (next_active_mode_enum == WidgetConfigActivity.WIDGET_CONFIG_ACT_MODE.CATEGORY_MODE) {
            return AppClass.getAppContext().getString(R.string.app_name);
        }
        if (next_active_mode_enum == WidgetConfigActivity.WIDGET_CONFIG_ACT_MODE.RINGTONE_MODE) {
            return headerInterface.returnLastOpenedCategoryName();
        }

        return "";
    }

    private void AnimateBackTitleWrapToRight(final WidgetConfigActivity.WIDGET_CONFIG_ACT_MODE next_active_mode_enum, final boolean reverse) {
        // The shift is the back icon width plus its left margin, in pixels; reverse negates it, so
        // +80 becomes −80.
        int size_of_back_btn_wrap = Utils.ReturnPixelValueFromDimensDP(R.dimen.ico_back_width) +
                Utils.ReturnPixelValueFromDimensDP(R.dimen.header_back_btn_left_margin);

        if (reverse) {
            size_of_back_btn_wrap = -1 * size_of_back_btn_wrap;
        }

        // RELATIVE_TO_SELF has no effect with 0 Y deltas; the X deltas are in pixels.
        TranslateAnimation transformationAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, size_of_back_btn_wrap, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        transformationAnimation.setDuration(headerMovmentDurration);

        transformationAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The title fade starts with the slide, so both finish together after 270 ms.
                AnimateTitle(next_active_mode_enum);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // Visibility changes only after the slide, so the back icon keeps its earlier
                // state while the group moves.
                back_title_wrap.clearAnimation();

                if (reverse) {
                    back_icon.setVisibility(GONE);
                } else {
                    back_icon.setVisibility(VISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        back_title_wrap.clearAnimation();
        back_title_wrap.setAnimation(transformationAnimation);
        transformationAnimation.start();

        // The mask is started right after the group's slide, so both run over the same 270 ms, and
        // only when sliding in.
        if (!reverse) {
            AnimateBackAnimMaskView();
        }
    }

    private void AnimateBackAnimMaskView() {

        // The negative start offset places the mask left of its layout position; the end value of
        // 0 returns it there.
        int size_of_anim_mask_wrap = -(Utils.ReturnPixelValueFromDimensDP(R.dimen.ico_back_width) +
                Utils.ReturnPixelValueFromDimensDP(R.dimen.header_back_btn_left_margin));

        // The mask slides in from the left, by the back icon width plus its margin, and stays
        // visible only while it moves.
        TranslateAnimation transformationAnimation = new TranslateAnimation(Animation.ABSOLUTE, size_of_anim_mask_wrap, Animation.ABSOLUTE, 0, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        transformationAnimation.setDuration(headerMovmentDurration);

        transformationAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                anim_mask_back_icon.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                anim_mask_back_icon.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Clearing first lets a repeated slide-in restart the mask from its offset.
        anim_mask_back_icon.clearAnimation();
        anim_mask_back_icon.setAnimation(transformationAnimation);
        transformationAnimation.start();
    }
}
