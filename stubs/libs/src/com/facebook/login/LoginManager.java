// Stand-in for the Facebook SDK's LoginManager: the Facebook Login service is not here, so logging
// in opens standin.signin.AccountPickerActivity for a result with REQUEST_CODE, which the caller
// hands to its CallbackManager.
package com.facebook.login;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

import standin.signin.AccountPickerActivity;

public class LoginManager {

    public static final int REQUEST_CODE = 7700;

    private static final LoginManager INSTANCE = new LoginManager();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void logOut() {
        // No session is kept between logins.
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.setLoginCallback(callback);
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        activity.startActivityForResult(AccountPickerActivity.intent(activity, "facebook"), REQUEST_CODE);
    }
}
