// Stand-in for Google Mobile Ads SDK 19.x (not served here): the 19.x RewardedAd (Context, ad unit
// id). Every load ends in no fill on the main looper, so isLoaded() stays false, unless a test has
// called the test hook setTestFill(true); the app never calls it.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;

public final class RewardedAd {

    private static final String LOG_TAG = "AdsStandIn";

    private static volatile boolean testFill = false;

    /**
     * TEST HOOK, for tests only (the app never calls it). With true, the loads that start from now
     * on fill, so the ad becomes ready; with false (the default) every load ends in no fill.
     */
    public static void setTestFill(boolean fill) {
        testFill = fill;
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final String adUnitId;
    private OnPaidEventListener onPaidEventListener;
    private boolean loaded = false;

    public RewardedAd(Context context, String adUnitId) {
        this.context = context;
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest adRequest, final RewardedAdLoadCallback loadCallback) {
        final boolean fill = testFill;
        Log.d(LOG_TAG, "rewarded load " + adUnitId + (fill ? ": filled by the test hook" : ": no fill"));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (fill) {
                    loaded = true;
                    if (loadCallback != null) {
                        loadCallback.onRewardedAdLoaded();
                    }
                } else {
                    loaded = false;
                    if (loadCallback != null) {
                        loadCallback.onRewardedAdFailedToLoad(LoadAdError.noFill());
                    }
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setOnPaidEventListener(OnPaidEventListener onPaidEventListener) {
        this.onPaidEventListener = onPaidEventListener;
    }

    /**
     * A loaded ad is shown once: opened, reward earned, closed, in that order on the main looper.
     * It is no longer loaded afterwards. Showing an ad that is not loaded reports a failure to show.
     */
    public void show(Activity activity, final RewardedAdCallback callback) {
        if (!loaded) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onRewardedAdFailedToShow(new AdError(RewardedAdCallback.ERROR_CODE_NOT_READY, "Ad not ready.", "com.google.android.gms.ads"));
                }
            });
            return;
        }
        loaded = false;
        // No ad appears in this stub: opened, reward and closed fire back to back in one
        // main-looper task, while the SDK waits for the user.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onRewardedAdOpened();
                // The reward is fixed here, unlike the SDK, where it comes from the ad unit's
                // settings.
                callback.onUserEarnedReward(new RewardItem() {
                    @Override
                    public String getType() {
                        return "reward";
                    }

                    @Override
                    public int getAmount() {
                        return 1;
                    }
                });
                callback.onRewardedAdClosed();
            }
        });
    }
}
