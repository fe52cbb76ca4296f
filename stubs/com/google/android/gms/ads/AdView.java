package com.google.android.gms.ads;

/**
 * Stand-in for AdMob's banner view (the ad service can't be had here); the app only declares a
 * field of this type.
 */
public class AdView {
}
