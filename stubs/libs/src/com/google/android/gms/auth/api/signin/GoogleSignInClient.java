// Stand-in for Google Sign-In's GoogleSignInClient (play-services-auth): the sign-in screen is
// standin.signin.AccountPickerActivity.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import standin.signin.AccountPickerActivity;

public class GoogleSignInClient {

    private final Context context;

    GoogleSignInClient(Context context) {
        this.context = context;
    }

    public Intent getSignInIntent() {
        return AccountPickerActivity.intent(context, "google");
    }
}
