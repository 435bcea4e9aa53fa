/*
 * Keeps one AdMob interstitial loaded for the given activity, shows it on request, and reports
 * show, close and click events to an optional listener. The constructor starts the first load, and
 * each close requests the next ad. When a load completes, a timer clears the ad after 59 minutes,
 * so a later load or show call builds a fresh InterstitialAd rather than reusing the old one.
 * Opening and closing the ad also switch the shared AppOpenManagerOnResume.isTimeForAppOpenAd flag
 * off and on.
 */
package com.helper.interstitial.setasinterstitial;

import android.app.Activity;
import android.os.Handler;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.OnPaidEventListener;
import com.helper.appopenad.AppOpenManagerOnResume;
import com.helper.utils.Utils;

public class SetAs_A_B_TestInterstitial {

    private InterstitialAd ad_mob_interstitialAd;

    /**
     * 59 * 60 * 1000 = 3,540,000 ms, so the ad is dropped 59 minutes after it finishes loading.
     */
    long timeForAdmobInvalidation = 59 * 60 * 1000;

    /**
     * It is created without a Looper, so it binds to the looper of the thread that builds this
     * object, and the expiry runnable runs on that thread.
     */
    Handler handlerForAdmobInvalidation = new Handler();

    // Drops the loaded ad once it gets too old, so the next load request creates a fresh one
    Runnable runnableForAdmobInvalidation = new Runnable() {
        @Override
        public void run() {
            // This only clears the reference; no new request is made until
            // loadGoogleAdmobInterstitial runs again.
            ad_mob_interstitialAd = null;
        }
    };

    SetAsAbTestInterstitialInterafce setAsAbTestInterstitialInterafce;

    /**
     * The activity must be stored before loading, because loadGoogleAdmobInterstitial returns
     * early while activityInstance is null.
     */
    public SetAs_A_B_TestInterstitial(Activity activity) {
        activityInstance = activity;
        loadGoogleAdmobInterstitial();
    }

    public void setSetAsAbTestInterstitialInterafce(SetAsAbTestInterstitialInterafce setAsAbTestInterstitialInterafce) {
        this.setAsAbTestInterstitialInterafce = setAsAbTestInterstitialInterafce;
    }

    public Activity activityInstance = null;

    /**
     * Events go to the listener only once one is set; events raised before
     * setSetAsAbTestInterstitialInterafce is called are dropped.
     */
    private void setInterstitialShown(boolean isShown) {
        if (setAsAbTestInterstitialInterafce != null) {
            setAsAbTestInterstitialInterafce.InterstitialShown(isShown);
        }
    }

    /**
     * Cancels a pending expiry so the runnable does not fire after the owner is destroyed.
     */
    public void onDestroy() {
        StopInvalidationHandler();
    }

    /**
     * Apart from onDestroy, the lifecycle hooks do nothing, and onBackPressed always returns
     * false, so a back press is never consumed here.
     */
    public void onPause(Activity activity) {

    }

    public void onResume(Activity activity) {

    }

    public void onStop(Activity activity) {

    }

    public void onStart(Activity activity) {

    }

    public boolean onBackPressed() {
        return false;
    }

    private void StartInvalidationHandler() {
        // Removing the runnable first keeps at most one expiry pending, so each completed load
        // restarts the 59-minute window.
        StopInvalidationHandler();
        handlerForAdmobInvalidation.postDelayed(runnableForAdmobInvalidation, timeForAdmobInvalidation);
    }

    private void StopInvalidationHandler() {
        try {
            handlerForAdmobInvalidation.removeCallbacks(runnableForAdmobInvalidation);
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns false when no ad object exists, whether never created or cleared by expiry, and also
     * while a request is still in flight.
     */
    public boolean isIntersttialLoaded() {
        return ad_mob_interstitialAd != null && ad_mob_interstitialAd.isLoaded();
    }

    private void loadGoogleAdmobInterstitial() {
        if (activityInstance == null) {
            return;
        }

        // A new ad object is built only on first use or after the expiry cleared it, so listeners
        // are attached once per object.
        if (ad_mob_interstitialAd == null) {
            ad_mob_interstitialAd = new InterstitialAd(activityInstance);
            ad_mob_interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            ad_mob_interstitialAd.setOnPaidEventListener(new OnPaidEventListener() {
                @Override
                public void onPaidEvent(AdValue adValue) {
                    // Adds the value of each paid impression, in micros as AdValue gives it, to
                    // the user's revenue total.
                    Utils.SetTotalRevenueForUser(adValue.getValueMicros());
                }
            });
            setListenersForAdMobInterstitial();
        }

        // Skips the request while one is in flight or an ad is already ready, so repeated calls do
        // not stack loads.
        if (!ad_mob_interstitialAd.isLoading() && !ad_mob_interstitialAd.isLoaded()) {
            final AdRequest adRequest;
            adRequest = new AdRequest.Builder()
                    .addTestDevice("2CE74AECC443CCBC15FD1DC3FB2F4FE4")
                    .addTestDevice("897D0DFDD10C5E2E9BBA0DC70D717456")
                    .addTestDevice("C4F22BECCFC76CC4CBE753F2D42D42DD")
                    .build();
            ad_mob_interstitialAd.loadAd(adRequest);
        }
        // Any expiry timer is cancelled here; a new one starts only from onAdLoaded once this
        // request completes.
        StopInvalidationHandler();
    }

    private void setListenersForAdMobInterstitial() {
        ad_mob_interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                StartInvalidationHandler();
            }

            @Override
            public void onAdOpened() {
                setInterstitialShown(true);

                // Holds off the app-open ad while the interstitial is on screen; onAdClosed sets
                // the flag back to true.
                AppOpenManagerOnResume.isTimeForAppOpenAd = false;
            }

            @Override
            public void onAdClosed() {
                setInterstitialShown(false);
                // Requests the next ad right away so one may be ready for the following show call.
                loadGoogleAdmobInterstitial();
                AppOpenManagerOnResume.isTimeForAppOpenAd = true;

            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                // The click callback fires when the user leaves the app through the ad, not from
                // onAdClicked.
                if (setAsAbTestInterstitialInterafce != null) {
                    setAsAbTestInterstitialInterafce.InterstitialClicked();
                }
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        });
    }


    public void ShowInterstitialIfLoaded(Activity activityInstance) {
        // Both the stored activity and the argument must be non-null; the argument is not used
        // otherwise, because the ad object was built with the stored activity.
        if (this.activityInstance == null || (activityInstance == null)) {
            return;
        }

        if (ad_mob_interstitialAd != null && ad_mob_interstitialAd.isLoaded()) {
            // The expiry is cancelled before showing, so the reference is not cleared while the ad
            // is on screen.
            StopInvalidationHandler();
            ad_mob_interstitialAd.show();
        } else {
            // When nothing is ready, this call only starts a load and shows nothing, so the caller
            // must call again later.
            loadGoogleAdmobInterstitial();
        }
    }

    /**
     * InterstitialShown receives true when the ad opens and false when it closes;
     * InterstitialClicked fires when the ad takes the user out of the app.
     */
    public interface SetAsAbTestInterstitialInterafce {
        void InterstitialShown(boolean isShown);

        void InterstitialClicked();
    }

}
