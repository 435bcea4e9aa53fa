// Stand-in for Google Mobile Ads SDK 19.x (not served here): RewardedAdCallback, the 19.x show
// callbacks of RewardedAd.
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.AdError;

public abstract class RewardedAdCallback {

    public static final int ERROR_CODE_NOT_READY = 2;

    public void onRewardedAdOpened() {
    }

    public void onRewardedAdClosed() {
    }

    public abstract void onUserEarnedReward(RewardItem reward);

    /**
     * Old form of the show-failure callback; receives the code of the error.
     */
    public void onRewardedAdFailedToShow(int errorCode) {
    }

    /**
     * Unless overridden, hands the code on to onRewardedAdFailedToShow(int).
     */
    public void onRewardedAdFailedToShow(AdError adError) {
        onRewardedAdFailedToShow(adError.getCode());
    }
}
