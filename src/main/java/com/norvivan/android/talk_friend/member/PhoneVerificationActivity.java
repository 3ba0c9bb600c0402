package com.norvivan.android.talk_friend.member;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Phone number verification after sign-in. Placeholder: not written yet.
 */
public class PhoneVerificationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
