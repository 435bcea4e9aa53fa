/*
 * A bottom bar with three mode tabs (popular, explore, favorites), each with a Lottie icon, plus a
 * more-apps button. A tab click first asks the host, through FooterViewInterface, for the current
 * mode and does nothing if that tab is already active. Otherwise it logs an event, resets all
 * three icons to their first frame, plays the chosen icon and then notifies the host. The
 * listeners call the interface directly, so it has to be set before the first click. Activating
 * Explore also stores a preference flag that hides a badge showing Utils.numOfCategories.
 */
package com.landetor.ringtones.custom.views.footerview;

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
import com.landetor.template.fragments.RingtonesFragment;
import com.helper.utils.Utils;

public class FooterView extends RelativeLayout {

    /**
     * Stored by each constructor before init() runs, because inflation and event logging both use
     * it.
     */
    Context context;

    private RelativeLayout most_popular_button;
    private LottieAnimationView most_popular_icon;

    private RelativeLayout explore_button;
    private LottieAnimationView explore_icon;

    private RelativeLayout favorites_button;
    private LottieAnimationView favorites_icon;

    private RelativeLayout more_apps_button;

    private TextView notif_on_explore_txt;

    /**
     * Read by every click listener, both to check the active mode and to report the click.
     */
    FooterViewInterface footerViewInterface;

    public void setFooterViewInterface(FooterViewInterface footerViewInterface) {
        this.footerViewInterface = footerViewInterface;
    }

    /**
     * ReturnActiveState lets the tab listeners skip a tab that is already current. Each Clicked
     * method runs after the footer has already switched its own icons.
     */
    public interface FooterViewInterface {
        RingtonesFragment.ACTIVE_MODE_ENUM ReturnActiveState();

        void PopularClicked();

        void ExploreClicked();

        void FavoritesClicked();

        void MoreAppsClicked();
    }

    public FooterView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public FooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public FooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {

        // Passing this as the root attaches footer_layout's children to this RelativeLayout, so
        // both view and this find the same ids.
        View view = View.inflate(this.context, R.layout.footer_layout, this);
        notif_on_explore_txt = findViewById(R.id.notif_on_explore_txt);

        // Popular
        this.most_popular_icon = view.findViewById(R.id.most_popular_icon_rngt);
        this.most_popular_button = view.findViewById(R.id.most_popular_button);

        // Explore
        this.explore_icon = view.findViewById(R.id.explore_icon_rngt);
        this.explore_button = view.findViewById(R.id.explore_button);

        // Favorites
        this.favorites_icon = view.findViewById(R.id.favorites_icon_rngt);
        this.favorites_button = view.findViewById(R.id.favorites_button);

        // More apps
        this.more_apps_button = view.findViewById(R.id.more_button);

        this.most_popular_button.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                // When the tab is already active, the click is swallowed: nothing is logged, the
                // animation is not replayed and PopularClicked is not called.
                if (footerViewInterface.ReturnActiveState() == RingtonesFragment.ACTIVE_MODE_ENUM.POPULAR_MODE) {
                    return;
                }

                // The event is logged first, then the icons are updated, then the host is called,
                // so the host sees the footer already switched.
                AppClass.LogEventUsingFirebase(context, "btn_ringtones_popular");
                ActivatePopular();
                footerViewInterface.PopularClicked();
            }
        });

        this.explore_button.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                if (footerViewInterface.ReturnActiveState() == RingtonesFragment.ACTIVE_MODE_ENUM.EXPLORE_MODE) {
                    return;
                }

                AppClass.LogEventUsingFirebase(context, "btn_ringtones_explore"); //btn_ringtones_explore
                ActivateExplore();
                footerViewInterface.ExploreClicked();
            }
        });

        this.favorites_button.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                if (footerViewInterface.ReturnActiveState() == RingtonesFragment.ACTIVE_MODE_ENUM.FAVORITES_MODE) {
                    return;
                }

                AppClass.LogEventUsingFirebase(context, "btn_ringtones_favorites"); //btn_ringtones_favorites
                ActivateFavorites();
                footerViewInterface.FavoritesClicked();
            }
        });

        // More-apps has no active state or check, so every click logs and notifies the host.
        this.more_apps_button.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                AppClass.LogEventUsingFirebase(context, "btn_ringtones_more_apps"); //btn_ringtones_more_apps
                footerViewInterface.MoreAppsClicked();
            }
        });

        // The footer starts with the Popular icon played. This does not log an event or call the
        // host, so it works before the interface is set.
        ActivatePopular();
    }

    /**
     * Only the three tab buttons are touched. cancelAnimation followed by setProgress(0) returns
     * each icon to frame 0, so only the icon played next ends up highlighted.
     */
    private void resetButtonsState(){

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
     * Changes only the icons. It skips the active-mode check, the log and PopularClicked, unlike
     * the Explore path below, which goes through the click listener.
     */
    public void ActivatePopularOptionExternaly() {
        ActivatePopular();
    }

    /**
     * This clicks the Explore button, so it goes through Explore's active-mode check and callback.
     */
    public void ActivateExploreOptionExternaly() {
        this.explore_button.performClick();
    }

    private void ActivatePopular() {
        resetButtonsState();

        // The range 0–1 makes playAnimation run the whole animation from its first frame to its
        // last.
        most_popular_icon.setMinAndMaxProgress(0,1);
        most_popular_icon.playAnimation();
    }

    private void ActivateExplore() {
        // The flag is written before SetupExploreNotifVisibility runs, so the badge hides on this
        // first activation. Because the flag is persisted, the badge stays hidden while it remains
        // true.
        AppClass.getSharedPreferences().edit().putBoolean("notif_on_explore_clicked", true).apply();
        SetupExploreNotifVisibility();

        resetButtonsState();

        explore_icon.setMinAndMaxProgress(0,1);
        explore_icon.playAnimation();
    }

    private void ActivateFavorites() {
        resetButtonsState();

        favorites_icon.setMinAndMaxProgress(0,1);
        favorites_icon.playAnimation();
    }

    /**
     * While the flag is false, the badge shows the category count; with Utils.numOfCategories at
     * 12, it reads "12". The count is read at call time, so the text only refreshes when this is
     * called again.
     */
    public void SetupExploreNotifVisibility() {
        if (!AppClass.getSharedPreferences().getBoolean("notif_on_explore_clicked", false)) {
            notif_on_explore_txt.setText(Integer.toString(Utils.numOfCategories));
            notif_on_explore_txt.setVisibility(VISIBLE);
        } else {
            notif_on_explore_txt.setVisibility(GONE);
        }
    }

    /**
     * Returning false without dispatching means neither the footer nor its buttons get the event
     * while blockOnViewPagerScrollActive() is true. The static mainActivityInstance is read on
     * every touch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (MainActivity.mainActivityInstance.blockOnViewPagerScrollActive()) {
            return false;
        }
        return super.dispatchTouchEvent(event);
    }
}
