/*
 * A footer bar for a wallpapers screen with popular, explore, favorites and more-apps buttons.
 * Each tap logs a Firebase event and reports to the FooterViewInterface listener. The popular,
 * explore and favorites buttons first ask the listener for the active mode and do nothing if their
 * mode is already active; otherwise they reset the three icons and play the tapped icon's Lottie
 * animation. The explore path also marks every unlocked category as seen and refreshes a badge
 * that counts unlocked, unseen categories. setFooterViewInterface must be called before the first
 * tap, because each handler calls the listener directly.
 */
package com.landetor.wallpapers.custom.views.footerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.landetor.template.AppClass;
import com.landetor.template.MainActivity;
import com.landetor.template.R;
import com.landetor.template.fragments.WallpapersFragment;
import com.landetor.wallpapers.models.WallapersCategoryModel;
import com.helper.utils.Utils;

import java.util.HashMap;

public class FooterViewWallpapers extends RelativeLayout {


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Returning false means neither this view nor its children get the event while the main
        // activity reports the block. This relies on MainActivity.mainActivityInstance being set.
        if(MainActivity.mainActivityInstance.blockOnViewPagerScrollActive()){
            return false;
        }

        return super.dispatchTouchEvent(ev);
    }

    Context context;

    public interface FooterViewInterface{
        void PopularClicked();
        void ExploreClicked();
        void FavoritesClicked();
        void MoreAppsClicked();
        /**
         * The active mode is kept by the listener, not by this view; the click handlers compare
         * against it to ignore repeat taps.
         */
        WallpapersFragment.ACTIVE_MODE_WALLPAERS_ENUM ReturnActiveState();
    }


    FooterViewInterface footerViewInterface;


    public void setFooterViewInterface(FooterViewInterface footerViewInterface) {
        this.footerViewInterface = footerViewInterface;
    }

    public FooterViewWallpapers(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public FooterViewWallpapers(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    public FooterViewWallpapers(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private LottieAnimationView most_popular_icon, explore_icon, favorites_icon;
    private RelativeLayout most_popular_button, explore_button, favorites_button, more_apps_button;
    private TextView notif_on_explore_txt;

    private void init(){

        View layout = View.inflate(context, R.layout.wallpapers_footer_layout, this);

        // View.inflate with this as root returns this view, so findViewById here and
        // layout.findViewById below search the same tree.
        notif_on_explore_txt = findViewById(R.id.notif_on_explore_txt);

        most_popular_icon = layout.findViewById(R.id.most_popular_icon);
        most_popular_button = layout.findViewById(R.id.most_popular_button);

        explore_icon = layout.findViewById(R.id.explore_icon);
        explore_button = layout.findViewById(R.id.explore_button);

        favorites_icon = layout.findViewById(R.id.favorites_icon);
        favorites_button = layout.findViewById(R.id.favorites_button);

        more_apps_button = layout.findViewById(R.id.more_button);

        most_popular_button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // A tap on the tab that is already active returns here, so there is no log, no
                // restarted animation and no listener call.
                if(footerViewInterface.ReturnActiveState() == WallpapersFragment.ACTIVE_MODE_WALLPAERS_ENUM.POPULAR_MODE)
                    return;

                AppClass.LogEventUsingFirebase(context,"btn_wallpapers_popular");

                // The highlight is updated before the listener is told about the change.
                ActivatePopular();
                footerViewInterface.PopularClicked();
            }
        });

        explore_button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if(footerViewInterface.ReturnActiveState() == WallpapersFragment.ACTIVE_MODE_WALLPAERS_ENUM.EXPLORE_MODE)
                    return;

                AppClass.LogEventUsingFirebase(context,"btn_wallpapers_explore");

                ActivateExplore();
                footerViewInterface.ExploreClicked();
            }
        });

        favorites_button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if(footerViewInterface.ReturnActiveState() == WallpapersFragment.ACTIVE_MODE_WALLPAERS_ENUM.FAVORITES_MODE)
                    return;

                AppClass.LogEventUsingFirebase(context,"btn_wallpapers_favorites");

                ActivateFavorites();
                footerViewInterface.FavoritesClicked();
            }
        });

        // More apps has no active-mode check, so every tap logs the event and calls the listener.
        more_apps_button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                AppClass.LogEventUsingFirebase(context,"btn_wallpapers_more_apps");

                footerViewInterface.MoreAppsClicked();
            }
        });

        // Popular is highlighted at construction without logging or notifying the listener.
        ActivatePopular();
    }

    /**
     * Resets only the three tab icons. cancelAnimation stops any icon still playing, and
     * setProgress(0) shows its first frame.
     */
    private void resetButtonsState()
    {
        most_popular_button.setEnabled(true);
        most_popular_icon.cancelAnimation();
        most_popular_icon.setProgress(0);

        explore_button.setEnabled(true);
        explore_icon.cancelAnimation();
        explore_icon.setProgress(0);

        favorites_button.setEnabled(true);
        favorites_icon.cancelAnimation();
        favorites_icon.setProgress(0);
    }

    /**
     * This highlights popular without logging or calling the listener. The explore variant goes
     * through performClick, so it runs the full handler: the mode check, the log, marking
     * categories seen and the listener call.
     */
    public void ActivatePopularOptionExternaly(){ this.ActivatePopular(); }
    public void ActivateExploreOptionExternaly(){ this.explore_button.performClick(); }

    private void ActivatePopular(){
        resetButtonsState();
        most_popular_icon.setMinAndMaxProgress(0,1);
        most_popular_icon.playAnimation();
    }

    /**
     * Only unlocked categories are marked. Locked ones keep their unseen state, so they can add to
     * the badge once unlocked.
     */
    private void SetAllCurrentCategoriesAsSeen() // called when explore is clicked
    {
        HashMap<Integer, WallapersCategoryModel> curMap = Utils.ReturnFinalHashMapWallapersCategories(context);

        for (Integer i: curMap.keySet()) {
            WallapersCategoryModel wcm = curMap.get(i);
            if(wcm.isCategoryUnlocked())
            {
                wcm.SetCategoryAlreadySeen();
            }
        }
    }


    /**
     * Counts categories that are both unlocked and not yet seen. For example, with A unlocked and
     * unseen, B unlocked and seen, and C locked and unseen, the result is 1.
     */
    private int ReturnNumberOfNotSeenAndUnlockedCats(){
        int ret = 0;
        HashMap<Integer, WallapersCategoryModel> curMap = Utils.ReturnFinalHashMapWallapersCategories(context);
        for (Integer i: curMap.keySet()) {
            WallapersCategoryModel wcm = curMap.get(i);
            if(wcm.isCategoryUnlocked())
            {
                if(!wcm.isCategoryAlreadySeen())
                {
                    ret++;
                }
            }
        }
        return ret;
    }


    private void ActivateExplore(){

        // Categories are marked before the badge is refreshed, so the count reflects this visit to
        // explore.
        SetAllCurrentCategoriesAsSeen();
        SetupExploreNotifVisibility();

        resetButtonsState();
        explore_icon.setMinAndMaxProgress(0,1);
        explore_icon.playAnimation();
    }

    private void ActivateFavorites(){
        resetButtonsState();
        favorites_icon.setMinAndMaxProgress(0,1);
        favorites_icon.playAnimation();
    }

    /**
     * A count above zero is shown as its number, for example 3 becomes "3". Zero uses GONE, so the
     * badge takes no space in the layout.
     */
    public void SetupExploreNotifVisibility()
    {
        int numberOfNotSeenAndUnlockedCats = ReturnNumberOfNotSeenAndUnlockedCats();
        if(numberOfNotSeenAndUnlockedCats > 0)
        {
            notif_on_explore_txt.setText(Integer.toString(numberOfNotSeenAndUnlockedCats));
            notif_on_explore_txt.setVisibility(View.VISIBLE);
        }
        else
        {
            notif_on_explore_txt.setVisibility(View.GONE);
        }
    }
}
