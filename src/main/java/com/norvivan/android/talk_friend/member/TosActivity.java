/*
 * Shows the terms screen and handles its two buttons. Agree builds a login_update request from the
 * intent extras and the stored user idx, and moves on to MainActivity only when the JSON answer
 * has result "true". Disagree just finishes. The request is asynchronous, so the screen and its
 * buttons stay live until the answer arrives.
 */
package com.norvivan.android.talk_friend.member;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.norvivan.android.talk_friend.MainActivity;
import com.norvivan.android.talk_friend.R;
import com.norvivan.android.talk_friend.util.Constant;
import com.norvivan.android.talk_friend.util.language.LanguageKeyValue;
import com.norvivan.android.talk_friend.util.state.PrefKindStr;
import com.norvivan.android.talk_friend.util.state.PrefUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Terms of use, the last step of sign-up. Agreeing saves the profile LoginActivity hands on
 * (login_update; gender, country and city as stored keys) and opens MainActivity. Not agreeing
 * saves nothing and closes the screen (LoginActivity is already finished), so the next start
 * comes back to sign-up.
 */
public class TosActivity extends AppCompatActivity {

    AQuery aQuery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tos);
        // Binding must follow setContentView, because the generated binding looks the buttons up
        // in the window's views.
        ButterKnife.bind(this);
        aQuery = new AQuery(this);
    }

    @OnClick({R.id.tos_agree, R.id.tos_disagree})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.tos_agree:
                Intent in = getIntent();
                // Maps each shown choice to the key that is sent. An extra that is not in the map
                // sends null for that parameter.
                Map<String, String> keys = LanguageKeyValue.getInstance(this).getKeyValue();
                Map<String, Object> params = new HashMap<>();
                // The user idx comes from preferences, not from the intent.
                params.put("idx", PrefUtil.getStr(PrefKindStr.IDX));
                params.put("nickname", in.getStringExtra("nickname"));
                params.put("gender", keys.get(in.getStringExtra("gender")));
                params.put("year", in.getStringExtra("year"));
                params.put("country", keys.get(in.getStringExtra("country")));
                params.put("location", keys.get(in.getStringExtra("location")));
                // The "greeting" extra is sent under the name introduce.
                params.put("introduce", in.getStringExtra("greeting"));
                aQuery.ajax(Constant.login_update, params, String.class, new AjaxCallback<String>() {
                    @Override
                    public void callback(String url, String resp, AjaxStatus status) {
                        try {
                            // A null response makes JSONObject throw NullPointerException, and a
                            // missing "result" key throws JSONException; both are caught and
                            // printed. In those cases, and for any result other than "true", the
                            // user stays on this screen and can tap agree again, which sends a new
                            // request.
                            if (new JSONObject(resp).getString("result").equals("true")) {
                                startActivity(new Intent(TosActivity.this, MainActivity.class));
                                // finish removes this screen, so going back from MainActivity does
                                // not return here.
                                finish();
                            }
                        } catch (JSONException | NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;

            case R.id.tos_disagree:
                // Nothing is sent to the server.
                finish();
                break;
        }
    }
}
