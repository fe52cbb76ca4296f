package com.google.android.gms.ads.rewarded;

/**
 * Stand-in for the show callback of an AdMob rewarded ad (see RewardedAd).
 */
public abstract class RewardedAdCallback {

    public void onRewardedAdOpened() {
    }

    public void onRewardedAdClosed() {
    }

    public abstract void onUserEarnedReward(RewardItem reward);
}
