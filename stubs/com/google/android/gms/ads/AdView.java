// Stand-in for Google Mobile Ads SDK 19.x (not served here): AdView, the banner view. It is a real
// FrameLayout so containers can hold it; every load ends in no fill, delivered on the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private static final String LOG_TAG = "AdsStandIn";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;
    private OnPaidEventListener onPaidEventListener;
    private boolean loading = false;
    private boolean destroyed = false;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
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

    public boolean isLoading() {
        return loading;
    }

    /**
     * There is no ad server here: the request is answered with no fill, later, on the main looper.
     * A destroyed view reports nothing.
     */
    public void loadAd(AdRequest adRequest) {
        // Unlike the SDK, which throws IllegalStateException if the ad size or unit ID is unset,
        // loadAd here checks neither.
        if (destroyed) {
            return;
        }
        loading = true;
        Log.d(LOG_TAG, "banner load " + adUnitId + ": no fill");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                if (!destroyed && adListener != null) {
                    adListener.onAdFailedToLoad(LoadAdError.noFill());
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
        loading = false;
        mainHandler.removeCallbacksAndMessages(null);
        removeAllViews();
    }
}
