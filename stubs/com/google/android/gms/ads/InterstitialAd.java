// Stand-in for Google Mobile Ads SDK 19.x (not served here): the instance-based InterstitialAd of
// 19.x. Every load ends in no fill on the main looper, so it is never loaded and show() shows nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class InterstitialAd {

    private static final String LOG_TAG = "AdsStandIn";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Context context;
    private String adUnitId;
    private AdListener adListener;
    private OnPaidEventListener onPaidEventListener;
    private boolean loading = false;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener onPaidEventListener) {
        this.onPaidEventListener = onPaidEventListener;
    }

    public void loadAd(AdRequest adRequest) {
        loading = true;
        Log.d(LOG_TAG, "interstitial load " + adUnitId + ": no fill");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                if (adListener != null) {
                    adListener.onAdFailedToLoad(LoadAdError.noFill());
                }
            }
        });
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * Never true: no load fills.
     */
    public boolean isLoaded() {
        return false;
    }

    /**
     * Like the SDK with an ad that is not loaded: nothing is shown and no callback runs.
     */
    public void show() {
        Log.w(LOG_TAG, "interstitial " + adUnitId + " show() called but no ad is loaded");
    }
}
