// Stand-in for the Facebook SDK's AccessToken: the Facebook Login service is not here, so the token
// names the account picked in standin.signin.AccountPickerActivity.
package com.facebook;

public class AccessToken {

    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "{AccessToken token:" + token + "}";
    }
}
