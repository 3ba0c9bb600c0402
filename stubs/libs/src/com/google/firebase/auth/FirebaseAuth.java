// Stand-in for Firebase Auth's FirebaseAuth: the Firebase service is not here. Each account gets a
// stable user id made from its provider and account (for phone sign-in: the verified number), so
// signing in again with the same account gives the same id.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        String account = credential instanceof PhoneAuthCredential
                ? PhoneAuthProvider.verifiedPhoneNumber((PhoneAuthCredential) credential)
                : credential.account;
        if (account == null) {
            source.setException(new FirebaseAuthInvalidCredentialsException(
                    "The verification code is invalid for this verification id"));
            return source.getTask();
        }
        String uid = UUID.nameUUIDFromBytes((credential.provider + ":" + account)
                .getBytes(StandardCharsets.UTF_8)).toString();
        currentUser = new FirebaseUser(uid);
        source.setResult(new AuthResult(currentUser));
        return source.getTask();
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }
}
