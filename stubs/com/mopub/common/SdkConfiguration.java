package com.mopub.common;

import com.mopub.common.logging.MoPubLog;

/**
 * Stand-in for MoPub's SDK configuration (see MoPub): it carries nothing.
 */
public class SdkConfiguration {

    public static final class Builder {

        public Builder(String adUnitId) {
        }

        public Builder withLogLevel(MoPubLog.LogLevel logLevel) {
            return this;
        }

        public SdkConfiguration build() {
            return new SdkConfiguration();
        }
    }
}
