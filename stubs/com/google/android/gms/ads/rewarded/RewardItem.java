// Stand-in for Google Mobile Ads SDK 19.x (not served here): RewardItem, the reward a rewarded ad
// grants.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
    String getType();

    int getAmount();
}
