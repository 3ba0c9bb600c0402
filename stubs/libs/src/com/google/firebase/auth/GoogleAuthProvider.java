// Stand-in for Firebase Auth's GoogleAuthProvider: the Google Sign-In stand-in's id token names the
// account.
package com.google.firebase.auth;

public final class GoogleAuthProvider {

    private GoogleAuthProvider() {
    }

    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential("google.com", idToken);
    }
}
