package com.mopub.common.logging;

import android.util.Log;

/**
 * Stand-in for MoPub's logger (see com.mopub.common.MoPub): it writes to the Android log.
 */
public class MoPubLog {
    public enum LogLevel { INFO }

    public static void i(String message) {
        Log.i("MoPub", message);
    }
}
