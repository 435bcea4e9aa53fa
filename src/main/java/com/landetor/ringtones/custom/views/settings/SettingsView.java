/*
 * Builds a settings panel from the settings_view layout and turns each tapped row into a call on
 * the SettingsViewInterface set by the host. It shows the rate row only while the device is online
 * and the user has not rated yet. Every constructor stores the context and runs init, which wires
 * the rows and does the first rate-row check. onVisibilityChanged repeats that check on each
 * visibility change. setSettingsViewInterface must be called before any row is tapped, because the
 * click handlers call the interface with no null check.
 */
package com.landetor.ringtones.custom.views.settings;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landetor.template.AppClass;
import com.landetor.template.R;
import com.helper.rate.RateHelper;
import com.helper.utils.Utils;

public class SettingsView extends RelativeLayout {


    /**
     * Callbacks the host implements; each one matches one tappable row in the layout.
     */
    public interface SettingsViewInterface {
        void ShowRateDialogs();
        void ShareApp();
        void PrivacyPolicy();
        void MoreApps();
        void Widget();
    }

    SettingsViewInterface settingsViewInterface;
    Context context;
    View rateWrapper;
    TextView app_version_tv;
    RelativeLayout brandingBackground;

    /**
     * Any exception from the online or rated check is swallowed, and the row keeps the visibility
     * it had.
     */
    private void UpdateRateVisibility() {
        try {
            if (Utils.isOnline(AppClass.getAppContext()) && !RateHelper.CheckIfUserRated(AppClass.getAppContext())) {
                rateWrapper.setVisibility(VISIBLE);
            } else {
                rateWrapper.setVisibility(GONE);
            }
        } catch (Exception e) {

        }
    }

    public void SetBrandingBackgroundColor(int newColor){
        // mutate gives this view its own copy of the background drawable, so the filter does not
        // spread to other views that share the resource. MULTIPLY scales each colour channel, so
        // white areas take newColor exactly and darker areas stay darker.
        brandingBackground.getBackground().mutate().setColorFilter(newColor, PorterDuff.Mode.MULTIPLY);
    }

    public void setSettingsViewInterface(SettingsViewInterface settingsViewInterface) {
        this.settingsViewInterface = settingsViewInterface;
    }

    public SettingsView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public SettingsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    public SettingsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

            UpdateRateVisibility();


    }

    private void init(){

        // With this as the root, inflate attaches the layout and returns this view itself, so
        // later lookups on view and on this reach the same rows.
        View view = View.inflate(context, R.layout.settings_view, this);
        // Consuming every touch also stops touches from passing through to whatever lies under the
        // panel.
        view.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true; //this simple line of code makes it impossible to drag the view
            }
        });

            rateWrapper = view.findViewById(R.id.rate_app);
            rateWrapper.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    settingsViewInterface.ShowRateDialogs();
                    // The row hides right after a tap instead of waiting for the next visibility
                    // change to recheck the rated state.
                    rateWrapper.setVisibility(GONE);
                }
            });

        brandingBackground = view.findViewById(R.id.branding);

        app_version_tv = view.findViewById(R.id.version_txt);
        app_version_tv.setText("Ver. 6.0.9");

        view.findViewById(R.id.share_app).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                settingsViewInterface.ShareApp();
            }
        });
        view.findViewById(R.id.privacy_policy).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                settingsViewInterface.PrivacyPolicy();
            }
        });
            findViewById(R.id.more_apps).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    settingsViewInterface.MoreApps();
                }
            });

        findViewById(R.id.use_widget).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                settingsViewInterface.Widget();
            }
        });
        UpdateRateVisibility();
    }
}
