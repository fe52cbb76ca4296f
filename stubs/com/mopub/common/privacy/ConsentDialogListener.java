package com.mopub.common.privacy;

import com.mopub.mobileads.MoPubErrorCode;

/**
 * Stand-in for MoPub's consent dialog listener (see PersonalInfoManager).
 */
public interface ConsentDialogListener {
    void onConsentDialogLoaded();

    void onConsentDialogLoadFailed(MoPubErrorCode moPubErrorCode);
}
