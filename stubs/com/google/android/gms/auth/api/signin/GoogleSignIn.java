package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Google sign-in, which needs Google Play services and Google accounts that can't be
 * had here. getSignInIntent's Intent (action ACTION_SIGN_IN) stands for Google's account screen:
 * whoever plays that screen answers the activity result with an Intent that holds the account's
 * email as the extra EXTRA_EMAIL and its photo URL as EXTRA_PHOTO_URL. The signed-in account is
 * kept for the process until signOut or revokeAccess.
 */
public final class GoogleSignIn {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_PHOTO_URL = "photo_url";
    static GoogleSignInAccount lastAccount;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastAccount;
    }

    /** Fails with status CANCELED when the screen gave no account (back pressed, no data). */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getStringExtra(EXTRA_EMAIL) == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.CANCELED)));
        }
        String photoUrl = data.getStringExtra(EXTRA_PHOTO_URL);
        lastAccount = new GoogleSignInAccount(data.getStringExtra(EXTRA_EMAIL), photoUrl == null ? null : Uri.parse(photoUrl));
        return Tasks.forResult(lastAccount);
    }
}
