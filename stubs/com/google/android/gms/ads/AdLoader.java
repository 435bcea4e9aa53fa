// Stand-in for Google Mobile Ads SDK 19.x (not served here): AdLoader and its Builder for unified
// native ads. Every load ends in no fill, reported to the AdListener on the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdLoader {

    private static final String LOG_TAG = "AdsStandIn";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener unifiedNativeAdLoadedListener;
    private final AdListener adListener;
    private boolean loading = false;

    private AdLoader(Builder builder) {
        this.adUnitId = builder.adUnitId;
        this.unifiedNativeAdLoadedListener = builder.unifiedNativeAdLoadedListener;
        this.adListener = builder.adListener;
    }

    /**
     * No ad ever arrives here, so the loaded listener is never called; the AdListener hears the
     * no fill.
     */
    public void loadAd(AdRequest adRequest) {
        // Unlike the SDK, no ad is requested from any server.
        loading = true;
        Log.d(LOG_TAG, "native load " + adUnitId + ": no fill");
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

    public static class Builder {
        private final Context context;
        private final String adUnitId;
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener unifiedNativeAdLoadedListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.context = context;
            this.adUnitId = adUnitId;
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            this.unifiedNativeAdLoadedListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener adListener) {
            this.adListener = adListener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
