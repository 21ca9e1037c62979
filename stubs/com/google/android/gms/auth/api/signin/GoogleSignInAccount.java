// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInAccount (play-services-auth is
// not served here): the account that SignInActivity returned.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {

    /**
     * This account holds no email, id or name, unlike the library's account.
     */
    GoogleSignInAccount() {
    }
}
