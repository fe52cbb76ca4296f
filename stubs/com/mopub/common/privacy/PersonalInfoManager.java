package com.mopub.common.privacy;

import android.os.Handler;
import android.os.Looper;

import com.mopub.mobileads.MoPubErrorCode;

/**
 * Stand-in for MoPub's consent manager (the ad service can't be had here): it has no consent
 * dialog to show, so a load fails later on the main thread.
 */
public class PersonalInfoManager {

    public boolean shouldShowConsentDialog() {
        return false;
    }

    public void loadConsentDialog(ConsentDialogListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onConsentDialogLoadFailed(MoPubErrorCode.NO_FILL));
    }

    public boolean showConsentDialog() {
        return false;
    }
}
