/*
 * Shows another member's profile, picked by the "friend_idx" extra, and lets the user send,
 * cancel, accept or reject a friend request, remove, report or block that member, or open a chat
 * room with them. onCreate binds the views and resolves numbered view IDs at runtime, then starts
 * independent AQuery requests: marking an unread request as read, checking whether to load a
 * Facebook native ad, and, through setSetting, loading the profile and album that setresult turns
 * into the layout. The fields that setresult fills (nickname, profile, ck, pay_ok and the rest)
 * are then read by the click handlers, so those handlers depend on that response having arrived. A
 * rewarded video sets the ADS preference, which unblurs and unlocks album photos after the
 * activity is recreated.
 */
package com.norvivan.android.talk_friend.friend;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.norvivan.android.talk_friend.R;
import com.norvivan.android.talk_friend.chat.ChattingActivity;
import com.norvivan.android.talk_friend.util.Constant;
import com.norvivan.android.talk_friend.util.language.LanguageKeyValue;
import com.norvivan.android.talk_friend.util.location.LocationCalUtil;
import com.norvivan.android.talk_friend.util.point.PointProvider;
import com.norvivan.android.talk_friend.util.state.PrefKindInt;
import com.norvivan.android.talk_friend.util.state.PrefKindStr;
import com.norvivan.android.talk_friend.util.state.PrefUtil;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.regex.Pattern;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives Google Mobile Ads rewarded-video callbacks directly, so granting a reward (onRewarded)
 * is handled here rather than in a separate listener object.
 */
public class CheckActivity extends AppCompatActivity implements RewardedVideoAdListener {
    @BindView(R.id.friend_nickname)     TextView friend_nickname;
    @BindView(R.id.friend_edit)         EditText friend_edit;
    @BindView(R.id.friend_okay)         TextView friend_okay;
    @BindView(R.id.friendview)          LinearLayout friendview;
    @BindView(R.id.friend_public)       TextView friend_public;
    @BindView(R.id.friend_public_ect)   TextView friend_public_ect;
    @BindView(R.id.friend_public_info)  TextView friend_public_info;
    @BindView(R.id.album_linear)        LinearLayout album_linear;
    @BindView(R.id.album_linear_con)    LinearLayout album_linear_con;
    @BindView(R.id.etc_linear)          LinearLayout etc_linear;
    @BindView(R.id.main_item_1)         TextView main_item_1;
    @BindView(R.id.main_item_2)         TextView main_item_2;
    @BindView(R.id.main_item_3)         TextView main_item_3;
    @BindView(R.id.main_item_4)         TextView main_item_4;
    @BindView(R.id.main_item_5)         TextView main_item_5;
    @BindView(R.id.main_item_6)         TextView main_item_6;
    @BindView(R.id.chat)                TextView chat;
    @BindView(R.id.tqtq)                LinearLayout tqtq;
    @BindView(R.id.send_profile)        ImageView send_profile;
    @BindView(R.id.ing_img)             ImageView ing_img;
    @BindView(R.id.receive_img)         ImageView receive_img;
    @BindView(R.id.time)                TextView time;
    @BindView(R.id.mainview)            LinearLayout mainview;
    @BindView(R.id.sendview)            LinearLayout sendview;
    @BindView(R.id.receiveview)         LinearLayout receiveview;
    @BindView(R.id.deleteview)         LinearLayout deleteview;
    @BindView(R.id.ingview)             LinearLayout ingview;
    @BindView(R.id.receive_text)        TextView receive_text;
    @BindView(R.id.send_text)           TextView send_text;
    @BindView(R.id.delete_text)           TextView delete_text;
    @BindView(R.id.receive_nickname)     TextView receive_nickname;
    @BindView(R.id.send_cancel)         TextView send_cancel;
    @BindView(R.id.delete_btn)         Button delete_btn;
    @BindView(R.id.friend_public_view)  LinearLayout friend_public_view;
    @BindView(R.id.friend_public_info_view) LinearLayout friend_public_info_view;
    @BindView(R.id.profile)             ImageView mainprofile;
    @BindView(R.id.distance)            TextView distance;
    @BindView(R.id.album_se)            LinearLayout album_se;
    @BindView(R.id.etc_linear_con)      LinearLayout etc_linear_con;
    @BindView(R.id.my_point)            TextView myPoint;

    /**
     * Rewarded-video instance, created in onCreate and tied to this activity's lifecycle through
     * onResume, onPause and onDestroy.
     */
    RewardedVideoAd mAd;
    /**
     * Eight album thumbnails resolved by the names album_img0 to album_img7 in onCreate. The
     * server's URL list is indexed directly into this array, so at most eight photos fit.
     */
    ImageView[] album_img = new ImageView[8];
    /**
     * eee, title and text are indexed 1 to 6 only, matching the server keys ect1 to ect6. Slot 0
     * is never assigned and stays null.
     */
    LinearLayout[] eee = new LinearLayout[7];
    TextView[] title = new TextView[7];
    TextView[] text = new TextView[7];
    AQuery aQuery;
    /**
     * Profile values copied out of the view response in setresult. Until that response is parsed
     * they are null, and handlers that read them, such as the profile image clicks, pass null
     * along.
     */
    String nickname, gender, year, country, location, introduce, profile, str,
            message, deny, gpstime,
            connect, singoResult, friend_idx, latitude, longitude;
    /**
     * Parallel arrays of extra-field titles and contents. Index 0 is deliberately left null, which
     * the deepToString check in setresult relies on.
     */
    String[] ect = new String[7];
    String[] ect_content = new String[7];
    /**
     * no starts at 0 and is set to 1 only by receive_cancel. onBackPressed reads it to decide
     * whether to send ask_deny before finishing.
     */
    int ck, publica, outfriendnum, blocknum, pay_ok, no = 0, pos, bo = 0,
            withdrawal, singo, Choose = 0;
    ProgressDialog pdLoading;
    String cc;
    Timer timer;
    ArrayList<String> album_image = new ArrayList<>();
    private LinearLayout adView;
    private NativeAd nativeAd;
    private NativeAdLayout nativeAdLayout;
    /**
     * 500.0 lies outside any valid latitude or longitude, so it marks "no stored location". The
     * distance code tests for exactly 500 before computing anything.
     */
    private double myLongitude = 500.0;
    private double myLatitude = 500.0;
    /**
     * Multiplier in minutes for the native-ad retry delay after a network or no-fill error. It
     * grows by 2 before each retry, giving delays of 1, 3, 5, 7... minutes.
     */
    private int incrementCountForAd = 1;
    private long ONE_MINUTE = 60 * 1000;
    /**
     * Holds delayed native-ad reload runnables. onDestroy clears it so no reload fires after the
     * activity is gone.
     */
    private final Handler adHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check);
        // Must run after setContentView, because ButterKnife looks up the @BindView IDs in the
        // inflated layout.
        ButterKnife.bind(this);

        aQuery = new AQuery(this);
        // Non-cancelable loading dialog. It is dismissed when setresult finishes either path, or
        // when a rewarded video opens. If the profile request never returns, it stays on screen.
        pdLoading = new ProgressDialog(this);
        pdLoading.setMessage("\tLoading...");
        pdLoading.setCancelable(false);
        pdLoading.show();

        // The signed-in user's own idx. It is sent as "idx" or "my_idx" in almost every request
        // below.
        str = PrefUtil.getStr(PrefKindStr.IDX);

        // The rewarded-video listener is this activity. Nothing in the shown code requests a
        // video, so these callbacks only fire if a load is started elsewhere on the shared
        // instance.
        mAd = MobileAds.getRewardedVideoAdInstance(CheckActivity.this);
        mAd.setRewardedVideoAdListener(this);
        timer = new Timer();

        Intent secondIntent = getIntent();
        // Assumes the launching Intent carries extras. Without them getExtras() returns null and
        // onCreate throws.
        friend_idx = secondIntent.getExtras().getString("friend_idx");
        pos = secondIntent.getExtras().getInt("position");

        // Blocks input that consists only of punctuation; see filter.
        friend_edit.setFilters(new InputFilter[]{filter});
        // Resolves IDs by name, album_img0 to album_img7, so the layout must define all eight. A
        // missing name gives ID 0, and findViewById then returns null for that slot.
        for (int i = 0; i < album_img.length; i++) {
            int resID = getResources().getIdentifier("album_img" + i, "id", getPackageName());
            album_img[i] = findViewById(resID);
        }
        // Starts at 1 because the layout names begin at eee1/title1/text1, matching ect1 to ect6
        // from the server.
        for (int i = 1; i < eee.length; i++) {
            int resID = getResources().getIdentifier("eee" + i, "id", getPackageName());
            int resID1 = getResources().getIdentifier("title" + i, "id", getPackageName());
            int resID2 = getResources().getIdentifier("text" + i, "id", getPackageName());
            eee[i] = findViewById(resID);
            title[i] = findViewById(resID1);
            text[i] = findViewById(resID2);
        }

        final Map<String, Object> params = new HashMap<>();
        params.put("idx", str);
        // Fetches the user's pending friend requests. The inner view_img call only sequences the
        // work: the JSON below is parsed from this outer response, captured as object.
        aQuery.ajax(Constant.ask_send_list, params, String.class, new AjaxCallback<String>() {
            public void callback(String url, final String object, AjaxStatus status) {

                Map<String, Object> params = new HashMap<>();
                params.put("idx", friend_idx);
                aQuery.ajax(Constant.view_img, params, String.class, new AjaxCallback<String>() {
                    public void callback(String url, String object1, AjaxStatus status) {

                        try {
                            // The response holds "idx" and "ifread" as JSON-encoded array strings.
                            // Each is parsed a second time, and the two arrays are read in
                            // parallel by index j.
                            JSONObject jsonObject = new JSONObject(object);
                            JSONArray list_id = new JSONArray(jsonObject.getString("idx"));
                            JSONArray list_result = new JSONArray(jsonObject.getString("ifread"));

                            for (int j = 0; j < list_id.length(); j++) {
                                if (list_id.getString(j).equals(friend_idx)) {
                                    Log.d("------check1", "같은친구idx");
                                    // An ifread value of 0 for this member's entry marks it
                                    // unread. The code tells the server via ask_read and then
                                    // lowers the friend badge count.
                                    if (list_result.getInt(j) == 0) {
                                        final Map<String, Object> params = new HashMap<>();
                                        params.put("my_idx", str);
                                        params.put("friend_idx", friend_idx);
                                        aQuery.ajax(Constant.ask_read, params, String.class, new AjaxCallback<String>() {
                                            public void callback(String url, String object2, AjaxStatus status) {

                                                int badgeCnt = PrefUtil.getInt(PrefKindInt.BADGE_FRIEND);
                                                // Keeps the badge from going below zero. For
                                                // example, a stored 3 becomes 2, while a stored 0
                                                // stays 0.
                                                if (!(badgeCnt == 0)) {
                                                    PrefUtil.setInt(PrefKindInt.BADGE_FRIEND, --badgeCnt);
                                                    Log.d("PrefKindStr.BADGE_FRIEN", badgeCnt + "");
                                                }
                                            }
                                        });
                                        Log.d("------check2", list_result.getInt(j) + "");
                                    } else {
                                        Log.d("------check3", list_result.getInt(j) + "");
                                    }
                                } else {
                                    Log.d("------check4", "다른친구idx");
                                }

                            }

                        } catch (JSONException | NullPointerException e) {
                        }
                    }
                });
            }
        });

        final Map<String, Object> params1 = new HashMap<>();
        params1.put("my_idx", str);
        // Checks the user's second payment flag to decide whether to show a native ad.
        aQuery.ajax(Constant.select_pay2, params1, String.class, new AjaxCallback<String>() {
            public void callback(String url, String object3, AjaxStatus status) {
                try {
                    JSONObject jsonObject = new JSONObject(object3);
                    // optInt returns 0 when "pay_ok2" is missing, so a response without the key is
                    // treated like an unpaid user and still loads the ad.
                    int flag = jsonObject.optInt("pay_ok2");
                    if (flag == 0) {
                        // The Facebook native ad is used only when the app is not configured for
                        // AdMob ads.
                        if (!Constant.isAdmobAds) {
                            loadFBNativeAd();
                        }
                    }//재네이티브광고
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        String longitudeText = PrefUtil.getStr(PrefKindStr.LONGITUDE);
        String latitudeText = PrefUtil.getStr(PrefKindStr.LATITUDE);
        // Both coordinates must be present to replace the 500 sentinel. A stored value that is not
        // numeric makes parseDouble throw NumberFormatException here.
        if (!TextUtils.isEmpty(longitudeText) && !TextUtils.isEmpty(latitudeText)) {
            myLongitude = Double.parseDouble(longitudeText);
            myLatitude = Double.parseDouble(latitudeText);
        }

        // Starts the profile load. Its result arrives asynchronously, so the fields setresult
        // fills are still null when onCreate returns.
        setSetting();
    }

    /**
     * Chains two requests: the member's profile (view), then their album (view_img). setresult
     * runs only once both responses are in hand, so it can lay out text and photos together. It
     * also refreshes the remaining-point label independently.
     */
    public void setSetting() {

        final Map<String, Object> params = new HashMap<>();
        params.put("my_idx", str);
        params.put("idx", friend_idx);
        aQuery.ajax(Constant.view, params, String.class, new AjaxCallback<String>() {
            public void callback(String url, final String object, AjaxStatus status) {
                Log.d("친구정보", String.valueOf(object));//친구정보가져오기

                Map<String, Object> params = new HashMap<>();
                params.put("idx", friend_idx);
                aQuery.ajax(Constant.view_img, params, String.class, new AjaxCallback<String>() {
                    public void callback(String url, final String object1, AjaxStatus status) {
                        Log.d("친구이미지", String.valueOf(object1));//친구이미지
                        setresult(object, object1);
                    }
                });
            }
        });

        // Shows the user's remaining points. An empty or null value leaves the label unchanged.
        PointProvider.getRemainPoint(this, aQuery, new PointProvider.RemainPointListener() {
            @Override
            public void receivePoint(final String point) {
                if (!TextUtils.isEmpty(point)) {
                    String myPointStr = String.format(getString(R.string.my_remain_point), point);
                    myPoint.setText(myPointStr);
                }
            }
        });
    }

    /**
     * Parses a, the view response, into the profile fields and b, the view_img response, into
     * album_image, then sets view visibility from the relation flags. Any missing key or null
     * response jumps to the catch block, so every later layout step, including the album, is
     * skipped. The distance label is set after the try, whichever path is taken.
     */
    public void setresult(String a, String b) {

        try {
            // getString and getInt throw JSONException on a missing key, so the server must send
            // every key read below.
            JSONObject data_idlist2 = new JSONObject(a);
            nickname = data_idlist2.getString("nickname");
            gender = data_idlist2.getString("gender");
            year = data_idlist2.getString("year");
            country = data_idlist2.getString("country");
            location = data_idlist2.getString("location");
            introduce = data_idlist2.getString("introduce");
            profile = data_idlist2.getString("profile");
            message = data_idlist2.getString("message");
            connect = data_idlist2.getString("connect");
            deny = data_idlist2.getString("deny");
            message = data_idlist2.getString("message");
            pay_ok = data_idlist2.getInt("pay_ok");
            ck = data_idlist2.getInt("ck");
            outfriendnum = data_idlist2.getInt("outfriendnum");
            blocknum = data_idlist2.getInt("blocknum");
            singo = data_idlist2.getInt("singo");
            withdrawal = data_idlist2.getInt("withdrawal");
            publica = data_idlist2.getInt("public");
            longitude = data_idlist2.getString("longitude");
            latitude = data_idlist2.getString("latitude");
            gpstime = data_idlist2.getString("gpstime");


            // Fills slots 1 to 6 only. A row is hidden only when both its title and its content
            // are empty strings. A row with just one of them stays visible.
            for (int i = 1; i < ect.length; i++) {
                ect[i] = data_idlist2.getString("ect" + i);
                ect_content[i] = data_idlist2.getString("ect" + i + "_content");
                if (!("").equals(ect[i])) {
                } else {
                    if (!("").equals(ect_content[i])) {
                    } else {
                        eee[i].setVisibility(View.GONE);
                    }
                }
            }

            // Slot 0 is never written and prints as "null", so "[null, , , , , , ]" means all six
            // titles are empty strings. When the contents are also all empty, the extra-info
            // section is swapped for its placeholder.
            if (Arrays.deepToString(ect).equals("[null, , , , , , ]")) {
                if (Arrays.deepToString(ect_content).equals("[null, , , , , , ]")) {
                    etc_linear_con.setVisibility(View.GONE);
                    etc_linear.setVisibility(View.VISIBLE);
                }
            }

            main_item_1.setText(nickname);
            // The server sends keys for gender, country and location. getValueKey maps each key to
            // display text and yields null for an unknown key.
            main_item_2.setText(LanguageKeyValue.getInstance(this).getValueKey().get(gender));
            main_item_3.setText(year);
            main_item_4.setText(LanguageKeyValue.getInstance(this).getValueKey().get(country));
            main_item_5.setText(LanguageKeyValue.getInstance(this).getValueKey().get(location));
            main_item_6.setText(introduce);

            String timeString = "";
            if (connect != null) {
                // Rewrites each stored form of the connect_1 to connect_5 phrases in the server's
                // last-connection text into the current locale's wording, using the reverse map to
                // find each stored form.
                timeString = connect.replace(LanguageKeyValue.getInstance(this).getKeyValue().get(getString(R.string.connect_1)), getString(R.string.connect_1));
                timeString = timeString.replace(LanguageKeyValue.getInstance(this).getKeyValue().get(getString(R.string.connect_2)), getString(R.string.connect_2));
                timeString = timeString.replace(LanguageKeyValue.getInstance(this).getKeyValue().get(getString(R.string.connect_3)), getString(R.string.connect_3));
                timeString = timeString.replace(LanguageKeyValue.getInstance(this).getKeyValue().get(getString(R.string.connect_4)), getString(R.string.connect_4));
                timeString = timeString.replace(LanguageKeyValue.getInstance(this).getKeyValue().get(getString(R.string.connect_5)), getString(R.string.connect_5));
            }
            time.setText(timeString);
            receive_text.setText(message);

            for (int i = 1; i < title.length; i++) {
                title[i].setText(ect[i]);
                text[i].setText(ect_content[i]);
            }

            // The same profile URL goes into four image views, one per state panel. box_profile
            // shows when a load fails.
            Glide.with(this).load(Constant.BASE_URL + profile)
                    .error(R.drawable.box_profile).into(mainprofile);
            Glide.with(this).load(Constant.BASE_URL + profile)
                    .error(R.drawable.box_profile).into(send_profile);
            Glide.with(this).load(Constant.BASE_URL + profile)
                    .error(R.drawable.box_profile).into(ing_img);
            Glide.with(this).load(Constant.BASE_URL + profile)
                    .error(R.drawable.box_profile).into(receive_img);

            // The visibility blocks below run in sequence, and later ones override earlier ones.
            // For example, ck 1 with publica 2 first hides the album, then the ck 1 block shows it
            // again. publica 3 runs after that and hides it regardless of ck. The deny, out/block,
            // singo and withdrawal blocks come last, so they win over everything above.
            if (ck == 2) {
                mainview.setVisibility(View.GONE);
                sendview.setVisibility(View.VISIBLE);
                send_text.setText(R.string.request_friend_ing);
                send_cancel.setText(R.string.request_cancel);
                tqtq.setVisibility(View.VISIBLE);
            } else if (ck == 3) {
                mainview.setVisibility(View.GONE);
                receiveview.setVisibility(View.VISIBLE);
                receive_nickname.setText(nickname);
                tqtq.setVisibility(View.VISIBLE);
            }

            // publica 2 replaces the album, extra info and public section with the
            // open_only_friend placeholder text.
            if (publica == 2) {
                album_linear.setVisibility(View.GONE);
                album_linear_con.setVisibility(View.VISIBLE);
                friend_public_view.setVisibility(View.GONE);
                etc_linear_con.setVisibility(View.GONE);
                etc_linear.setVisibility(View.VISIBLE);
                friend_public_info_view.setVisibility(View.VISIBLE);
                friend_public.setText(R.string.open_only_friend);
                friend_public_ect.setText(R.string.open_only_friend);
                friend_public_info.setText(R.string.open_only_friend);
                tqtq.setVisibility(View.VISIBLE);
            }

            // ck 1 shows ingview and reveals the album, extra info and public section that the
            // publica 2 block may have hidden.
            if (ck == 1) {
                friend_nickname.setText(nickname);
                mainview.setVisibility(View.GONE);
                ingview.setVisibility(View.VISIBLE);
                friend_public_view.setVisibility(View.VISIBLE);
                album_linear.setVisibility(View.VISIBLE);
                album_linear_con.setVisibility(View.GONE);
                etc_linear_con.setVisibility(View.VISIBLE);
                etc_linear.setVisibility(View.GONE);
                friend_public_info_view.setVisibility(View.GONE);
                tqtq.setVisibility(View.VISIBLE);
            }

            if (publica == 3) {
                friend_public_view.setVisibility(View.GONE);
                album_linear.setVisibility(View.GONE);
                album_linear_con.setVisibility(View.VISIBLE);
                etc_linear_con.setVisibility(View.GONE);
                etc_linear.setVisibility(View.VISIBLE);
                friend_public_info_view.setVisibility(View.VISIBLE);
                friend_public.setText(R.string.open_not);
                friend_public_ect.setText(R.string.open_not);
                friend_public_info.setText(R.string.open_not);
                tqtq.setVisibility(View.VISIBLE);
            }

            // deny is compared as the string "1", unlike the integer flags below.
            if (deny.equals("1")) {
                mainview.setVisibility(View.GONE);
                receiveview.setVisibility(View.GONE);
                sendview.setVisibility(View.GONE);
                ingview.setVisibility(View.GONE);
                deleteview.setVisibility(View.VISIBLE);
                delete_btn.setVisibility(View.VISIBLE);
                // The reject message contains a "{#nickname}" placeholder that is filled with the
                // member's nickname.
                String rejectString = getString(R.string.reject_friend).replace("{#nickname}", nickname);
                delete_text.setText(rejectString);
                tqtq.setVisibility(View.VISIBLE);
            }

            // Unlike the deny case, these states also hide tqtq. They set their own delete_text,
            // so when several flags are 1, the last matching block's message is shown.
            if (outfriendnum == 1 || blocknum == 1) {
                mainview.setVisibility(View.GONE);
                sendview.setVisibility(View.GONE);
                ingview.setVisibility(View.GONE);
                receiveview.setVisibility(View.GONE);
                deleteview.setVisibility(View.VISIBLE);
                delete_btn.setVisibility(View.VISIBLE);
                tqtq.setVisibility(View.GONE);
                delete_text.setText(R.string.cant_request);
            }

            if (singo == 1) {
                mainview.setVisibility(View.GONE);
                receiveview.setVisibility(View.GONE);
                sendview.setVisibility(View.GONE);
                ingview.setVisibility(View.GONE);
                deleteview.setVisibility(View.VISIBLE);
                delete_btn.setVisibility(View.VISIBLE);
                tqtq.setVisibility(View.GONE);
                delete_text.setText(R.string.report_member);
            }

            if (withdrawal == 1) {
                mainview.setVisibility(View.GONE);
                sendview.setVisibility(View.GONE);
                ingview.setVisibility(View.GONE);
                receiveview.setVisibility(View.GONE);
                deleteview.setVisibility(View.VISIBLE);
                delete_btn.setVisibility(View.VISIBLE);
                tqtq.setVisibility(View.GONE);
                delete_text.setText(R.string.exit_member);
            }

            // The album JSON is expected as {"img":{"url":[...]}}. A missing "img" or "url" key
            // lands in the catch block, which shows the no_regist_pic text.
            JSONObject object3 = new JSONObject(b);
            JSONObject object4 = object3.getJSONObject("img");

            JSONArray data_img = object4.getJSONArray("url");

            // Appends to the field list rather than a fresh one. After recreate() a new activity
            // instance starts with an empty list.
            for (int x = 0; x < data_img.length(); x++) {
                album_image.add("" + data_img.get(x));
            }

            // Shows album_se only when there are more than four photos.
            if (album_image.size() > 4)
                album_se.setVisibility(View.VISIBLE);

            for (int i = 0; i < album_image.size(); i++) {
                final int finalI = i;
                // Photos at index 0 and 1 always open in ImageActivity. From index 2 on, a tap
                // opens the photo only if the ADS preference is 1, ck is 1 or pay_ok is 1;
                // otherwise it does nothing.
                album_img[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!album_image.equals("") || album_image != null) {
                            if (album_image.size() > finalI) {
                                if (finalI > 1) {
                                    if ((PrefUtil.getInt(PrefKindInt.ADS) == 1 || ck == 1) || pay_ok == 1) {
                                        Intent intent = new Intent(CheckActivity.this, ImageActivity.class);
                                        intent.putExtra("image", album_image.get(finalI));
                                        // pay_ok is forwarded as the "pay_ok2" extra, so
                                        // ImageActivity receives this member's profile flag.
                                        intent.putExtra("pay_ok2", pay_ok);
                                        startActivity(intent);
                                    }
                                } else {
                                    Intent intent = new Intent(CheckActivity.this, ImageActivity.class);
                                    intent.putExtra("image", album_image.get(finalI));
                                    intent.putExtra("pay_ok2", pay_ok);
                                    startActivity(intent);
                                }
                            }
                        }
                    }
                });
                Log.d("사진첩체크1", "" + PrefUtil.getInt(PrefKindInt.ADS));
                Log.d("사진첩체크2", "" + ck);
                Log.d("사진첩체크3", "" + i);
                Log.d("사진첩체크4", "" + pay_ok);


                // This first rounded load is always issued. The branch below then starts a second
                // load into the same view, and Glide's into() replaces the earlier request on that
                // target, so the branch decides the final image.
                Glide.with(CheckActivity.this).load(Constant.BASE_URL + album_image.get(i))
                        .bitmapTransform(new RoundedCornersTransformation(CheckActivity.this, 8, 0,
                                RoundedCornersTransformation.CornerType.ALL)).into(album_img[i]);

                // From the third photo on, non-friends see it blurred unless ads were watched or paid
                if (!(i < 2) && ck != 1) {
                    // Either unlock condition shows the photo unblurred. The ADS preference is set
                    // by onRewarded.
                    if (PrefUtil.getInt(PrefKindInt.ADS) == 1 || pay_ok == 1) {
                        Glide.with(CheckActivity.this).load(Constant.BASE_URL + album_image.get(i))
                                .bitmapTransform(new RoundedCornersTransformation(CheckActivity.this, 8, 0,
                                        RoundedCornersTransformation.CornerType.ALL)).into(album_img[i]);

                    } else {
                        // Blur with radius 10 and sampling 2, applied before the 8-pixel rounded
                        // corners.
                        Glide.with(CheckActivity.this).load(Constant.BASE_URL + album_image.get(i))
                                .bitmapTransform(new BlurTransformation(CheckActivity.this, 10, 2), new RoundedCornersTransformation(CheckActivity.this, 8, 0,
                                        RoundedCornersTransformation.CornerType.ALL)).into(album_img[i]);
                    }
                } else {
                    Glide.with(CheckActivity.this).load(Constant.BASE_URL + album_image.get(i))
                            .bitmapTransform(new RoundedCornersTransformation(CheckActivity.this, 8, 0,
                                    RoundedCornersTransformation.CornerType.ALL)).into(album_img[i]);
                }
            }
            // Dismissed here only on success; the catch block dismisses it on failure.
            pdLoading.dismiss();
        } catch (JSONException | NullPointerException e) {
            // Runs for a JSONException or NullPointerException from any step above, not only album
            // errors. The album area then falls back to the no_regist_pic placeholder.
            album_linear.setVisibility(View.GONE);
            album_linear_con.setVisibility(View.VISIBLE);
            friend_public.setText(R.string.no_regist_pic);
            pdLoading.dismiss();
            e.printStackTrace();
        }

        // Computes distance only when the member sent both coordinates and the user's own location
        // was loaded, meaning neither own value is still the 500 sentinel.
        if (TextUtils.isEmpty(longitude) || TextUtils.isEmpty(latitude) || myLatitude == 500 || myLongitude == 500) {
            distance.setText("");
        } else {
            // The int cast truncates. For example, 12.8 km becomes "12km", and anything under 1 km
            // shows "0km". The member's coordinates must be numeric strings, or parseDouble
            // throws.
            int distanceKm = (int) LocationCalUtil.distanceInKmBetweenEarthCoordinates(myLatitude, myLongitude,
                    Double.parseDouble(latitude), Double.parseDouble(longitude));
            String distanceStr = distanceKm + "km";
            distance.setText(distanceStr);
        }
    }

    /**
     * Applied to the request message and the report text. Returning "" drops the inserted chunk,
     * and null keeps it unchanged.
     */
    protected InputFilter filter = new InputFilter() {
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            // Matches only when the whole inserted chunk is made of the listed punctuation. A lone
            // "." typed on its own is dropped, while a pasted "a." is kept because it contains a
            // letter.
            Pattern ps = Pattern.compile("^[.,/;:='\"]+$");
            if (ps.matcher(source).matches()) {
                return "";
            }
            return null;
        }
    };

    /**
     * One ButterKnife handler for all buttons on the screen. Each case either switches panels
     * locally or calls a server endpoint and updates panels in the callback.
     */
    @OnClick({R.id.ing_delete, R.id.delete_btn, R.id.friend, R.id.receive_okay, R.id.send_cancel, R.id.send_profile,
            R.id.friend_block, R.id.friend_okay, R.id.friend_cancel, R.id.ing_img, R.id.receive_img, R.id.receive_cancel,
            R.id.friend_singo, R.id.chat, R.id.profile})
    void onClick(View view) {
        switch (view.getId()) {
            // Asks for confirmation first. Only a non-null server response switches to the deleted
            // state.
            case R.id.ing_delete:
                //친구삭제
                AlertDialog.Builder builder_ing_delete = new AlertDialog.Builder(this);
                builder_ing_delete.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final Map<String, Object> params = new HashMap<>();
                        params.put("my_idx", str);
                        params.put("friend_idx", friend_idx);
                        aQuery.ajax(Constant.outfriend_insert, params, String.class, new AjaxCallback<String>() {
                            public void callback(String url, String object, AjaxStatus status) {
                                if (object == null) return;
                                Log.d("친구삭제_지호씨", object);
                                Log.d("친구삭제_다온", params.toString());
                                Toast.makeText(CheckActivity.this, R.string.deleted, Toast.LENGTH_SHORT).show();
                                ingview.setVisibility(View.GONE);
                                deleteview.setVisibility(View.VISIBLE);
                                delete_text.setText(R.string.deleted_friend);
                                bo = 1;
                            }
                        });
                    }
                });
                builder_ing_delete.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder_ing_delete.setMessage(R.string.deleted_confirm);
                builder_ing_delete.setCancelable(false);
                builder_ing_delete.show();
                break;
            // Posts the same outfriend_insert as ing_delete, but without a confirmation dialog.
            case R.id.delete_btn:
                //삭제1
                final Map<String, Object> params_de = new HashMap<>();
                params_de.put("my_idx", str);
                params_de.put("friend_idx", friend_idx);
                aQuery.ajax(Constant.outfriend_insert, params_de, String.class, new AjaxCallback<String>() {
                    public void callback(String url, String object, AjaxStatus status) {
                        if (object == null) return;
                        Log.d("삭제_지호씨", object);
                        Log.d("삭제_다온", params_de.toString());
                        delete_btn.setVisibility(View.GONE);
                        delete_text.setText(R.string.deleted);
                        bo = 1;
                    }
                });
                break;
            case R.id.profile:
                //프로필보기
                Intent profile_click = new Intent(CheckActivity.this, ImageActivity.class);
                profile_click.putExtra("image", profile);
                startActivity(profile_click);
                break;
            case R.id.receive_cancel:
                //2거절
                no = 1;
                sendview.setVisibility(View.VISIBLE);
                receiveview.setVisibility(View.GONE);
                send_text.setText(R.string.reject_about_friend_request);
                send_cancel.setText(R.string.cancel_reject);
                break;
            case R.id.send_cancel:
                //2거절취소
                if (send_cancel.getText().toString().contains(getString(R.string.cancel_reject))) {

                    no = 0;
                    sendview.setVisibility(View.GONE);
                    receiveview.setVisibility(View.VISIBLE);
                    receive_nickname.setText(nickname);
                    // break inside the if skips the ask_del request below.
                    break;
                }
                //3신청취소
                final Map<String, Object> params_cancel = new HashMap<>();
                params_cancel.put("my_idx", str);
                params_cancel.put("friend_idx", friend_idx);
                aQuery.ajax(Constant.ask_del, params_cancel, String.class, new AjaxCallback<String>() {
                    public void callback(String url, String object, AjaxStatus status) {
                        if (object == null) return;
                        Log.d("친구신청취소_지호씨", object);
                        Log.d("친구신청취소_다온", params_cancel.toString());
                        mainview.setVisibility(View.VISIBLE);
                        sendview.setVisibility(View.GONE);
                    }
                });
                break;
            case R.id.receive_okay:
                //1추가
                final Map<String, Object> params_ok = new HashMap<>();
                params_ok.put("my_idx", str);
                params_ok.put("friend_idx", friend_idx);
                aQuery.ajax(Constant.friend_insert, params_ok, String.class, new AjaxCallback<String>() {
                    public void callback(String url, String object, AjaxStatus status) {
                        if (object == null) return;
                        Log.d("친구신청승인_지호씨", object);
                        Log.d("친구신청승인_다온", params_ok.toString());
                        receiveview.setVisibility(View.GONE);
                        friend_nickname.setText(nickname);
                        ingview.setVisibility(View.VISIBLE);
                    }
                });
                break;
            case R.id.friend_singo:
                //신고
                AlertDialog.Builder builder_singo = new AlertDialog.Builder(this);
                // Report text is typed into a plain EditText with the same punctuation filter as
                // the request message.
                final EditText edit_singo = new EditText(this);
                edit_singo.setFilters(new InputFilter[]{filter});
                builder_singo.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String singo_content_str = edit_singo.getText().toString().trim();
                        // Text that is empty after trimming gets an input_content prompt and
                        // nothing is sent. The content sent is the trimmed text.
                        if ("".equals(singo_content_str)) {
                            AlertDialog.Builder builder_null = new AlertDialog.Builder(CheckActivity.this);
                            builder_null.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder_null.setMessage(R.string.input_content);
                            builder_null.setCancelable(false);
                            builder_null.show();
                        } else {
                            final Map<String, Object> params = new HashMap<>();
                            params.put("my_idx", str);
                            params.put("friend_idx", friend_idx);
                            params.put("content", singo_content_str);
                            aQuery.ajax(Constant.insert_singo, params, String.class, new AjaxCallback<String>() {
                                public void callback(String url, String object, AjaxStatus status) {
                                    Log.d("친구신고_지호씨", String.valueOf(object));
                                    Log.d("친구신고_다온", params.toString());
                                    try {
                                        JSONObject object1 = new JSONObject(object);
                                        singoResult = object1.getString("result");
                                        // A "duplicate" result means the server already has a
                                        // report, shown with the report_member toast. Any other
                                        // result shows the success dialog and toast. A null or
                                        // unparseable response is silently ignored.
                                        if (singoResult.equals("duplicate")) {
                                            Toast.makeText(CheckActivity.this, R.string.report_member, Toast.LENGTH_SHORT).show();
                                        } else {
                                            AlertDialog.Builder alert_singo_final = null;
                                            alert_singo_final = new AlertDialog.Builder(CheckActivity.this);
                                            alert_singo_final.setTitle(R.string.report_result);
                                            alert_singo_final.setMessage(R.string.report_regist_msg).setCancelable(false);
                                            alert_singo_final.setPositiveButton(R.string.confirm,
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int whichButton) {
                                                            dialog.dismiss();
                                                        }
                                                    });
                                            alert_singo_final.show();
                                            Toast.makeText(CheckActivity.this, R.string.reported, Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (JSONException | NullPointerException e1) {
                                    }
                                }
                            });
                        }
                    }
                });
                builder_singo.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder_singo.setMessage(R.string.can_report);
                builder_singo.setCancelable(false);
                builder_singo.setView(edit_singo);
                builder_singo.show();
                break;
            case R.id.friend:
                //3친구신청
                mainview.setVisibility(View.GONE);
                friendview.setVisibility(View.VISIBLE);
                break;
            case R.id.friend_okay:
                //친구신청추가
                if ("".equals(friend_edit.getText().toString().trim())) {
                    final AlertDialog.Builder builder_ok_null = new AlertDialog.Builder(this);
                    builder_ok_null.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder_ok_null.setMessage(R.string.input_content);
                    builder_ok_null.setCancelable(false);
                    builder_ok_null.show();
                    break;
                } else {
                    // Hides the button while the point check is pending. It reappears only in the
                    // too-few-points path; after a successful request the panel is replaced
                    // instead.
                    friend_okay.setVisibility(View.GONE);
                    PointProvider.getRemainPoint(CheckActivity.this, aQuery, new PointProvider.RemainPointListener() {
                        @Override
                        public void receivePoint(final String point) {
                            if (!TextUtils.isEmpty(point)) {
                                // A request needs at least 40 points. For example, "35" shows
                                // need_point and restores the button, while "40" goes ahead. A
                                // non-numeric point string makes parseInt throw.
                                if (Integer.parseInt(point) < 40) {
                                    Toast.makeText(CheckActivity.this, R.string.need_point, Toast.LENGTH_SHORT).show();
                                    friend_okay.setVisibility(View.VISIBLE);
                                } else {
                                    final Map<String, Object> params_edit = new HashMap<>();
                                    params_edit.put("my_idx", str);
                                    params_edit.put("friend_idx", friend_idx);
                                    params_edit.put("message", friend_edit.getText().toString());
                                    aQuery.ajax(Constant.ask_insert, params_edit, String.class, new AjaxCallback<String>() {
                                        public void callback(String url, String object, AjaxStatus status) {
                                            if (object == null) return;
                                            Log.d("친구신청_지호씨", object);
                                            Log.d("친구신청_다온", params_edit.toString());
                                            sendview.setVisibility(View.VISIBLE);
                                            friendview.setVisibility(View.GONE);
                                            send_text.setText(R.string.request_friend_ing);
                                            send_cancel.setText(R.string.request_cancel);
                                            //2하트차감
                                            Map<String, Object> params = new HashMap<>();
                                            params.put("idx", str);
                                            aQuery.ajax(Constant.use_request_point, params, String.class, new AjaxCallback<String>() {
                                                public void callback(String url, String object, AjaxStatus status) {
                                                    PointProvider.getRemainPoint(CheckActivity.this, aQuery, new PointProvider.RemainPointListener() {
                                                        @Override
                                                        public void receivePoint(final String point) {
                                                            if (!TextUtils.isEmpty(point)) {
                                                                String myPointStr = String.format(getString(R.string.my_remain_point), point);
                                                                myPoint.setText(myPointStr);
                                                            }
                                                        }
                                                    });
                                                }
                                            });
                                        }
                                    });
                                }
                            }
                        }
                    });
                }
                break;
            case R.id.friend_cancel:
                //친구신청
                mainview.setVisibility(View.VISIBLE);
                friendview.setVisibility(View.GONE);
                break;
            case R.id.friend_block:
                //3차단
                AlertDialog.Builder builder_block = new AlertDialog.Builder(this);
                builder_block.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final Map<String, Object> params = new HashMap<>();
                        params.put("my_idx", str);
                        // The block endpoint takes the member as "block_idx", not "friend_idx".
                        params.put("block_idx", friend_idx);
                        aQuery.ajax(Constant.block_insert, params, String.class, new AjaxCallback<String>() {
                            public void callback(String url, String object, AjaxStatus status) {
                                if (object == null) return;
                                Log.d("친구차단_지호씨", object);
                                Log.d("친구차단_다온", params.toString());
                                Toast.makeText(CheckActivity.this, R.string.blocked, Toast.LENGTH_SHORT).show();
                                bo = 1;
                                Intent intent1 = new Intent();
                                // After a block the screen closes with RESULT_OK, so the caller
                                // receives the same result code as a plain back press.
                                setResult(RESULT_OK, intent1);
                                finish();
                            }
                        });
                    }
                });
                builder_block.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder_block.setMessage(R.string.blocked_confirm);
                builder_block.setCancelable(false);
                builder_block.show();
                break;
            case R.id.chat:
                //3채팅버튼

                final Map<String, Object> params = new HashMap<>();
                params.put("my_idx", str);
                params.put("idx", friend_idx);
                aQuery.ajax(Constant.view, params, String.class, new AjaxCallback<String>() {
                    public void callback(String url, final String object, AjaxStatus status) {
                        try {
                            JSONObject jsonObject = new JSONObject(object);
                            final String friend_name = jsonObject.getString("nickname");
                            final String friend_profile = jsonObject.getString("profile");
                            final Map<String, Object> params1 = new HashMap<>();
                            params1.put("my_idx", str);
                            params1.put("friend_idx", friend_idx);
                            aQuery.ajax(Constant.room_insert, params1, String.class, new AjaxCallback<String>() {
                                public void callback(String url, final String object1, AjaxStatus status) {
                                    Log.d("친구목록_채팅_지호씨", String.valueOf(object1));
                                    Log.d("친구목록_채팅_다온", params1.toString());
                                    try {
                                        JSONObject jsonObject = new JSONObject(object1);
                                        final String room = jsonObject.getString("room");
                                        final String room_idx = jsonObject.getString("room_idx");

                                        Map<String, Object> params = new HashMap<>();
                                        params.put("room_idx", room_idx);
                                        params.put("my_idx", str);
                                        aQuery.ajax(Constant.inck, params, String.class, new AjaxCallback<String>() {
                                            public void callback(String url, String object, AjaxStatus status) {
                                                Intent chatIntent = new Intent(CheckActivity.this, ChattingActivity.class);
                                                chatIntent.putExtra("friend_name", friend_name);
                                                chatIntent.putExtra("friend_profile", friend_profile);
                                                chatIntent.putExtra("room_name", room);
                                                chatIntent.putExtra("room_idx", room_idx);
                                                chatIntent.putExtra("friend_idx", friend_idx);
                                                // "push" set to "no" passes ChattingActivity the
                                                // value "no" for that extra, marking that it was
                                                // opened from here.
                                                chatIntent.putExtra("push", "no");
                                                startActivity(chatIntent);
                                            }
                                        });
                                    } catch (JSONException | NullPointerException e) {
                                    }
                                }
                            });
                        } catch (JSONException | NullPointerException e) {
                        }
                    }
                });
                break;
            case R.id.ing_img:
                //3이미지 클릭
                Intent send_click = new Intent(CheckActivity.this, ImageActivity.class);
                send_click.putExtra("image", profile);
                startActivity(send_click);
                break;
            case R.id.send_profile:
                //2이미지 클릭
                Intent send_profile_click = new Intent(CheckActivity.this, ImageActivity.class);
                send_profile_click.putExtra("image", profile);
                startActivity(send_profile_click);
                break;
            case R.id.receive_img:
                //1이미지 클릭
                Intent receive_profile_click = new Intent(CheckActivity.this, ImageActivity.class);
                receive_profile_click.putExtra("image", profile);
                startActivity(receive_profile_click);
                break;
        }

    }

    private void loadRewardedVideo() {
    }

    /**
     * Shows the video as soon as it reports loaded.
     */
    @Override
    public void onRewardedVideoAdLoaded() {
        try {
            if (!mAd.isLoaded()) {
            } else {
                mAd.show();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRewardedVideoAdOpened() {
        // Closes the loading dialog in case it is still showing when the video opens.
        pdLoading.dismiss();
    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdClosed() {

    }

    /**
     * Sets the ADS preference to 1, which setresult and the album click listeners read to unblur
     * photos and open them from index 2 on.
     */
    @Override
    public void onRewarded(RewardItem rewardItem) {

        PrefUtil.setInt(PrefKindInt.ADS, 1);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setPositiveButton(R.string.confirm, (dialog, which) -> {
            dialog.dismiss();
            // recreate() builds a fresh activity, so setresult runs again with the new flag and
            // redraws the album. It happens only when the user confirms this dialog.
            recreate();
        });
        builder.setMessage(R.string.delete_one_hour_fog);
        builder.setCancelable(false);
        builder.show();

        PlayActivity.removeAd();
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {

    }

    @Override
    public void onRewardedVideoCompleted() {

    }

    @Override
    public void onResume() {
        // The rewarded-video instance is resumed before the activity's own onResume.
        mAd.resume(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        mAd.pause(this);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Removing pending handler callbacks stops delayed loadFBNativeAd retries from running
        // after destroy. The native ad is destroyed only if one was created.
        mAd.destroy(this);
        timer.cancel();
        adHandler.removeCallbacksAndMessages(null);
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // With a staged rejection, ask_deny is sent and the screen finishes only inside the
        // callback, so the activity stays open until the server replies.
        if (no == 1) {
            //2거절
            final Map<String, Object> params = new HashMap<>();
            params.put("my_idx", str);
            params.put("friend_idx", friend_idx);
            aQuery.ajax(Constant.ask_deny, params, String.class, new AjaxCallback<String>() {
                public void callback(String url, String object, AjaxStatus status) {
                    Log.d("친구거절_지호씨", String.valueOf(object));
                    Log.d("친구거절_다온", params.toString());
                    Intent intent1 = new Intent();
                    setResult(RESULT_OK, intent1);
                    finish();
                }
            });
        } else {
            // Without a staged rejection the screen closes at once, always with RESULT_OK.
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Each call creates a new NativeAd and replaces the field. The listener below checks against
     * the field so that only the newest instance is inflated.
     */
    private void loadFBNativeAd() {
        nativeAd = new NativeAd(this, Constant.fb_native_ad_unit_id);
        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("AddTest", "Ad error: from checkActivity" + adError.getErrorMessage());
                // Network and no-fill errors retry with a growing delay. The first retry comes
                // after 60,000 ms; the runnable raises the multiplier from 1 to 3 before
                // reloading, so the next failure waits 180,000 ms, then 300,000 ms.
                if (adError.getErrorCode() == AdError.NETWORK_ERROR_CODE || adError.getErrorCode() == AdError.NO_FILL_ERROR_CODE) {
                    adHandler.postDelayed(() -> {
                        incrementCountForAd += 2;
                        loadFBNativeAd();
                    }, ONE_MINUTE * incrementCountForAd);

                } else if (adError.getErrorCode() == AdError.LOAD_TOO_FREQUENTLY_ERROR_CODE) {
                    try {
                        adHandler.postDelayed(() -> {
                            loadFBNativeAd();
                        }, ONE_MINUTE * 30);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ignores a load callback for an ad that is no longer the current field, which
                // happens once a retry has replaced nativeAd.
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                inflateAd(nativeAd);

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };

        nativeAd.loadAd(
                nativeAd.buildLoadAdConfig()
                        .withAdListener(nativeAdListener)
                        .build());
    }


    private void inflateAd(NativeAd nativeAd) {
        // Clears any earlier view registration before the ad is bound to new views.
        nativeAd.unregisterView();
        // Add the Ad view into the ad container.
        nativeAdLayout = findViewById(R.id.native_ad_container);
        LayoutInflater inflater = LayoutInflater.from(this);

        // Inflate the Ad view.
        adView = (LinearLayout) inflater.inflate(R.layout.native_ad_layout, nativeAdLayout, false);
        // Inflates with attachToRoot false and then adds the view explicitly, so the container
        // receives the LinearLayout itself.
        nativeAdLayout.addView(adView);

        // Add the AdOptionsView
        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(this, nativeAd, nativeAdLayout);
        // Cleared before adding, so the choices container holds exactly one AdOptionsView after
        // each inflate.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        MediaView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // The call-to-action button stays in the layout as INVISIBLE rather than GONE when the ad
        // has no action, so the layout keeps its space.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // Register the Title and CTA button to listen for clicks.
        nativeAd.registerViewForInteraction(
                adView,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);
    }

}
