// Stand-in for Google Sign-In's GoogleSignInAccount (play-services-auth): the account picked in
// standin.signin.AccountPickerActivity; its id token names the account, which the FirebaseAuth
// stand-in turns into the user's id.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {

    private final String account;

    GoogleSignInAccount(String account) {
        this.account = account;
    }

    public String getIdToken() {
        return account;
    }
}
