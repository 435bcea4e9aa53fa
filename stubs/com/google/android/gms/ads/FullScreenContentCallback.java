// Stand-in for Google Mobile Ads SDK 19.x (not served here): FullScreenContentCallback, the
// show callbacks of a full-screen (app-open) ad.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void onAdShowedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdDismissedFullScreenContent() {
    }
}
