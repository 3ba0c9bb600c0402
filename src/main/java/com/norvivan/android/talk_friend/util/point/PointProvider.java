/*
 * Fetches the user's remaining points from the remain_point endpoint using the stored index, and
 * hands the server's result string to a listener asynchronously.
 */
package com.norvivan.android.talk_friend.util.point;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.norvivan.android.talk_friend.util.Constant;
import com.norvivan.android.talk_friend.util.state.PrefKindStr;
import com.norvivan.android.talk_friend.util.state.PrefUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PointProvider {

    public static final int RequestPoint = 40;

    public static void getRemainPoint(Context context, AQuery aq, RemainPointListener remainPointListener) {

        final String idx = PrefUtil.getStr(PrefKindStr.IDX);

        Map<String, Object> params = new HashMap<>();
        params.put("idx", idx);
        aq.ajax(Constant.remain_point, params, String.class,new AjaxCallback<String>() {
            @Override
            public void callback(String url, String reso, AjaxStatus status)
            {
                try {
                    // Expects a JSON object whose "result" field is either the string "false",
                    // which is logged as a failure, or the point value.
                    JSONObject result = new JSONObject(reso);
                    String nResult = result.getString("result");
                    switch (nResult) {
                        case "false" :
                            Log.e("remain_point_fail",idx);
                            break;
                        default:
                            // Empty results are dropped, so the listener fires only with a
                            // non-empty value.
                            if(!TextUtils.isEmpty(nResult)) remainPointListener.receivePoint(nResult);
                            break;
                    }
                } catch (Exception ignored) {
                }
            }
        });
    }

    /**
     * Receives the point amount as text, not parsed to a number.
     */
    public interface RemainPointListener {
        void receivePoint(String point);
    }


}
