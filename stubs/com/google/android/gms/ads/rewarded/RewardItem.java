package com.google.android.gms.ads.rewarded;

/**
 * Stand-in for the reward of an AdMob rewarded ad (the ad service can't be had here).
 */
public interface RewardItem {
}
