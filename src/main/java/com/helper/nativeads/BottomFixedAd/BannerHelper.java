/*
 * Loads and keeps one adaptive AdMob banner for an activity, and rebuilds it after a timed check
 * or after the user opens it. LoadBanner creates a fresh AdView, attaches a revenue listener and a
 * load listener, requests an ad and schedules bannerRunnable. The load listener sets bannerLoaded
 * and calls the registered BannerHelperInterface so the owner can show the view again.
 * destroyBanner and bannerRunnable share one Handler, so removing its callbacks cancels the
 * pending check.
 */
package com.helper.nativeads.BottomFixedAd;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.OnPaidEventListener;
import com.helper.utils.Utils;

public class BannerHelper {
    private Activity activityInstance = null;
    private AdView adMobbannerView;
    /**
     * Delay in milliseconds before each refresh check: 30000 ms is 30 seconds.
     */
    private final int BANNER_REFRESH_TIME=30000;
    /**
     * Set back to false at the start of each load and on destroy, so getAdMobbannerView never
     * returns a view whose request has not completed.
     */
    private boolean bannerLoaded =false;
    BannerHelperInterface bannerHelperInterface;

    public void setBannerHelperInterface(BannerHelperInterface bannerHelperInterface) {
        this.bannerHelperInterface = bannerHelperInterface;
    }

    public BannerHelper(Activity activity) {
        this.activityInstance = activity;
    }

    public void LoadBanner() {
        bannerLoaded = false;
        adMobbannerView = new AdView(activityInstance);
        adMobbannerView.setAdSize(AdSize.SMART_BANNER);
        adMobbannerView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        adMobbannerView.setOnPaidEventListener(new OnPaidEventListener() {
            @Override
            public void onPaidEvent(AdValue adValue) {
                // The value of each paid impression, in micros, is added to the app-wide revenue
                // total.
                Utils.SetTotalRevenueForUser(adValue.getValueMicros());

            }
        });
        if (activityInstance == null) return;

        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adMobbannerView.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                Utils.LogInterstitialNativeAndVideoClickOnAppMetrica();

                // Opening the ad tears down the current view and starts a new request, so a
                // clicked banner is replaced rather than shown again.
                destroyBanner();
                LoadBanner();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                bannerLoaded = false;
            }

            @Override
            public void onAdLoaded() {
                bannerLoaded = true;
                if (bannerHelperInterface != null) {
                    bannerHelperInterface.AdStateChanged();
                }
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdLeftApplication() {

            }
        });
        adMobbannerView.loadAd(adRequest);
        // Each load schedules one check, and destroyBanner removes it before a reload posts the
        // next one.
        bannerHandler.postDelayed(bannerRunnable, BANNER_REFRESH_TIME);

    }

    private void destroyBanner() {
        bannerLoaded = false;
        if (adMobbannerView != null) adMobbannerView.destroy();
        bannerHandler.removeCallbacks(bannerRunnable);
        if (bannerHelperInterface != null) {
            bannerHelperInterface.AdStateChanged();
        }
    }

    Handler bannerHandler = new Handler();
    Runnable bannerRunnable = new Runnable() {
        @Override
        public void run() {
            // While a request is still pending, the check waits another 30 seconds. Once the
            // banner has loaded, nothing is reposted, so the loaded banner stays until it is
            // opened or destroyed.
            if (adMobbannerView != null && adMobbannerView.isLoading()) {
                bannerHandler.postDelayed(bannerRunnable, BANNER_REFRESH_TIME);

            } else if (!bannerLoaded) {
                destroyBanner();
                LoadBanner();
            }

        }
    };

    public void onDestroy() {
        destroyBanner();
    }

    public View getAdMobbannerView() {
        if (adMobbannerView != null && bannerLoaded) {
            return adMobbannerView;
        } else return null;
    }

    public interface BannerHelperInterface {
        void AdStateChanged();
    }

}
