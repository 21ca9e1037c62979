// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignIn (play-services-auth is not
// served here): signs in through the local SignInActivity; results are play-services-tasks Tasks.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        // The options are ignored here, unlike the library's client, which asks for what they
        // request.
        return new GoogleSignInClient(activity);
    }

    /**
     * A result without an account (null data, e.g. a cancelled sign-in) fails with
     * SIGN_IN_CANCELLED.
     */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data != null && data.hasExtra(SignInActivity.EXTRA_EMAIL)) {
            return Tasks.forResult(new GoogleSignInAccount());
        }
        return Tasks.forException(
                new ApiException(new Status(GoogleSignInStatusCodes.SIGN_IN_CANCELLED)));
    }
}
