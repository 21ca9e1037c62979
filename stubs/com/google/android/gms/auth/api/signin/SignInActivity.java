// Stand-in for the Google account picker (play-services-auth is not served here): a screen-less
// activity that signs in the local account at once and returns it to the caller.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SignInActivity extends Activity {
    static final String EXTRA_EMAIL = "email";
    static final String LOCAL_ACCOUNT = "local@device";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_EMAIL, LOCAL_ACCOUNT));
        finish();
    }
}
