// Stand-in for Google Mobile Ads SDK 19.x (not served here): OnPaidEventListener, the revenue
// callback of an ad.
package com.google.android.gms.ads;

public interface OnPaidEventListener {
    void onPaidEvent(AdValue adValue);
}
