// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes (play-services-auth
// is not served here): the sign-in code that GoogleSignIn gives and its text for the error dialog.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.CommonStatusCodes;

public final class GoogleSignInStatusCodes {
    public static final int SIGN_IN_CANCELLED = 12501;

    private GoogleSignInStatusCodes() {
    }

    public static String getStatusCodeString(int statusCode) {
        if (statusCode == SIGN_IN_CANCELLED) {
            return "The sign-in was cancelled.";
        }
        return CommonStatusCodes.getStatusCodeString(statusCode);
    }
}
