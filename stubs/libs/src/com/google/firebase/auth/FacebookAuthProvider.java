// Stand-in for Firebase Auth's FacebookAuthProvider: the Facebook Login stand-in's access token
// names the account.
package com.google.firebase.auth;

public final class FacebookAuthProvider {

    private FacebookAuthProvider() {
    }

    public static AuthCredential getCredential(String accessToken) {
        return new AuthCredential("facebook.com", accessToken);
    }
}
