/*
 * Full-screen house-ad overlay that starts hidden. ReadyAndPlayed shows it only when the device is
 * online and the manager's house-ad list has a first item. It fills the icon, headline and
 * call-to-action text, makes the overlay visible and reports OnHouseAdShown. A tap on any of those
 * three opens the advertised app, marks the item clicked, refreshes the manager's list and closes
 * the overlay. The tap-to-continue label, or a back press while visible, also closes it and
 * reports OnHouseAdClosed. ReadyAndPlayed and the click path use the interface directly, so it
 * must be set before an ad is shown.
 */
package com.landetor.ringtones.custom.views.native_and_house;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landetor.template.AppClass;
import com.landetor.template.R;
import com.helper.nativeads.HouseAds.HouseAdItem;
import com.helper.nativeads.HouseAds.HouseAdsManager;
import com.helper.utils.Utils;

public class HouseAdFullScreenInterstitial extends RelativeLayout {
    Context context;


    HouseAdFullScreenInterstitialInterface houseAdFullScreenInterstitialInterface;

    TextView ad_headline;
    TextView ad_call_to_action;
    ImageView ad_icon;
    View dialog_x;



    /**
     * Set by ReadyAndPlayed and read by the click handler to know which app to open.
     */
    private HouseAdItem currentHouseAdItem = null;
    private View main_view_wrapper;

    /**
     * Returns true when the press closed the overlay, so the caller can stop handling the back
     * press. Returns false when the overlay was not showing.
     */
    public boolean onBackPressed() {
        if (getVisibility() == VISIBLE) {
            CloseInterstititial();
            return true;
        }
        return false;
    }

    public interface HouseAdFullScreenInterstitialInterface {
        void OnHouseAdShown();

        void OnHouseAdClosed();

        HouseAdsManager ReturnHouseAdmanager();

    }

    public void setHouseAdFullScreenInterstitialInterface(HouseAdFullScreenInterstitialInterface houseAdFullScreenInterstitialInterface) {
        this.houseAdFullScreenInterstitialInterface = houseAdFullScreenInterstitialInterface;
    }

    public HouseAdFullScreenInterstitial(Context context) {
        super(context);
        this.context = context;
        init();
    }



    public HouseAdFullScreenInterstitial(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    public HouseAdFullScreenInterstitial(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {
        View inflate = View.inflate(context, R.layout.house_ad_fullscreen_interstitial, this);

        main_view_wrapper = inflate.findViewById(R.id.main_view_wrapper);
        main_view_wrapper.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming every touch on the wrapper keeps taps from reaching views behind the
                // overlay.
                return true;
            }
        });

        ad_headline = inflate.findViewById(R.id.ad_headline);
        ad_headline.setSelected(true); // so that the marquee happens
        ad_headline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FullScreenHouseAdClicked();
            }
        });

        ad_call_to_action = inflate.findViewById(R.id.ad_call_to_action);
        ad_call_to_action.setSelected(true); // so that the marquee happens
        ad_call_to_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FullScreenHouseAdClicked();
            }
        });

        ad_icon = inflate.findViewById(R.id.ad_icon);
        ad_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FullScreenHouseAdClicked();
            }
        });

        View tap_to_continue_label = inflate.findViewById(R.id.tap_to_continue_label);
        // Holds the tap-to-continue label, the overlay's only close control.
        this.dialog_x = tap_to_continue_label;
        tap_to_continue_label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CloseInterstititial();
            }
        });

        // Starts hidden, so nothing is shown until ReadyAndPlayed succeeds.
        setVisibility(GONE);
    }

    /**
     * The views are clickable only while visible, which happens only after ReadyAndPlayed has
     * stored a non-null item, so currentHouseAdItem is set here.
     */
    private void FullScreenHouseAdClicked() {

        Utils.OpenHouseAdApp(context, currentHouseAdItem.getAppPackage());
        currentHouseAdItem.setHouseAdClicked(true);

        //refresh the house ad list after the click
        houseAdFullScreenInterstitialInterface.ReturnHouseAdmanager().RefreshListOfHouseAds();

        CloseInterstititial();
    }

    public void CloseInterstititial() {
        // Visibility changes first, so the overlay is hidden even when a missing interface makes
        // the notify step throw.
        try {
            setVisibility(GONE);
            houseAdFullScreenInterstitialInterface.OnHouseAdClosed();
        } catch (Exception e) {
            // the interface might not be set
        }
    }

    public boolean isVisible() {
        return getVisibility() == VISIBLE;
    }

    public boolean ReadyAndPlayed() {

        // When offline, returns false before choosing an item, and the overlay stays hidden.
        if(!Utils.isOnline(AppClass.getAppContext())){
            return false;
        }

        HouseAdItem houseAdItem = ReturnAppropriateHouseAdItemForFullScreen();
        currentHouseAdItem = houseAdItem;

        if (houseAdItem != null) {
            PopulateView(houseAdItem);
            setVisibility(VISIBLE);
            // The listener is told only after the view is filled and visible.
            houseAdFullScreenInterstitialInterface.OnHouseAdShown();
            return true;
        }

        return false;
    }

    /**
     * Always picks the first item in the manager's list. A missing interface, manager or list, or
     * an empty list, throws inside the try and results in null.
     */
    private HouseAdItem ReturnAppropriateHouseAdItemForFullScreen() {

        currentHouseAdItem = null;

        try {
            currentHouseAdItem = houseAdFullScreenInterstitialInterface.ReturnHouseAdmanager().getListOfHouseAds().get(0);
        } catch (Exception e){
            // a missing or empty list leaves no item
        }

        return currentHouseAdItem;
    }

    private void PopulateView(HouseAdItem currentHouseAd) {
        // Icon, headline and call-to-action text all come from the item chosen in ReadyAndPlayed.
        ad_icon.setImageResource(currentHouseAd.getAppIconRID());
        ad_headline.setText(currentHouseAd.getAppTitle());
        ad_call_to_action.setText(currentHouseAd.getCallToAction());

    }
}
