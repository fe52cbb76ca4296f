package com.google.android.gms.ads.rewarded;

/**
 * Stand-in for the load callback of an AdMob rewarded ad (see RewardedAd).
 */
public abstract class RewardedAdLoadCallback {

    public void onRewardedAdLoaded() {
    }
}
