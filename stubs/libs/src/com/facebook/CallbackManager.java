// Stand-in for the Facebook SDK's CallbackManager: reads the result of
// standin.signin.AccountPickerActivity, started by the LoginManager stand-in with
// LoginManager.REQUEST_CODE, and tells the registered login callback.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import standin.signin.AccountPickerActivity;

public class CallbackManager {

    private FacebookCallback<LoginResult> loginCallback;

    private CallbackManager() {
    }

    /** Used by the LoginManager stand-in's registerCallback. */
    public void setLoginCallback(FacebookCallback<LoginResult> callback) {
        loginCallback = callback;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LoginManager.REQUEST_CODE || loginCallback == null) {
            return false;
        }
        String account = resultCode == Activity.RESULT_OK && data != null
                ? data.getStringExtra(AccountPickerActivity.EXTRA_ACCOUNT) : null;
        if (TextUtils.isEmpty(account)) {
            loginCallback.onCancel();
        } else {
            loginCallback.onSuccess(new LoginResult(new AccessToken(account)));
        }
        return true;
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
