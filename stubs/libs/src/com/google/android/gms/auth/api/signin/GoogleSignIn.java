// Stand-in for Google Sign-In's GoogleSignIn entry point (play-services-auth): reads the result of
// standin.signin.AccountPickerActivity into a real Task.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import standin.signin.AccountPickerActivity;

public final class GoogleSignIn {

    /** Status code of a sign-in the user cancelled. */
    private static final int SIGN_IN_CANCELLED = 12501;

    private GoogleSignIn() {
    }

    /**
     * The options are ignored here, while the real client is built from them (id token, email).
     */
    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        TaskCompletionSource<GoogleSignInAccount> source = new TaskCompletionSource<>();
        String account = data == null ? null : data.getStringExtra(AccountPickerActivity.EXTRA_ACCOUNT);
        if (TextUtils.isEmpty(account)) {
            // A null intent, or an account that is missing or empty, is reported here as a user
            // cancel.
            source.setException(new ApiException(new Status(SIGN_IN_CANCELLED)));
        } else {
            source.setResult(new GoogleSignInAccount(account));
        }
        return source.getTask();
    }
}
