package com.norvivan.android.talk_friend.setting;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The third info page of the settings (ca3). Placeholder: not written yet.
 */
public class Btn3Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
