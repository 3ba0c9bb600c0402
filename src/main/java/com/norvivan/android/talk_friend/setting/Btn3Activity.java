package com.norvivan.android.talk_friend.setting;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.norvivan.android.talk_friend.R;

/**
 * The third row of the settings' customer service (ca3): the terms of use, the same texts that
 * member.TosActivity shows on sign-up.
 */
public class Btn3Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_btn3);
    }
}
