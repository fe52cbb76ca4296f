package com.mopub.mobileads;

/**
 * Stand-in for MoPub's error codes (see com.mopub.common.MoPub).
 */
public enum MoPubErrorCode {
    NO_FILL
}
