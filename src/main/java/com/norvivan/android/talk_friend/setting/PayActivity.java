package com.norvivan.android.talk_friend.setting;

import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Points and payment. Placeholder: not written yet; the fields are those that the committed
 * PayActivity_ViewBinding assigns.
 */
public class PayActivity extends AppCompatActivity {

    RadioGroup point_group;
    RadioGroup item_group;
    RadioGroup gender_group;
    Button point_buy_btn;
    Button request_friend_btn;
    TextView message;
    TextView my_point;
    LinearLayout genderSelector;
    Button watchVideoAd;
    TextView textViewCountry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
