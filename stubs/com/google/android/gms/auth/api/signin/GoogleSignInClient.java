// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInClient (play-services-auth is
// not served here): its sign-in intent starts the local SignInActivity.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

public class GoogleSignInClient {
    private final Activity activity;

    GoogleSignInClient(Activity activity) {
        this.activity = activity;
    }

    public Intent getSignInIntent() {
        // This starts the local SignInActivity, not the Google account chooser.
        return new Intent(activity, SignInActivity.class);
    }
}
