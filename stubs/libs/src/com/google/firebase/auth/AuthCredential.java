// Stand-in for Firebase Auth's AuthCredential: a provider and the account it vouches for.
package com.google.firebase.auth;

public class AuthCredential {

    final String provider;
    final String account;

    AuthCredential(String provider, String account) {
        this.provider = provider;
        this.account = account;
    }
}
