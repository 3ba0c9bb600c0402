package com.norvivan.android.talk_friend.chat;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The chat room list (main tab 2). Placeholder: not written yet.
 */
public class ChatActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
