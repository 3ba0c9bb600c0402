// Stand-in for Firebase Auth's FirebaseAuthInvalidCredentialsException: a sign-in was refused, e.g.
// a wrong SMS code.
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

public class FirebaseAuthInvalidCredentialsException extends FirebaseException {

    public FirebaseAuthInvalidCredentialsException(String message) {
        super(message);
    }
}
