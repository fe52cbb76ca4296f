package com.google.android.gms.ads;

/**
 * Stand-in for an AdMob ad request (the ad service can't be had here): it carries nothing.
 */
public class AdRequest {

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
