/*
 * Startup router that decides where a returning or new user lands. It saves the current push token
 * and diverts to the offline screen when there is no connection. It then asks the server about the
 * account, by the stored social id and key if present, or else by the device UUID. Each answer
 * callback routes to phone verification, the main screen, profile completion or social login, and
 * closes this screen. The UUID path also stores the account identifiers it receives for later
 * launches.
 */
package com.norvivan.android.talk_friend.state;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.norvivan.android.talk_friend.MainActivity;
import com.norvivan.android.talk_friend.member.LoginActivity;
import com.norvivan.android.talk_friend.member.PhoneVerificationActivity;
import com.norvivan.android.talk_friend.member.SocialLoginActivity;
import com.norvivan.android.talk_friend.util.CommonUtils;
import com.norvivan.android.talk_friend.util.Constant;
import com.norvivan.android.talk_friend.util.etc.DeviceUUID;
import com.norvivan.android.talk_friend.util.firebase.TokenUtil;
import com.norvivan.android.talk_friend.util.network.NetworkCheck;
import com.norvivan.android.talk_friend.util.state.PrefKindStr;
import com.norvivan.android.talk_friend.util.state.PrefUtil;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberInitInfoCheck extends Activity {
    //로그인 유무 확인 뒤 MainActivity 혹은 SocialLoginActivity로 이동

    AQuery aQuery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //토큰값 초기화
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        // The token is stored before the network check, so it is refreshed even when this screen
        // hands off to InternetCheckActivity.
        PrefUtil.setStr(PrefKindStr.TOKEN,refreshedToken);

        // Stopping here is needed because internetCheck has already started the retry screen and
        // finished this one. aQuery stays null on that path.
        if (!internetCheck()) return;

        aQuery = new AQuery(this);

        String social_id = PrefUtil.getStr(PrefKindStr.SOCIAL_ID);
        String social_key = PrefUtil.getStr(PrefKindStr.SOCIAL_KEY);

        // A stored social id means the account can be looked up by its login. Without one, the
        // device UUID is sent instead.
        if (!TextUtils.isEmpty(PrefUtil.getStr(PrefKindStr.SOCIAL_ID))) {
            socialInfoCheck(social_id,social_key);
        } else {
            uuidServerCheck();
        }
    }

    /**
     * Returns false after starting InternetCheckActivity and finishing. That screen returns here
     * once the network is back.
     */
    private boolean internetCheck() {
        //네트워크 연결 확인
        if(!NetworkCheck.isConnect(this)) {
            startWithFinish(new Intent(this, InternetCheckActivity.class ));

            return false;
        }
        return true;
    }

    /**
     * Sends the stored social id and key to the server and routes on its reply. The possible
     * targets are phone verification, the main screen, profile completion or social login.
     */
    private void socialInfoCheck(String social_id,String social_key)
    {

        //소셜 정보를 가지고 있다면 이쪽으로 넘어옴

        final Map<String, String> params = new HashMap<String, String>();

        //소셜 아이디 서버로 전송
        params.put("socialid",social_id);
        params.put("socialkey",social_key);

        // The callback runs when the response arrives. Every branch ends in startWithFinish or
        // finish; a failed request or an unreadable answer opens sign-in.
        aQuery.ajax(Constant.select_by_socialid,params,String.class,new AjaxCallback<String>() {
            @Override
            public void callback(String url, String res, AjaxStatus status)
            {

                try {
                    // getString throws JSONException for a missing key. A reply lacking result,
                    // profile, year, gender, nickname or push_token is therefore handled in the
                    // catch below.
                    JSONObject jObject = new JSONObject(res);
                    //확인 후 조건분기
                    if(jObject.getString("result").equals("true"))
                    {
                        //값이 존재하면 Mainactivity로 이동

                        String img_uri = jObject.getString("profile");
                        String year = jObject.getString("year");
                        String gender = jObject.getString("gender");
                        String nickname = jObject.getString("nickname");
                        String push_token = jObject.getString("push_token");

                        // optString yields "" instead of throwing when the key is absent, so
                        // replies without isPhoneVerified still reach the check below.
                        String isPhoneVerified = jObject.optString("isPhoneVerified");

                        // The stored IDX is parsed as a number. An account whose index is at or
                        // above CommonUtils.LAST_USER_ID must have isPhoneVerified equal to
                        // CommonUtils.VERIFY. For example, IDX "120" with LAST_USER_ID at or below
                        // 120 and a missing flag goes to verification, while a lower index skips
                        // this check.
                        if (Integer.parseInt(PrefUtil.getStr(PrefKindStr.IDX)) >= CommonUtils.LAST_USER_ID
                                && (TextUtils.isEmpty(isPhoneVerified)
                                || !isPhoneVerified.equals(CommonUtils.VERIFY))) {

                            startActivity(new Intent(MemberInitInfoCheck.this,
                                    PhoneVerificationActivity.class));

                            finish();

                        } else if(!TextUtils.isEmpty(img_uri) && !TextUtils.isEmpty(year) && !TextUtils.isEmpty(gender) && !TextUtils.isEmpty(nickname)) {



                            //토큰값 비교 후 다른 값이라면 서버 PUT 수행

                            String sharedToken = PrefUtil.getStr(PrefKindStr.TOKEN);
                            // The server is told of the new token only when the stored one is
                            // non-empty and differs. Server "a" with stored "b" updates; server
                            // "a" with stored "" does not; equal values do not.
                            if(!push_token.equals(sharedToken) && !TextUtils.isEmpty(sharedToken)){
                                TokenUtil.UpdateToken(MemberInitInfoCheck.this);
                            }

                            Intent intent = new Intent(MemberInitInfoCheck.this, MainActivity.class);
                            startWithFinish(intent);
                        }
                        else{
                            //추가적 회원가입 Activity로 이동
                            Intent intent = new Intent(MemberInitInfoCheck.this, LoginActivity.class);
                            // Reached when any of profile, year, gender or nickname is empty, so
                            // the user completes the profile.
                            startWithFinish(intent);

                        }


                    }else{

                        Intent intent = new Intent(MemberInitInfoCheck.this, SocialLoginActivity.class);
                        // old is false here. The UUID path sets it true when the device is known
                        // but has no social id, and the error path sets no extra.
                        intent.putExtra("old",false);
                        startWithFinish(intent);
                    }

                }catch(JSONException | NullPointerException e){
                    Log.e("MemberInitInfoCheck", e.toString());
                    // A failed request or an unreadable answer goes to sign-in, as an unknown
                    // account does, so the user is not left on this empty screen.
                    startWithFinish(new Intent(MemberInitInfoCheck.this, SocialLoginActivity.class));
                }

            }


        });



    }

    /**
     * Sends the device UUID to the server, stores the returned account identifiers and routes on
     * them. Unlike socialInfoCheck, this path has no phone verification step.
     */
    private void uuidServerCheck() {
        //소셜로그인 정보가 없는 경우

        //deviceUUID 생성
        String deviceUUID = DeviceUUID.getDeviceUUID(); //uuid 생성

        //서버로 uuid 보내주기
        final Map<String, String> params = new HashMap<String, String>();

        params.put("uuid", deviceUUID);

        aQuery.ajax(Constant.insert_select, params, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String res, AjaxStatus status) {
                try{
                    JSONObject jObject = new JSONObject(res);
                    if(jObject.getString("result").equals("true")){

                        //자신의 최신 정보를 가지고 있는 jsonObject
                        String idx = jObject.getString("idx");
                        String profile = jObject.getString("profile");
                        String socialid = jObject.getString("socialid");
                        String socialkey = jObject.getString("socialkey");
                        String push_token = jObject.getString("push_token");
                        String year = jObject.getString("year");
                        String gender = jObject.getString("gender");
                        String nickname = jObject.getString("nickname");

                        //Prefers 갱신
                        PrefUtil.setStr(PrefKindStr.IDX, idx);
                        PrefUtil.setStr(PrefKindStr.PICTURE_URI, profile);
                        PrefUtil.setStr(PrefKindStr.SOCIAL_ID,socialid);
                        PrefUtil.setStr(PrefKindStr.SOCIAL_KEY,socialkey);

                        //소셜 아이디가 없을때는 소셜로 이동
                        if(TextUtils.isEmpty(socialid)){

                            // An empty socialid is saved as empty too, so the next launch comes
                            // back through this UUID lookup.
                            Intent intent = new Intent(MemberInitInfoCheck.this, SocialLoginActivity.class);
                            intent.putExtra("old",true); //이전에 회원가입을 진행한것이라는 값을 던져줌
                            startWithFinish(intent);

                        }else{

                            //값이 존재하면 Mainactivity로 이동
                            if(!TextUtils.isEmpty(profile) && !TextUtils.isEmpty(year) && !TextUtils.isEmpty(gender) && !TextUtils.isEmpty(nickname)){



                                //토큰값 비교 후 다른 값이라면 서버 PUT 수행

                                String sharedToken = PrefUtil.getStr(PrefKindStr.TOKEN);
                                // Same rule as in socialInfoCheck: update only when the stored
                                // token is non-empty and differs from push_token.
                                if(!push_token.equals(sharedToken) && !TextUtils.isEmpty(sharedToken)){
                                    TokenUtil.UpdateToken(MemberInitInfoCheck.this);
                                }

                                Intent intent = new Intent(MemberInitInfoCheck.this, MainActivity.class);
                                startWithFinish(intent);
                            }
                            else{
                                //추가적 회원가입 Activity로 이동
                                Intent intent = new Intent(MemberInitInfoCheck.this, LoginActivity.class);
                                startWithFinish(intent);

                            }

                        }

                    }else{

                        Intent intent = new Intent(MemberInitInfoCheck.this, SocialLoginActivity.class);
                        intent.putExtra("old",false);
                        startWithFinish(intent);
                    }
                }catch(JSONException | NullPointerException e){
                    Log.e("MemberInitInfoCheck", e.toString());
                    // A failed request or an unreadable answer goes to sign-in, as an unknown
                    // account does, so the user is not left on this empty screen.
                    startWithFinish(new Intent(MemberInitInfoCheck.this, SocialLoginActivity.class));
                }
            }
        });
    }

    /**
     * Starts the next screen, suppresses the transition and finishes, so this screen is not left
     * on the back stack. Every route except phone verification goes through here.
     */
    private void startWithFinish(Intent intent) {
        //Activity 종료 전 해당 intent 실행
        startActivity(intent);
        overridePendingTransition(0,0);

        finish();
    }

}
