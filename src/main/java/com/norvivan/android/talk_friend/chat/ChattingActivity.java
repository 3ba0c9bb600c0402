package com.norvivan.android.talk_friend.chat;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A 1:1 chat room. Placeholder: not written yet.
 */
public class ChattingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
