// Stand-in for Google Mobile Ads SDK 19.x (not served here): AdListener, the life-cycle callbacks
// of banner, interstitial and native ads, including the 19.x onAdLeftApplication and
// onAdFailedToLoad(int).
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdClicked() {
    }

    public void onAdLeftApplication() {
    }

    /**
     * Old form of the failure callback; receives the code of the error.
     */
    public void onAdFailedToLoad(int errorCode) {
    }

    /**
     * The stand-in reports failures here; unless overridden it hands the code on to
     * onAdFailedToLoad(int), so listeners that only know the old form hear about it too.
     */
    public void onAdFailedToLoad(LoadAdError adError) {
        onAdFailedToLoad(adError.getCode());
    }
}
