/*
 * Sends the saved member index and push token to the update_token endpoint through an asynchronous
 * AQuery request. The server's reply is only logged.
 */
package com.norvivan.android.talk_friend.util.firebase;

import android.content.Context;
import android.util.Log;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.norvivan.android.talk_friend.util.Constant;
import com.norvivan.android.talk_friend.util.state.PrefKindStr;
import com.norvivan.android.talk_friend.util.state.PrefUtil;

import java.util.HashMap;
import java.util.Map;

public class TokenUtil {

    /**
     * Returns at once; the request runs in the background and the callback fires later.
     */
    public static void UpdateToken(Context context) {

        AQuery aq = new AQuery(context);
        Map<String, Object> params = new HashMap<String, Object>();
        // Both values are read from preferences at call time, so the new token must be saved
        // before this is called.
        params.put("idx", PrefUtil.getStr(PrefKindStr.IDX));
        params.put("push_token", PrefUtil.getStr(PrefKindStr.TOKEN));

        aq.ajax(Constant.update_token, params, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String s, AjaxStatus status) {
                // A null body, as with a failed request, ends the callback quietly and nothing is
                // resent.
                if (s == null) return;

                Log.d("TOKEN", "TOKEN 갱신");

            }
        });

    }
}
