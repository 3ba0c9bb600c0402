package com.norvivan.android.talk_friend.member;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Terms of service, the last step of sign-up. Placeholder: not written yet.
 */
public class TosActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
