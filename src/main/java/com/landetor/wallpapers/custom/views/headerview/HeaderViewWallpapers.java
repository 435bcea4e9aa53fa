/*
 * Header bar for the wallpapers screen. It holds a back icon, a title, and settings and search
 * icons, and switches them to match the active wallpapers mode. SetHeaderMode compares the
 * requested mode with lastActiveMode. Entering or leaving POPULAR_MODE slides the back/title group
 * sideways while the title cross-fades; other changes only cross-fade the title; calls without
 * animation set visibility and text directly. Title text comes from ReturnNextHeaderTile, which
 * reads string resources or asks the HeaderInterfaceWallpapers callback. Icon clicks are forwarded
 * to that same callback.
 */
package com.landetor.wallpapers.custom.views.headerview;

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
import com.landetor.template.fragments.WallpapersFragment;
import com.helper.utils.Utils;

public class HeaderViewWallpapers extends RelativeLayout {
    Context context = null;
    /**
     * Starts at POPULAR_MODE, so the first animated switch to any other mode counts as leaving
     * POPULAR and slides the back/title group.
     */
    WallpapersFragment.ACTIVE_MODE_WALLPAERS_ENUM lastActiveMode = WallpapersFragment.ACTIVE_MODE_WALLPAERS_ENUM.POPULAR_MODE;
    View settings_icon, back_icon, anim_mask_back_icon;
    View search_icon_standard_header;
    View back_title_wrap;
    TextView title;
    /**
     * Slide length in milliseconds. Each fade half of the title cross-fade uses half of it (135
     * ms), so fade-out plus fade-in together last as long as one slide.
     */
    private static long headerMovmentDurration = 270;
    /**
     * Stays null until setHeaderInterface is called. The icon clicks and the category, wallpaper
     * and search titles call it without a check, so it must be set before those can happen.
     */
    HeaderInterfaceWallpapers headerInterface;


    public interface HeaderInterfaceWallpapers {
        MainActivity retunMainActivity();
        String returnLastOpenedCategoryName();
        String returnLastUsedWallpaperName();
        String returnLastSearchedWallpaperName();
        void BackClicked();
        void SettingsClicked();
        void SearchClicked();
    }

    public void setHeaderInterface(HeaderInterfaceWallpapers headerInterface){
        this.headerInterface = headerInterface;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning false while the main activity reports its view-pager scroll block stops the
        // event before the header and its icons see it, so no click fires during that scroll. It
        // reads the static MainActivity.mainActivityInstance, which must already exist when
        // touches arrive.
        if(!MainActivity.mainActivityInstance.blockOnViewPagerScrollActive()) return super.dispatchTouchEvent(ev);
        else return false;
    }

    public HeaderViewWallpapers(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public HeaderViewWallpapers(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public HeaderViewWallpapers(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    private void init() {
        // Inflating with this as root makes the found views children of this layout. Every later
        // method uses these references without null checks.
        View view = View.inflate(context, R.layout.wallpapers_header_layout, this);
        back_title_wrap = view.findViewById(R.id.back_title_wrap);
        back_icon = view.findViewById(R.id.back_icon);
        anim_mask_back_icon = view.findViewById(R.id.anim_mask_back_icon);
        title = view.findViewById(R.id.title);
        search_icon_standard_header = view.findViewById(R.id.search_icon_standard_header);
        settings_icon = view.findViewById(R.id.settings_icon);

        back_icon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                headerInterface.BackClicked();
            }
        });
        settings_icon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                headerInterface.SettingsClicked();
            }
        });
        search_icon_standard_header.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                headerInterface.SearchClicked();
            }
        });
    }

    /**
     * Example: lastActiveMode POPULAR, new mode EXPLORE, animate true gives
     * AnimateBackTitleWrapToRight(EXPLORE, false), which slides the group right and reveals the
     * back icon. Going from EXPLORE back to POPULAR passes true and slides it left. EXPLORE to
     * FAVORITES only cross-fades the title.
     */
    public void SetHeaderMode(WallpapersFragment.ACTIVE_MODE_WALLPAERS_ENUM active_mode_enum, boolean animate) {
        boolean isAnimationNeeded = animate;

        // A search single-wallpaper header always switches instantly, whatever animate says.
        if(active_mode_enum == WallpapersFragment.ACTIVE_MODE_WALLPAERS_ENUM.SEARCH_SINGLE_WALLPAPER_MODE)isAnimationNeeded = false;

        if (isAnimationNeeded) {
            // POPULAR to POPULAR with animation only cross-fades the title.
            if (lastActiveMode == WallpapersFragment.ACTIVE_MODE_WALLPAERS_ENUM.POPULAR_MODE && active_mode_enum != WallpapersFragment.ACTIVE_MODE_WALLPAERS_ENUM.POPULAR_MODE)
                AnimateBackTitleWrapToRight(active_mode_enum, false);
            else if(active_mode_enum == WallpapersFragment.ACTIVE_MODE_WALLPAERS_ENUM.POPULAR_MODE && lastActiveMode != WallpapersFragment.ACTIVE_MODE_WALLPAERS_ENUM.POPULAR_MODE)
                AnimateBackTitleWrapToRight(active_mode_enum, true);
            else
                AnimateTitle(active_mode_enum);

            } else {
            // Without animation the back icon is hidden only in POPULAR_MODE, and the title text
            // is replaced at once.
            if(active_mode_enum == WallpapersFragment.ACTIVE_MODE_WALLPAERS_ENUM.POPULAR_MODE)back_icon.setVisibility(GONE);
                else back_icon.setVisibility(VISIBLE);
            title.setText(ReturnNextHeaderTile(active_mode_enum));
        }

        // INVISIBLE rather than GONE, so in settings mode both icons keep their layout space while
        // hidden.
        if(active_mode_enum == WallpapersFragment.ACTIVE_MODE_WALLPAERS_ENUM.SETTINGS_MODE){
            settings_icon.setVisibility(INVISIBLE);
            search_icon_standard_header.setVisibility(INVISIBLE);
        } else {
            settings_icon.setVisibility(VISIBLE);
            search_icon_standard_header.setVisibility(VISIBLE);
        }
        // Recorded on both the animated and the instant path, so the next animated call compares
        // against the mode actually shown.
        lastActiveMode = active_mode_enum;
    }


    /**
     * The title fades to zero over half the duration, its text is swapped while fully transparent,
     * then it fades back in. Calling clearAnimation first cancels any fade still running, so a
     * quick second call restarts from full alpha.
     */
    private void AnimateTitle(final WallpapersFragment.ACTIVE_MODE_WALLPAERS_ENUM next_active_mode_enum) {
        AlphaAnimation alphaDownAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaDownAnimation.setDuration((long) (headerMovmentDurration / 2f));
        final AlphaAnimation alphaUpAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaUpAnimation.setDuration((long) (headerMovmentDurration / 2f));
        alphaDownAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The text is looked up when the fade-out ends, so callback-supplied names are
                // read at that moment, not when SetHeaderMode was called.
                title.setText(ReturnNextHeaderTile(next_active_mode_enum));
                title.clearAnimation();
                title.setAnimation(alphaUpAnimation);
                alphaUpAnimation.start();
            }
        });

        title.clearAnimation();
        title.setAnimation(alphaDownAnimation);
        alphaDownAnimation.start();
    }

    /**
     * Fixed labels come from resources through the application context. Category, single-wallpaper
     * and searched-wallpaper names come from headerInterface. Any mode not listed gets an empty
     * title.
     */
    private String ReturnNextHeaderTile(WallpapersFragment.ACTIVE_MODE_WALLPAERS_ENUM mode) {

        if (mode == WallpapersFragment.ACTIVE_MODE_WALLPAERS_ENUM.EXPLORE_MODE)
            return AppClass.getAppContext().getString(R.string.explore_label);
        else if (mode == WallpapersFragment.ACTIVE_MODE_WALLPAERS_ENUM.POPULAR_MODE)
            return AppClass.getAppContext().getString(R.string.app_name);
        else if (mode == WallpapersFragment.ACTIVE_MODE_WALLPAERS_ENUM.FAVORITES_MODE)
            return AppClass.getAppContext().getString(R.string.favorites_label);
        else if(mode == WallpapersFragment.ACTIVE_MODE_WALLPAERS_ENUM.WALLPAPERS_CATEGORY_MODE)
            return headerInterface.returnLastOpenedCategoryName();
        else if(mode == WallpapersFragment.ACTIVE_MODE_WALLPAERS_ENUM.SINGLE_WALLPAPER_MODE)
            return headerInterface.returnLastUsedWallpaperName();
        else if(mode == WallpapersFragment.ACTIVE_MODE_WALLPAERS_ENUM.SETTINGS_MODE)
            return AppClass.getAppContext().getString(R.string.settings_label);
        else if(mode == WallpapersFragment.ACTIVE_MODE_WALLPAERS_ENUM.SEARCH_SINGLE_WALLPAPER_MODE)
            return headerInterface.returnLastSearchedWallpaperName();
        else return "";
    }

    /**
     * The distance is the back icon width plus its left margin, both converted from dimens to
     * pixels. With isJustTransition false (leaving POPULAR) the group moves right by that
     * distance; with true (returning to POPULAR) it moves left. For example, a 24 px icon with a
     * 16 px margin gives +40 or -40.
     */
    private void AnimateBackTitleWrapToRight(final WallpapersFragment.ACTIVE_MODE_WALLPAERS_ENUM next_active_mode_enum, final boolean isJustTransition) {
        int toXDelta = Utils.ReturnPixelValueFromDimensDP(R.dimen.ico_back_width) + Utils.ReturnPixelValueFromDimensDP(R.dimen.header_back_btn_left_margin);
        if(isJustTransition)toXDelta *=-1;
        // ABSOLUTE pixel offsets; only X changes, starting from the group's current laid-out
        // position.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, toXDelta, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
        translateAnimation.setDuration(headerMovmentDurration);

        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The mask slide runs only when the back icon is being revealed. The title
                // cross-fade always starts together with the slide, so the two finish at the same
                // time.
                if(!isJustTransition)AnimateBackAnimMaskView();
                AnimateTitle(next_active_mode_enum);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // A TranslateAnimation only moves what is drawn, so clearing it returns the group
                // to its laid-out position. The back icon visibility is switched in this same
                // step: GONE when returning to POPULAR, VISIBLE otherwise.
                back_title_wrap.clearAnimation();
                if(isJustTransition)back_icon.setVisibility(GONE);
                else back_icon.setVisibility(VISIBLE);
            }
        });

        back_title_wrap.clearAnimation();
        back_title_wrap.setAnimation(translateAnimation);
        translateAnimation.start();
    }

    /**
     * Slides the mask from the left by the same icon-plus-margin distance back to its layout
     * position, over the same duration as the group slide. It is visible only while moving.
     */
    private void AnimateBackAnimMaskView() {
        int fromXDelta = -(Utils.ReturnPixelValueFromDimensDP(R.dimen.ico_back_width) + Utils.ReturnPixelValueFromDimensDP(R.dimen.header_back_btn_left_margin));
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, fromXDelta, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
        translateAnimation.setDuration(headerMovmentDurration);

        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                anim_mask_back_icon.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                anim_mask_back_icon.setVisibility(INVISIBLE);
            }
        });

        anim_mask_back_icon.clearAnimation();
        anim_mask_back_icon.setAnimation(translateAnimation);
        translateAnimation.start();
    }


}
