/*
 * A top bar with a title, a back icon inside a sliding group, a mask view, and search and settings
 * icons. SetHeaderMode is the entry point: it compares the requested mode with lastActiveMode,
 * picks either an instant update or one of two animations, and then records the new mode. Title
 * text comes from ReturnNextHeaderTile, which uses string resources for fixed modes and asks
 * HeaderInterface for category and ringtone names. Clicks on back, search and settings are
 * forwarded to HeaderInterface, and touches are dropped while MainActivity reports its view pager
 * scroll block.
 */
package com.landetor.ringtones.custom.views.headerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landetor.template.AppClass;
import com.landetor.template.MainActivity;
import com.landetor.template.R;
import com.landetor.template.fragments.RingtonesFragment;
import com.helper.utils.Utils;

public class HeaderView extends RelativeLayout {

    /**
     * The slide takes 270 ms, and each title fade half takes (long)(270 / 2.0f) = 135 ms, so a
     * fade-out plus fade-in spans the same time as the slide.
     */
    private static long headerMovmentDurration = 270;

    TextView title;

    View anim_mask_back_icon;
    View back_title_wrap;
    View back_icon;

    View search_icon_standard_header, settings_icon;

    /**
     * Starts as POPULAR_MODE, so the first animated switch to any other mode takes the slide-in
     * branch. The back icon's actual first visibility comes from the layout.
     */
    RingtonesFragment.ACTIVE_MODE_ENUM lastActiveMode = RingtonesFragment.ACTIVE_MODE_ENUM.POPULAR_MODE;

    HeaderInterface headerInterface;

    Context context;

    public void setHeaderInterface(HeaderInterface headerInterface) {
        this.headerInterface = headerInterface;
    }

    /**
     * The three name getters are called when the title text is computed. On animated changes that
     * happens at the end of the fade-out, 135 ms after SetHeaderMode, so they return whatever the
     * host holds at that moment.
     */
    public interface HeaderInterface {
        void BackClicked();
        void SearchClicked();
        void SettingsClicked();
        String returnLastUsedRingtoneName();
        String returnLastSearchedRingtoneName();
        String returnLastOpenedCategoryName();
        MainActivity retunMainActivity();
    }

    public HeaderView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public HeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public HeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        View view = View.inflate(this.context, R.layout.header_layout, this);

        back_title_wrap = view.findViewById(R.id.back_title_wrap);
        back_icon = view.findViewById(R.id.back_icon);
        anim_mask_back_icon = view.findViewById(R.id.anim_mask_back_icon);
        title = view.findViewById(R.id.title);

        search_icon_standard_header = view.findViewById(R.id.search_icon_standard_header);
        settings_icon = view.findViewById(R.id.settings_icon);

        back_icon.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                headerInterface.BackClicked();
            }
        });

        settings_icon.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                headerInterface.SettingsClicked();
            }
        });

        search_icon_standard_header.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                headerInterface.SearchClicked();
            }
        });
    }

    /**
     * Popular is the only mode without a back button. Leaving Popular slides it in, returning to
     * Popular slides it out, and any other change only fades the title.
     */
    public void SetHeaderMode(RingtonesFragment.ACTIVE_MODE_ENUM next_active_mode_enum, boolean animate) {

        // Search results always switch instantly: the back icon is made visible and the title is
        // set in the same call.
        if (next_active_mode_enum == RingtonesFragment.ACTIVE_MODE_ENUM.SEARCH_SINGLE_SOUND_MODE) {
            animate = false;
        }

        // Examples: POPULAR to EXPLORE slides in; EXPLORE to POPULAR slides out (reverse); EXPLORE
        // to FAVORITES only fades; POPULAR to POPULAR also reaches the fade branch and fades to
        // the same title.
        if (animate) {
            if (lastActiveMode == RingtonesFragment.ACTIVE_MODE_ENUM.POPULAR_MODE && next_active_mode_enum != RingtonesFragment.ACTIVE_MODE_ENUM.POPULAR_MODE) {
                AnimateBackTitleWrapToRight(next_active_mode_enum, false);
            } else if (next_active_mode_enum == RingtonesFragment.ACTIVE_MODE_ENUM.POPULAR_MODE && lastActiveMode != RingtonesFragment.ACTIVE_MODE_ENUM.POPULAR_MODE) {
                AnimateBackTitleWrapToRight(next_active_mode_enum, true);
            } else {
                AnimateTitle(next_active_mode_enum);
            }
        }
        else {
            // The instant path sets the back icon's visibility and the title directly, and leaves
            // the group's translation alone.
            if (next_active_mode_enum == RingtonesFragment.ACTIVE_MODE_ENUM.POPULAR_MODE) {
                back_icon.setVisibility(GONE);
            }
            else {
                back_icon.setVisibility(VISIBLE);
            }

            title.setText(ReturnNextHeaderTile(next_active_mode_enum));
        }

        if (next_active_mode_enum == RingtonesFragment.ACTIVE_MODE_ENUM.SETTINGS_MODE)
        {
            // INVISIBLE rather than GONE keeps both icons' space in the layout while settings is
            // shown.
            settings_icon.setVisibility(INVISIBLE);
            search_icon_standard_header.setVisibility(INVISIBLE);

        }
        else
        {
            settings_icon.setVisibility(VISIBLE);
            search_icon_standard_header.setVisibility(VISIBLE);
        }

        // Updated right after the animations start. The next call compares against this value even
        // if an earlier animation is still running; the running animations use their own captured
        // mode.
        lastActiveMode = next_active_mode_enum;
    }


    // Animations
    private void AnimateTitle(RingtonesFragment.ACTIVE_MODE_ENUM next_active_mode_enum) {

        AlphaAnimation alphaDownAnimation = new AlphaAnimation(1.0f, 0.0f);
        // 270 / 2.0f = 135.0, cast to 135 ms for each half.
        alphaDownAnimation.setDuration((long) (headerMovmentDurration / 2.0f));

        final AlphaAnimation alphaUpAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaUpAnimation.setDuration((long) (headerMovmentDurration / 2.0f));

        alphaDownAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // The text is swapped only once the title is fully transparent, and the fade-in
                // then starts from alpha 0.
                title.setText(ReturnNextHeaderTile(next_active_mode_enum));

                title.clearAnimation();
                title.setAnimation(alphaUpAnimation);
                alphaUpAnimation.start();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


        // Clearing first drops any fade still attached to the title, so the new fade-out starts
        // from full opacity.
        title.clearAnimation();
        title.setAnimation(alphaDownAnimation);
        alphaDownAnimation.start();
    }

    /**
     * Category, single-sound and search-sound titles come from the host and can be any string it
     * returns. Any mode not listed gets an empty title.
     */
    private String ReturnNextHeaderTile(RingtonesFragment.ACTIVE_MODE_ENUM next_active_mode_enum) {

        if (next_active_mode_enum == RingtonesFragment.ACTIVE_MODE_ENUM.EXPLORE_MODE) {
            return AppClass.getAppContext().getString(R.string.explore_label);
        }
        else if (next_active_mode_enum == RingtonesFragment.ACTIVE_MODE_ENUM.POPULAR_MODE) {
            return AppClass.getAppContext().getString(R.string.app_name);
        }
        else if (next_active_mode_enum == RingtonesFragment.ACTIVE_MODE_ENUM.FAVORITES_MODE) {
            return AppClass.getAppContext().getString(R.string.favorites_label);
        }
        else if (next_active_mode_enum == RingtonesFragment.ACTIVE_MODE_ENUM.CATEGORY_RINGTONES_MODE) {
            return headerInterface.returnLastOpenedCategoryName();
        }
        else if (next_active_mode_enum == RingtonesFragment.ACTIVE_MODE_ENUM.SINGLE_SOUND_MODE) {
            return headerInterface.returnLastUsedRingtoneName();
        }
        else if (next_active_mode_enum == RingtonesFragment.ACTIVE_MODE_ENUM.SETTINGS_MODE) {
            return AppClass.getAppContext().getString(R.string.settings_label);
        }
        else if (next_active_mode_enum == RingtonesFragment.ACTIVE_MODE_ENUM.SEARCH_SINGLE_SOUND_MODE) {
            return headerInterface.returnLastSearchedRingtoneName();
        }
        else {
            return "";
        }
    }

    private void AnimateBackTitleWrapToRight(final RingtonesFragment.ACTIVE_MODE_ENUM next_active_mode_enum, final boolean reverse) {
        // The shift is the back icon width plus its left margin, in pixels. For example, if these
        // are 48 and 32 pixels, the group moves +80 when sliding in; the reverse case negates it
        // to −80.
        int size_of_back_btn_wrap = Utils.ReturnPixelValueFromDimensDP(R.dimen.ico_back_width) +
                Utils.ReturnPixelValueFromDimensDP(R.dimen.header_back_btn_left_margin);

        if (reverse) {
            size_of_back_btn_wrap = -1 * size_of_back_btn_wrap;
        }

        // The deltas are in pixels. The group ends back at its layout position, and only the back
        // icon's visibility changes at the end.
        TranslateAnimation transformationAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, size_of_back_btn_wrap, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f);
        transformationAnimation.setDuration(headerMovmentDurration);

        transformationAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

                // The mask plays only when the back icon is arriving. The title fade starts
                // together with the slide, so its two 135 ms halves end with the 270 ms slide.
                if (!reverse) {
                    AnimateBackAnimMaskView();
                }

                AnimateTitle(next_active_mode_enum);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // The back icon's visibility changes only here, so it keeps its earlier state for
                // the whole slide.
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

        // Any earlier slide on the group is cleared so two translations never stack.
        back_title_wrap.clearAnimation();
        back_title_wrap.setAnimation(transformationAnimation);
        transformationAnimation.start();
    }

    /**
     * This slides the mask in from the left, by the back button's width plus its margin, while the
     * icon appears.
     * The mask is shown only for the duration of this animation.
     */
    private void AnimateBackAnimMaskView() {

        // A negative start offset puts the mask left of its layout position, and its end value of
        // 0 brings it back there.
        int size_of_anim_mask_wrap = -(Utils.ReturnPixelValueFromDimensDP(R.dimen.ico_back_width) +
                Utils.ReturnPixelValueFromDimensDP(R.dimen.header_back_btn_left_margin));

        TranslateAnimation transformationAnimation = new TranslateAnimation(Animation.ABSOLUTE, size_of_anim_mask_wrap, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f);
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

        // The same clear-then-set pattern as the title and group, so a repeated slide-in restarts
        // the mask from its offset.
        anim_mask_back_icon.clearAnimation();
        anim_mask_back_icon.setAnimation(transformationAnimation);
        transformationAnimation.start();
    }

     @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // While the scroll block is active, the header's back, search and settings icons get no
        // touches.
        if (MainActivity.mainActivityInstance.blockOnViewPagerScrollActive()) {
            return false;
        }
        return super.dispatchTouchEvent(event);
    }

}
