package com.google.android.gms.ads.reward;

/**
 * Stand-in for the reward of AdMob's older rewarded video API (the ad service can't be had here).
 */
public interface RewardItem {
}
