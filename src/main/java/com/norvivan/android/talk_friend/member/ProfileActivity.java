/*
 * Shows and edits the signed-in member's profile. It loads the member's fields and photo URLs from
 * the server, fills the views, and posts each edit back to its own endpoint. The edits cover the
 * nickname, nation, city, introduction, open range, six extra title and content pairs, the main
 * photo and an album grid. A new photo is taken with the camera or picked from the gallery, then
 * cropped, then passed to setFile. The field ch decides what setFile does with it. The grid list,
 * pos, imagePath and files must stay in the same order. The activity also refreshes the friend and
 * chat badges on MainActivity's tabs, and for members whose pay_ok2 is 0 it shows an interstitial
 * ad.
 */
package com.norvivan.android.talk_friend.member;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.norvivan.android.talk_friend.MainActivity;
import com.norvivan.android.talk_friend.R;
import com.norvivan.android.talk_friend.friend.BadgeView;
import com.norvivan.android.talk_friend.util.Constant;
import com.norvivan.android.talk_friend.util.graphic.BitmapUtil;
import com.norvivan.android.talk_friend.util.language.LanguageKeyValue;
import com.norvivan.android.talk_friend.util.point.PointProvider;
import com.norvivan.android.talk_friend.util.state.PrefKindInt;
import com.norvivan.android.talk_friend.util.state.PrefKindStr;
import com.norvivan.android.talk_friend.util.state.PrefUtil;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileActivity extends AppCompatActivity {
    /**
     * Choose holds the selected row of whichever single-choice dialog is open. cityArrayId is set
     * by the cate5 click to the city array resource of the shown nation, and setCity then reads
     * it.
     */
    int Choose=0, cityArrayId=0;
    /**
     * These hold the values last confirmed in the edit dialogs. country_str and location_str keep
     * the display text; each is turned into a key through LanguageKeyValue only when posted.
     */
    String nickname_str = "", info_str = "", country_str = "", location_str = "";
    @BindView(R.id.grid_main) GridView grid_main;
    @BindView(R.id.album_img) ImageView album_img;
    @BindView(R.id.mainprofile) ImageView mainprofile;
    @BindView(R.id.my_point) TextView myPoint;
    @BindView(R.id.main_item_1) TextView main_item_1;
    @BindView(R.id.main_item_2) TextView main_item_2;
    @BindView(R.id.main_item_3) TextView main_item_3;
    @BindView(R.id.main_item_4) TextView main_item_4;
    @BindView(R.id.main_item_5) TextView main_item_5;
    @BindView(R.id.main_item_6) TextView main_item_6;
    @BindView(R.id.profile_pu) TextView profile_pu;
    @BindView(R.id.frame_main) FrameLayout frame_main;
    /**
     * The arrays have seven slots, but onCreate and setresult only ever use indexes 1 to 6. Index
     * i pairs view eee<i> with the server keys ect<i> and ect<i>_content.
     */
    LinearLayout[] eee = new LinearLayout[7];
    TextView[] title = new TextView[7];
    TextView[] text = new TextView[7];
    String[] ect = new String[7];
    String[] ect_content = new String[7];
    /**
     * ctw gives the androidx dialogs the AlertDialogTheme style. The camera or album pickers use
     * the platform android.app.AlertDialog with the activity's own theme.
     */
    ContextThemeWrapper ctw;
    /**
     * CropIntent reads isAlbum to choose the crop output. When it is false, the crop overwrites
     * photoURI, the camera file. When it is true, the crop writes to albumURI, the file made by
     * createCacheFile.
     */
    boolean isAlbum = false;
    /**
     * The codes 1 to 3 are used when SDK_INT is above M, and they lead CAMERA or Album into CROP.
     * The codes 4 to 6 are used otherwise, and they lead CAMERA_D or Album_D into CROP_D.
     * onActivityResult dispatches on these values.
     */
    private static final int CAMERA = 1;    //카메라
    private static final int Album = 2;        //앨범
    private static final int CROP = 3;        //자르기
    private static final int CAMERA_D = 4;    //카메라 (SDK 23 이하)
    private static final int Album_D = 5;    //앨범 (SDK 23 이하)
    private static final int CROP_D = 6;    //자르기 (SDK 23 이하)

    /**
     * photoURI is the crop's input and, in most paths, also its output. file is the last file made
     * by getFileUri, createImageUri or createCacheFile. CROP and CROP_D read file.length() to
     * choose a sample size. setFile overwrites imgPath with its temporary file.
     */
    Uri photoURI, albumURI;
    File file;
    String imgPath;
    /**
     * ch is "pro" for the main profile photo and "alb" for an album photo. It is "" while
     * recording a downloaded server photo. The click handlers set it before a picker opens, and
     * setFile reads it when the image arrives.
     */
    String ch = "";
    /**
     * picArr holds the grid cells: the photos in order, then one empty add slot. imagePath and
     * files mirror the photos at the same indexes, and the whole files list is posted as img[0],
     * img[1] and so on. image collects the raw URLs from view_img.
     */
    ArrayList<ProfileData> picArr = new ArrayList<>();
    gridAdapter adapter;
    ArrayList<String> imagePath = new ArrayList<>();
    ArrayList<String> image = new ArrayList<>();
    ArrayList<File> files = new ArrayList<>();
    Bitmap bitmap;
    AQuery aQuery;
    ProgressDialog pdLoading;
    /**
     * These fields are filled from the member_view answer. After the open-range dialog, publica
     * holds a code string "1", "2" or "3" rather than a label.
     */
    String nickname, gender, location, profile, introduce, publica, country, year, myIdx;
    BadgeView badge_main, badge_chat;
    /**
     * Only one of the two interstitials is used in a session, chosen by Constant.isAdmobAds.
     * onBackPressed tests the same flag to know which one to check.
     */
    com.google.android.gms.ads.InterstitialAd interstitialAd;
    InterstitialAd fb_interstitialAd;
    /**
     * pay_ok2 comes from the select_pay2 answer. The value 0 enables ads and a one-press exit; any
     * other value means a double-press exit and no ads.
     */
    int pay_ok2;
    /**
     * The executor is static, so it is shared by every instance of this activity and outlives
     * them. A Thread handed to execute only has its run method called on the executor's worker;
     * its own start is never called.
     */
    static final ExecutorService downloads = Executors.newSingleThreadExecutor();

    private long backKeyPressedTime = 0;

    @Override
    public void onBackPressed() {
        // pay_ok2 stays 0 until the select_pay2 answer arrives, so a back press before then also
        // exits at once here. If the chosen interstitial has finished loading, it is shown after
        // finish; otherwise the activity just finishes.
        if (pay_ok2 == 0) {
            // Result code 999 is set on every path that finishes here, before finish() hands the
            // result over.
            setResult(999);
            if(Constant.isAdmobAds){
                if(interstitialAd != null && interstitialAd.isLoaded()) {
                    finish();
                    interstitialAd.show();
                } else {
                    finish();
                }
            } else {
                if(fb_interstitialAd != null && fb_interstitialAd.isAdLoaded()) {
                    finish();
                    fb_interstitialAd.show();
                } else {
                    finish();
                }
            }
        } else {
            // The first press records the time and shows a hint; a second press within 2000 ms
            // exits. Example: a press at t=10,000 ms stores 10,000. A press at 11,500 is not past
            // 12,000, so it finishes. A press at 12,500 instead stores a new time and shows the
            // toast again.
            if (System.currentTimeMillis() > backKeyPressedTime + 2000) {
                backKeyPressedTime = System.currentTimeMillis();
                Toast.makeText(ProfileActivity.this, R.string.back_finish_msg, Toast.LENGTH_SHORT).show();
                return;
            }
            if (System.currentTimeMillis() <= backKeyPressedTime + 2000) {
                setResult(999);
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        ButterKnife.bind(this);

        // Every request below goes through this one AQuery and sends the member index read from
        // preferences, under the key each endpoint expects.
        aQuery = new AQuery(this);
        myIdx = PrefUtil.getStr(PrefKindStr.IDX);
        ctw = new ContextThemeWrapper(this, R.style.AlertDialogTheme);

        {
            // The dialog cannot be cancelled by the user. Its only dismiss calls are in setresult,
            // on both the success and the failure paths, so it stays up until the member_view and
            // view_img chain has answered.
            pdLoading = new ProgressDialog(this);
            pdLoading.setMessage("\tLoading...");
            pdLoading.setCancelable(false);
            pdLoading.show();
        }

        {
            // If the answer is missing or bad, new JSONObject or getInt throws. The empty catch
            // then leaves pay_ok2 at 0 and loads no ad.
            Map<String, String> params = new HashMap<>();
            params.put("my_idx", myIdx);
            aQuery.ajax(Constant.select_pay2, params, String.class, new AjaxCallback<String>() {
                @Override
                public void callback(String url, String object, AjaxStatus status) {
                    try {
                        JSONObject jsonObject = new JSONObject(object);
                        pay_ok2 = jsonObject.getInt("pay_ok2");
                        if (pay_ok2 == 0) {
                            if(Constant.isAdmobAds){
                                loadAdmobinterstitial();
                            } else {
                                loadFbInterstitialads();
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            });
        }

        {
            // The grid starts hidden and empty, and pos is 0 before setresult's addItem calls
            // start filling picArr.
            frame_main.setVisibility(View.VISIBLE);
            grid_main.setVisibility(View.GONE);
            adapter = new gridAdapter();
            grid_main.setAdapter(adapter);
            pos = 0;
        }

        {
            // The loop starts at 1 and builds the view names at run time: i=3 looks up the ids
            // "eee3", "title3" and "text3" in this package. Slot 0 of each array stays null.
            for (int i = 1; i < eee.length; i++) {
                int eeeId = getResources().getIdentifier("eee" + i, "id", getPackageName());
                int titleId = getResources().getIdentifier("title" + i, "id", getPackageName());
                int textId = getResources().getIdentifier("text" + i, "id", getPackageName());

                eee[i] = findViewById(eeeId);
                title[i] = findViewById(titleId);
                text[i] = findViewById(textId);
            }
        }

        // setSetting and the two badge requests below run on their own, with no order between
        // their callbacks; none of them waits for another.
        setSetting();

        // The number of pending friend requests is the count of ifread entries equal to 0, walked
        // over the length of the idx array. Example: idx has three entries and ifread is [0,1,0],
        // which gives 2.
        final Map<String, String> params = new HashMap<>();
        params.put("idx", myIdx);
        aQuery.ajax(Constant.ask_send_list, params, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                Log.d("받은신청_민준씨----++", String.valueOf(object));
                Log.d("받은신청_서연----++", params.toString());
                try {
                    JSONObject json = new JSONObject(object);
                    String idx = json.getString("idx");
                    JSONArray jidx = new JSONArray(idx);
                    String ifread = json.getString("ifread");
                    JSONArray jifread = new JSONArray(ifread);
                    Log.d("푸시체크----++","87786");
                    int serverCount = 0;
                    for (int i = 0; i < jidx.length(); i++) {
                        int item = jifread.getInt(i);
                        if (item == 0) {
                            serverCount++;
                        }
                    }

                    int storedCount = PrefUtil.getInt(PrefKindInt.BADGE_FRIEND);
                    Log.d("푸시체크_Fr", "총 수1 : " + serverCount);
                    Log.d("푸시체크_Fr", "총 수2 : " + storedCount);

                    // Example: stored 1, server 2 builds a badge showing 2 and stores 2. Server 0
                    // hides the badge and stores 0. Stored and server both 3 shows 3 and stores
                    // nothing. Every branch attaches a new BadgeView to tab 1 of MainActivity's
                    // static tabHost.
                    if (storedCount != serverCount) {  //로컬에 저장된 친구신청 수와 서버에서 받은 친구신청수와 다를 때
                        badge_main = new BadgeView(ProfileActivity.this, MainActivity.tabHost.getTabWidget().getChildAt(1));
                        if (serverCount == 0) {
                            badge_main.hide();
                            PrefUtil.setInt(PrefKindInt.BADGE_FRIEND, 0);  //서버에서 받은 수가 0일때는 친구신청은 모두 읽은것이기때문에 0을 로컬에 저장
                        } else {
                            badge_main = new BadgeView(ProfileActivity.this, MainActivity.tabHost.getTabWidget().getChildAt(1));
                            badge_main.setText(String.valueOf(serverCount));
                            badge_main.show();

                            PrefUtil.setInt(PrefKindInt.BADGE_FRIEND, serverCount);  //서버에서 받은 친구신청 수를 로컬에 저장
                        }
                    } else {   //로컬에 저장된 친구신청 수와 서버에서 받은 친구신청수와 같을 떄
                        if (storedCount != 0) { //로컬에 저장된 친구신청 수가 0일이 아닐 때
                            badge_main = new BadgeView(ProfileActivity.this, MainActivity.tabHost.getTabWidget().getChildAt(1));
                            badge_main.setText(String.valueOf(storedCount));
                            badge_main.show();
                        } else {
                            badge_main = new BadgeView(ProfileActivity.this, MainActivity.tabHost.getTabWidget().getChildAt(1));
                            badge_main.hide();
                        }
                    }
                    // After the badge step, tab 1 gets its selector background and a listener that
                    // switches the tab host to tab 1.
                    MainActivity.tabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.img_seletor2);
                    MainActivity.tabHost.getTabWidget().getChildAt(1).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MainActivity.tabHost.setCurrentTab(1);
                        }
                    });
                } catch (JSONException | NullPointerException e) {
                    badge_main = new BadgeView(ProfileActivity.this, MainActivity.tabHost.getTabWidget().getChildAt(1));
                    badge_main.hide();
                    PrefUtil.setInt(PrefKindInt.BADGE_FRIEND, 0);
                    MainActivity.tabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.img_seletor2);
                    MainActivity.tabHost.getTabWidget().getChildAt(1).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MainActivity.tabHost.setCurrentTab(1);
                        }
                    });
                    MainActivity.tabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.navi_bt_2_n);
                }
            }
        });

        // The chat count is the number of rooms whose reaadread entry is above 0, not the sum of
        // those entries. Example: reaadread [0,3,1] over three nicknames gives 2.
        final Map<String, String> params1 = new HashMap<>();
        params1.put("my_idxa", myIdx);
        aQuery.ajax(Constant.room_list, params1, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                Log.d("채팅리스트_민준씨", String.valueOf(object));
                Log.d("채팅리스트_서연", params1.toString());
                try {
                    JSONObject json = new JSONObject(object);
                    String nickname = json.getString("nickname");
                    JSONArray jnickname = new JSONArray(nickname);
                    String reaadread = json.getString("reaadread");
                    JSONArray jreaadread = new JSONArray(reaadread);
                    int serverCount = 0;
                    for (int i = 0; i < jnickname.length(); i++) {
                        int item = jreaadread.getInt(i);
                        if (item > 0) {
                            serverCount++;
                        }
                    }

                    int storedCount = PrefUtil.getInt(PrefKindInt.BADGE_CHAT);
                    Log.d("푸시체크_Fr", "총 수1 : " + serverCount);
                    Log.d("푸시체크_Fr", "총 수2 : " + storedCount);

                    // The decision table is the same as for friends, applied to tab 2 and
                    // BADGE_CHAT. Example: stored 0, server 2 shows 2 and stores 2.
                    if (storedCount != serverCount) {  //로컬에 저장된 안 읽은 채팅방 수와 서버에서 받은 수가 다를 때
                        badge_chat = new BadgeView(ProfileActivity.this, MainActivity.tabHost.getTabWidget().getChildAt(2));
                        if (serverCount == 0) {
                            badge_chat.hide();
                            PrefUtil.setInt(PrefKindInt.BADGE_CHAT, 0);  //서버에서 받은 수가 0일때는 채팅은 모두 읽은것이기때문에 0을 로컬에 저장
                        } else {
                            badge_chat = new BadgeView(ProfileActivity.this, MainActivity.tabHost.getTabWidget().getChildAt(2));
                            badge_chat.setText(String.valueOf(serverCount));
                            badge_chat.show();

                            PrefUtil.setInt(PrefKindInt.BADGE_CHAT, serverCount);  //서버에서 받은 안 읽은 채팅방 수를 로컬에 저장
                        }
                    } else {   //로컬에 저장된 안 읽은 채팅방 수와 서버에서 받은 수가 같을 떄
                        if (storedCount != 0) { //로컬에 저장된 안 읽은 채팅방 수가 0이 아닐 때
                            badge_chat = new BadgeView(ProfileActivity.this, MainActivity.tabHost.getTabWidget().getChildAt(2));
                            badge_chat.setText(String.valueOf(storedCount));
                            badge_chat.show();
                        } else {
                            badge_chat = new BadgeView(ProfileActivity.this, MainActivity.tabHost.getTabWidget().getChildAt(2));
                            badge_chat.hide();
                        }
                    }
                    // On this success path too, the tab's background is set twice, and
                    // navi_bt_3_n, set last, is what remains.
                    MainActivity.tabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.img_seletor3);
                    MainActivity.tabHost.getTabWidget().getChildAt(2).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MainActivity.tabHost.setCurrentTab(2);
                        }
                    });
                    MainActivity.tabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.navi_bt_3_n);
                } catch (JSONException | NullPointerException e) {
                    badge_chat = new BadgeView(ProfileActivity.this, MainActivity.tabHost.getTabWidget().getChildAt(2));
                    badge_chat.hide();
                    PrefUtil.setInt(PrefKindInt.BADGE_CHAT, 0);
                    MainActivity.tabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.img_seletor3);
                    MainActivity.tabHost.getTabWidget().getChildAt(2).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MainActivity.tabHost.setCurrentTab(2);
                        }
                    });
                    MainActivity.tabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.navi_bt_3_n);
                }
            }
        });
    }

    /**
     * The listener shows the ad as soon as it loads, so it can appear while the profile is open.
     * onBackPressed's isLoaded check covers an ad that is still loaded at exit. The other
     * callbacks do nothing.
     */
    private void loadAdmobinterstitial() {
        interstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        interstitialAd.setAdUnitId(Constant.admob_interstitial_ad_unit_id);
        AdRequest adRequest = new AdRequest.Builder().build();

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                interstitialAd.show();
            }
            @Override
            public void onAdClosed() {
            }
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
            @Override
            public void onAdLeftApplication() {
            }
            @Override
            public void onAdOpened() {
            }
            @Override
            public void onAdClicked() {
            }
        });

        interstitialAd.loadAd(adRequest);
    }

    /**
     * Like the AdMob path, the ad is shown from onAdLoaded; an error leaves fb_interstitialAd set
     * but not loaded, so onBackPressed just finishes.
     */
    private void loadFbInterstitialads() {
        fb_interstitialAd = new InterstitialAd(this, Constant.fb_interstitial_ad_unit_id);
        fb_interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
            }
            @Override
            public void onAdLoaded(Ad ad) {
                fb_interstitialAd.show();
            }
            @Override
            public void onAdClicked(Ad ad) {
            }
            @Override
            public void onLoggingImpression(Ad ad) {
            }
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }
            @Override
            public void onInterstitialDismissed(Ad ad) {
            }
        });
        fb_interstitialAd.loadAd();
    }

    /**
     * view_img is requested only from inside member_view's callback, so setresult always gets both
     * answers together. It does so even when the first answer is null. The point text is replaced
     * only when a non-empty point string arrives.
     */
    public void setSetting() {
        Map<String, String> params = new HashMap<>();
        params.put("idx", myIdx);
        aQuery.ajax(Constant.member_view, params, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                Log.d("내정보", String.valueOf(object));
                Map<String, String> params = new HashMap<>();
                params.put("idx", myIdx);
                aQuery.ajax(Constant.view_img, params, String.class, new AjaxCallback<String>() {
                    @Override
                    public void callback(String url, String object2, AjaxStatus status) {
                        Log.d("내이미지", String.valueOf(object2));
                        setresult(object, object2);
                    }
                });
            }
        });

        PointProvider.getRemainPoint(this, aQuery, new PointProvider.RemainPointListener() {
            @Override
            public void receivePoint(String point) {
                if (!TextUtils.isEmpty(point)) {
                    String remainText = String.format(getString(R.string.my_remain_point), point);
                    myPoint.setText(remainText);
                }
            }
        });
    }

    /**
     * object is the member_view JSON and object2 the view_img JSON. Any missing key throws
     * JSONException, and a failed request's null answer NullPointerException; either dismisses the
     * progress dialog and skips everything after the failing line.
     */
    public void setresult(String object, String object2){
        try {
            JSONObject json = new JSONObject(object);
            nickname = json.getString("nickname");
            gender = json.getString("gender");
            year = json.getString("year");
            country = json.getString("country");
            location = json.getString("location");
            introduce = json.getString("introduce");
            profile = json.getString("profile");
            publica = json.getString("public");

            // Each of the six extra pairs is read under generated keys, for example i=4 reads
            // "ect4" and "ect4_content". A pair missing from the answer throws and ends the method
            // at this point.
            for (int i = 1; i < ect.length; i++) {
                ect[i] = json.getString("ect" + i);
                ect_content[i] = json.getString("ect" + i + "_content");
            }

            // Only the codes "2" and "3" change the label; "1" or any other value leaves the text
            // the layout already shows.
            if (publica.equals("2")) {
                profile_pu.setText(R.string.open_only_friend);
            } else if (publica.equals("3")) {
                profile_pu.setText(R.string.open_not);
            }

            main_item_1.setText(nickname);
            // Gender, country and location come as keys, and getValueKey maps each key to the text
            // shown. The nation dialog later maps that text back with getKeyValue.
            main_item_2.setText(LanguageKeyValue.getInstance(ProfileActivity.this).getValueKey().get(gender));
            main_item_3.setText(year);
            main_item_4.setText(LanguageKeyValue.getInstance(ProfileActivity.this).getValueKey().get(country));
            main_item_5.setText(LanguageKeyValue.getInstance(ProfileActivity.this).getValueKey().get(location));
            main_item_6.setText(introduce);


            for (int i = 1; i < title.length; i++) {
                title[i].setText(ect[i]);
                text[i].setText(ect_content[i]);
            }

            // The image is loaded from Constant.BASE_URL joined to the relative path, with 10 px
            // rounded corners on all corners. It falls back to the pro drawable on error.
            Glide.with(ProfileActivity.this).load(Constant.BASE_URL + profile)
                    .bitmapTransform(new RoundedCornersTransformation(ProfileActivity.this, 10, 0, RoundedCornersTransformation.CornerType.ALL))
                    .error(R.drawable.pro)
                    .into(mainprofile);


            // Each row i gets its own listener, with i copied into finalI, so the dialog edits and
            // posts only pair i.
            for(int i=1;i<eee.length;i++) {
                final int finalI = i;
                eee[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        View dialogView = getLayoutInflater().inflate(R.layout.activity_dialog, null);
                        final EditText edit_left = dialogView.findViewById(R.id.et_username);
                        final EditText edit_right = dialogView.findViewById(R.id.et_password);
                        AlertDialog.Builder dlg = new AlertDialog.Builder(ctw);

                        if (dialogView != null) {
                            ((ViewGroup) dialogView).removeView(dialogView);
                        }

                        dlg.setTitle(R.string.input_etc_content);
                        // Both fields take at most 7 characters and go through filter, which drops
                        // inserts made only of certain punctuation.
                        edit_left.setFilters(new InputFilter[] { new InputFilter.LengthFilter(7), filter });
                        edit_right.setFilters(new InputFilter[] { new InputFilter.LengthFilter(7), filter });
                        dlg.setView(dialogView);
                        dlg.setCancelable(false);

                        edit_left.setText(ect[finalI]);
                        edit_right.setText(ect_content[finalI]);

                        // edit_left sits inside the inflated dialogView, so it has a parent and
                        // the confirm button is added.
                        if(edit_left.getParent()!=null){
                            dlg.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface dialog, int which) {

                                    String edit1 = edit_left.getText().toString().trim();
                                    String edit2 = edit_right.getText().toString().trim();

                                    // The view and the arrays change before the request is sent,
                                    // and the change is not undone if the request fails. Index 3
                                    // posts to Constant.update_ect followed by "3" with ect3,
                                    // ect3_content and idx; a toast appears only for a non-null
                                    // answer.
                                    title[finalI].setText(edit1);
                                    ect[finalI] = edit1;

                                    text[finalI].setText(edit2);
                                    ect_content[finalI] = edit2;

                                    String url = Constant.update_ect + finalI;
                                    Map<String, String> params = new HashMap<>();

                                    params.put("ect" + finalI, ect[finalI]);
                                    params.put("ect" + finalI + "_content", ect_content[finalI]);
                                    params.put("idx", myIdx);

                                    aQuery.ajax(url, params, String.class, new AjaxCallback<String>() {
                                        @Override
                                        public void callback(String url, String object, AjaxStatus status) {
                                            if (object == null) return;
                                            Log.d("프로파일_기타사항수정_민준씨", object);
                                            Log.d("프로파일_기타사항수정_서연", params.toString());
                                            Toast.makeText(ProfileActivity.this, R.string.changed, Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            });
                        }

                        dlg.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        dlg.show();
                    }
                });
            }

            {
                // The expected answer is {"img": {"url": [...]}}. Each URL is kept as a string,
                // and a missing img or url ends the method through the JSONException catch.
                final JSONObject json2 = new JSONObject(object2);
                final JSONObject json3 = json2.getJSONObject("img");
                JSONArray url = json3.getJSONArray("url");

                for (int i = 0; i < url.length(); i++) {
                    image.add("" + url.get(i));
                }

                if (!image.equals("") && image != null) {
                    for (int i = 0; i < image.size(); i++) {
                        // Server photos go into the grid with a null bitmap, so getView loads them
                        // through Glide from the full URL. Each addItem moves pos forward by one.
                        adapter.addItem(null, Constant.BASE_URL + image.get(i));
                        final int finalI = i;
                        // Off the UI thread, because network access there throws
                        // NetworkOnMainThreadException; one after another, so files keeps the
                        // grid's order, which the delete button relies on.
                        Thread thread = new Thread() {
                            @Override
                            public void run() {
                                try {
                                    // The file is downloaded again here because setFile needs a
                                    // Bitmap to write the local copy that later uploads resend. If
                                    // decoding yields null, setFile's compress call throws, and
                                    // its generic catch returns null without recording anything.
                                    URL url = new URL(Constant.BASE_URL + image.get(finalI));
                                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                                    conn.setDoInput(true);
                                    conn.connect();
                                    InputStream is = conn.getInputStream();
                                    final Bitmap b = BitmapFactory.decodeStream(is);
                                    is.close();
                                    conn.disconnect();
                                    // Recorded on the UI thread, which also adds and deletes
                                    // photos, with ch "". A picker opened meanwhile keeps the ch
                                    // and imgPath that its result reads.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The snapshot and restore keep a camera or album flow
                                            // that is already in progress intact. setFile
                                            // overwrites imgPath, and CROP reads it later.
                                            String pickerCh = ch, pickerPath = imgPath;
                                            ch = "";
                                            setFile(b);
                                            ch = pickerCh;
                                            imgPath = pickerPath;
                                        }
                                    });
                                } catch (MalformedURLException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                        downloads.execute(thread);
                    }
                }
            }

            // The grid, which holds the add slot only once a photo is in, replaces frame_main only
            // then; with no photos frame_main's add button stays, as after deleting the last one.
            if (pos > 0) {
                frame_main.setVisibility(View.GONE);
                grid_main.setVisibility(View.VISIBLE);
            }
            // The adapter is notified once after all the addItem calls. The downloads scheduled
            // above finish later and only append to imagePath and files.
            adapter.notifyDataSetChanged();
            pdLoading.dismiss();

        } catch (JSONException | NullPointerException e) {
            pdLoading.dismiss();
            e.printStackTrace();
        }
    }

    @OnClick({ R.id.album_img, R.id.cate1, R.id.cate4, R.id.cate5, R.id.cate6, R.id.mainprofile, R.id.profile_pu })
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.album_img:
                // Setting ch to "alb" before the picker sends the final cropped bitmap into the
                // album branch of setFile.
                ch = "alb";
                final CharSequence[] items = { getString(R.string.take_a_picture), getString(R.string.choose_album), getString(R.string.cancel) };    //알럿창에 넣을 문자열 배열
                android.app.AlertDialog.Builder alertdialog = new android.app.AlertDialog.Builder(this);

                alertdialog.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String selected = items[which].toString();
                        // The tapped row is identified by comparing its label with the resource
                        // strings rather than by the index which. Cancel, or a dismissed menu,
                        // starts no intent.
                        if (selected.equals(getString(R.string.take_a_picture))) {
                            // The check is strictly above M, so API 23 itself takes the _down
                            // paths with file: URIs on external storage. API 24 and later take the
                            // FileProvider and CROP paths.
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                                Photo_Up();
                            } else {
                                Photo_down();
                            }
                        } else if (selected.equals(getString(R.string.choose_album))) {
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {                            //갤러리에서 가져오기 선택 시
                                Album_Up();
                            } else {
                                Album_down();
                            }
                        } else if(selected.equals(getString(R.string.cancel))) {
                            dialog.dismiss();
                        }
                    }
                });

                android.app.AlertDialog alert = alertdialog.create();
                alert.show();
                break;

            case R.id.cate1:
                AlertDialog.Builder dlg = new AlertDialog.Builder(ctw);
                final EditText et = new EditText(this);
                // A nickname is at most 10 characters, and filter applies. The trimmed text must
                // not be empty; an empty one only shows the input_nickname toast, and nothing is
                // sent.
                et.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10), filter });
                et.setText(nickname);
                dlg.setView(et);

                dlg.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(!et.getText().toString().trim().equals("")){
                            // The label and nickname_str are updated before the request, and the
                            // nickname field itself is not updated. Reopening the dialog therefore
                            // shows the nickname loaded from the server.
                            main_item_1.setText(et.getText().toString().trim());
                            nickname_str = et.getText().toString().trim();

                            final Map<String, String> params = new HashMap<>();
                            params.put("nickname", nickname_str);
                            params.put("idx", myIdx);
                            aQuery.ajax(Constant.update_nickname, params, String.class, new AjaxCallback<String>() {
                                @Override
                                public void callback(String url, String object, AjaxStatus status) {
                                    if (object == null) return;
                                    Log.d("프로파일_닉네임수정_민준씨", object);
                                    Log.d("프로파일_닉네임수정_서연", params.toString());
                                    Toast.makeText(ProfileActivity.this, R.string.changed, Toast.LENGTH_SHORT).show();
                                }
                            });
                        } else {
                            Toast.makeText(ProfileActivity.this, R.string.input_nickname, Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                dlg.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                dlg.setMessage(R.string.input_nickname);
                dlg.setCancelable(false);
                dlg.show();
                break;

            case R.id.cate4:
                // Choose is shared by the nation, city and open-range dialogs: each opens at its
                // first row, so its confirm never reads another, longer list's index.
                Choose = 0;
                new AlertDialog.Builder(ctw).setSingleChoiceItems(R.array.city, Choose, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog2, int which) {
                        Choose = which;
                    }
                }).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog2, int which) {
                        String[] arr = getResources().getStringArray(R.array.city);
                        // country_str receives the nation and location_str the city, and the
                        // request posts country_str under "country". Picking a nation resets the
                        // city to no_select.
                        main_item_4.setText(arr[Choose]);
                        country_str = arr[Choose];
                        main_item_5.setText(R.string.no_select);
                        location_str = getString(R.string.no_select);

                        final Map<String, Object> params = new HashMap<>();
                        // getKeyValue maps the chosen display text back to its key, so the server
                        // stores the key. A text missing from the map posts null under "country".
                        params.put("country", LanguageKeyValue.getInstance(ProfileActivity.this).getKeyValue().get(country_str));
                        params.put("idx", myIdx);
                        aQuery.ajax(Constant.update_country, params, String.class, new AjaxCallback<String>() {
                            @Override
                            public void callback(String url, String object, AjaxStatus status) {
                                Log.d("test_pro_object", String.valueOf(object));
                                Log.d("test_pro_post", params.toString());
                            }
                        });
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog2, int which) {
                        dialog2.dismiss();
                    }
                }).setTitle(R.string.choose_nation).setCancelable(false).show();
                break;

            case R.id.cate5:
                // The nation is read from main_item_4's current text, so this works both for a
                // nation loaded from the server and for one just picked. Text that matches none of
                // the nine nation strings, and isn't no_select, does nothing.
                if (main_item_4.getText().toString().equals(getString(R.string.no_select))) {
                    Toast.makeText(ProfileActivity.this, R.string.choose_nation, Toast.LENGTH_SHORT).show();
                } else if (main_item_4.getText().toString().equals(getString(R.string.nation_korea))) {
                    cityArrayId = R.array.city1;
                    setCity();
                } else if (main_item_4.getText().toString().equals(getString(R.string.nation_japan))) {
                    cityArrayId = R.array.city2;
                    setCity();
                } else if (main_item_4.getText().toString().equals(getString(R.string.nation_us))) {
                    cityArrayId = R.array.city3;
                    setCity();
                } else if (main_item_4.getText().toString().equals(getString(R.string.nation_aust))) {
                    cityArrayId = R.array.city4;
                    setCity();
                } else if (main_item_4.getText().toString().equals(getString(R.string.nation_canada))) {
                    cityArrayId = R.array.city5;
                    setCity();
                } else if (main_item_4.getText().toString().equals(getString(R.string.nation_china))) {
                    cityArrayId = R.array.city6;
                    setCity();
                } else if (main_item_4.getText().toString().equals(getString(R.string.nation_india))) {
                    cityArrayId = R.array.city7;
                    setCity();
                } else if (main_item_4.getText().toString().equals(getString(R.string.nation_taipan))) {
                    cityArrayId = R.array.city8;
                    setCity();
                } else if (main_item_4.getText().toString().equals(getString(R.string.nation_british))) {
                    cityArrayId = R.array.city9;
                    setCity();
                }
                break;

            case R.id.cate6:
                AlertDialog.Builder dlg2 = new AlertDialog.Builder(ctw);
                final EditText et_info = new EditText(this);
                // An introduction is at most 30 characters, and filter applies. Unlike the
                // nickname, an empty introduction is accepted and sent.
                et_info.setFilters(new InputFilter[] { new InputFilter.LengthFilter(30), filter });
                et_info.setText(introduce);
                dlg2.setView(et_info);

                dlg2.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        main_item_6.setText(et_info.getText().toString().trim());
                        info_str = et_info.getText().toString().trim();

                        final Map<String, String> params = new HashMap<>();
                        params.put("introduce", info_str);
                        params.put("idx", myIdx);
                        aQuery.ajax(Constant.update_introduce, params, String.class, new AjaxCallback<String>() {
                            @Override
                            public void callback(String url, String object, AjaxStatus status) {
                                if (object == null) return;
                                Log.d("프로파일_자기소개수정_민준씨", object);
                                Log.d("프로파일_자기소개수정_서연", params.toString());
                                Toast.makeText(ProfileActivity.this, R.string.changed, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });

                dlg2.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dlg2.setMessage(R.string.input_introduce);
                dlg2.setCancelable(false);
                dlg2.show();
                break;

            case R.id.mainprofile:
                // With ch set to "pro", the cropped bitmap goes to the main photo and
                // update_profile instead of the album.
                ch = "pro";
                final CharSequence[] items2 = { getString(R.string.take_a_picture), getString(R.string.choose_album), getString(R.string.cancel) };    //알럿창에 넣을 문자열 배열
                android.app.AlertDialog.Builder alertdialog2 = new android.app.AlertDialog.Builder(this);

                alertdialog2.setItems(items2, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String selected = items2[which].toString();
                        if (selected.equals(getString(R.string.take_a_picture))) {
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                                Photo_Up();
                            } else {
                                Photo_down();
                            }
                        } else if (selected.equals(getString(R.string.choose_album))) {
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {                            //갤러리에서 가져오기 선택 시
                                Album_Up();
                            } else {
                                Album_down();
                            }
                        } else if (selected.equals(getString(R.string.cancel))) {
                            dialog.dismiss();
                        }
                    }
                });

                android.app.AlertDialog alert2 = alertdialog2.create();
                alert2.show();
                break;

            case R.id.profile_pu:
                AlertDialog.Builder builder = new AlertDialog.Builder(ctw);
                builder.setTitle(R.string.select_open_range);
                builder.setCancelable(false);
                // Choose starts at 0 to match the preselected first row, so confirming without a
                // tap picks row 0.
                Choose = 0;
                builder.setSingleChoiceItems(R.array.pro, Choose, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Choose = which;
                    }
                });

                builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The chosen label is turned into a code by comparing it with the three
                        // resource strings. Example: the label equal to open_only_friend gives
                        // "2". A label that matches none is posted unchanged under "publica".
                        final String[] openRanges = getResources().getStringArray(R.array.pro);
                        profile_pu.setText(openRanges[Choose]);
                        publica = openRanges[Choose];

                        if (publica.equals(getString(R.string.open_all))) {
                            publica = String.valueOf(1);
                        } else if (publica.equals(getString(R.string.open_only_friend))) {
                            publica = String.valueOf(2);
                        } else if (publica.equals(getString(R.string.open_not))) {
                            publica = String.valueOf(3);
                        }

                        final Map<String, String> params = new HashMap<>();
                        params.put("publica", publica);
                        params.put("idx", myIdx);
                        aQuery.ajax(Constant.update_public, params, String.class, new AjaxCallback<String>() {
                            @Override
                            public void callback(String url, String object, AjaxStatus status) {
                                if (object == null) return;
                                Log.d("프로파일_공개범위수정_민준씨", object);
                                Log.d("프로파일_공개범위수정_서연", params.toString());
                                Toast.makeText(ProfileActivity.this, R.string.changed, Toast.LENGTH_SHORT).show();
                                // The toast appears for any non-null answer. When result is
                                // "true", each branch sets the label it already shows, so the text
                                // is unchanged; a parse failure is ignored.
                                try {
                                    JSONObject json = new JSONObject(object);
                                    String result = json.getString("result");

                                    if (result.equals("true")) {
                                        if (publica.equals("1")) {
                                            profile_pu.setText(openRanges[Choose]);
                                        } else if (publica.equals("2")) {
                                            profile_pu.setText(openRanges[Choose]);
                                        } else if (publica.equals("3")) {
                                            profile_pu.setText(openRanges[Choose]);
                                        }
                                    }
                                } catch (JSONException e) {
                                }
                            }
                        });
                    }
                });

                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.show();
                break;
        }
    }

    /**
     * Second step after cate5 has put the nation's array id in cityArrayId. Posts the chosen
     * city's key as "location".
     */
    private void setCity() {
        // Choose is reset here because the nation dialog, which ran first, may have left it at a
        // row beyond this city list's length.
        Choose = 0;
        new AlertDialog.Builder(ctw).setSingleChoiceItems(cityArrayId, Choose, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog2, int which) {
                Choose = which;
            }
        }).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog2, int which) {
                String[] arr = getResources().getStringArray(cityArrayId);
                main_item_5.setText(arr[Choose]);
                location_str = arr[Choose];

                final Map<String, Object> params = new HashMap<>();
                // As with the nation, the displayed city text is mapped to its key before posting.
                // The nation is not posted again here.
                params.put("location", LanguageKeyValue.getInstance(ProfileActivity.this).getKeyValue().get(location_str));
                params.put("idx", myIdx);
                aQuery.ajax(Constant.update_location, params, String.class, new AjaxCallback<String>() {
                    @Override
                    public void callback(String url, String object, AjaxStatus status) {
                        Log.d("test_pro_object", String.valueOf(object));
                        Log.d("test_pro_post", params.toString());
                    }
                });
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog2, int which) {
                dialog2.dismiss();
            }
        }).setTitle(R.string.choose_nation).setCancelable(false).show();
    }

    /**
     * This is true when at least one installed activity handles ACTION_IMAGE_CAPTURE. Both photo
     * paths do nothing, without a message, when it is false.
     */
    public boolean IsCameraAvailable() {
        PackageManager pm = ProfileActivity.this.getPackageManager();
        return pm.queryIntentActivities(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
    }

    /**
     * This is the path for API 23 and below. The camera writes to a file: URI under external
     * storage TALK_IMG, and file points at that same file for the size check in CROP_D.
     */
    private void Photo_down() {
        if (IsCameraAvailable()) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            photoURI = createImageUri();
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            startActivityForResult(intent, CAMERA_D);
        }
    }

    /**
     * This is the path for API 24 and later. The camera writes into the app's files dir through a
     * content URI. The CAMERA result then crops that file in place, and CROP decodes it through
     * imgPath.
     */
    private void Photo_Up() {
        if (IsCameraAvailable()) {
            photoURI = getFileUri();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI); //해당 URI를 넣어주면 따로 저장경로를 가져오지 않아도 저장이 됨
            startActivityForResult(intent, CAMERA);
        }
    }

    private Uri getFileUri() {
        final File rootFile = new File(getFilesDir(), "TALK_IMG");
        if (!rootFile.exists()) {
            rootFile.mkdirs();
        }
        file = new File(rootFile, System.currentTimeMillis() + ".jpg");
        imgPath = file.getAbsolutePath();

        // The authority is the package name plus ".fileprovider", and FileProvider needs a
        // provider declared with exactly that authority. The file is named after the current
        // milliseconds.
        return FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".fileprovider", file);
    }

    /**
     * The picker is opened only if some activity answers ACTION_PICK on the external images
     * collection. Album_down and Album_Up differ only in the request code, which chooses the later
     * flow.
     */
    public void Album_down() {
        if (getPackageManager().queryIntentActivities(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType(android.provider.MediaStore.Images.Media.CONTENT_TYPE);
            intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, Album_D);
        }
    }

    public void Album_Up() {
        if (getPackageManager().queryIntentActivities(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType(android.provider.MediaStore.Images.Media.CONTENT_TYPE);
            intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, Album);
        }
    }

    /**
     * This returns a file: URI to a new name in external TALK_IMG and updates file but not
     * imgPath. Album_D and Photo_down rely on that file for the CROP_D size check.
     */
    private Uri createImageUri() {
        final File rootFile = new File(Environment.getExternalStorageDirectory(), "TALK_IMG");
        if (!rootFile.exists()) {
            rootFile.mkdirs();
        }

        file = new File(rootFile, System.currentTimeMillis() + ".jpg");
        return Uri.fromFile(file);
    }

    /**
     * The returned File is built by joining strings and is not created on disk; its path is left
     * in imgPath. The Album branch checks the result for null and then calls createCacheFile,
     * which sets imgPath again.
     */
    private File createImageFile () throws IOException {
        final File rootFile = new File(getFilesDir(), "TALK_IMG");
        if (!rootFile.exists()) {
            rootFile.mkdirs();
        }
        final File rootFile_image =  new File(rootFile, System.currentTimeMillis() + ".jpg");
        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "TALK_IMG" + rootFile_image;

        File imageFile = new File(filePath);
        imgPath = imageFile.getAbsolutePath();

        return imageFile;
    }

    /**
     * This is the crop output for album picks on API 24 and later. It sets file for the size check
     * and imgPath for the decode in CROP, both to the same external file.
     */
    public Uri createCacheFile() {
        final File rootFile = new File(Environment.getExternalStorageDirectory(), "TALK_IMG");
        if (!rootFile.exists()) {
            rootFile.mkdirs();
        }

        file = new File(rootFile, System.currentTimeMillis() + ".jpg");
        imgPath = file.getPath();
        return Uri.fromFile(file);
    }

    /**
     * This resolves a URI to a filesystem path through the DATA column and reads only the first
     * row. A null URI queries the whole external image collection, newest modified first, so the
     * most recently changed image is returned. No cursor, or no rows, gives null.
     */
    private File getImageFile(Uri uri) {
        String[] projection = { MediaStore.Images.Media.DATA };

        if(uri == null) {
            uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }

        Cursor mCursor = getContentResolver().query(uri, projection, null, null, MediaStore.Images.Media.DATE_MODIFIED + " desc");

        if(mCursor == null || mCursor.getCount() < 1) {
            if (mCursor != null)
                mCursor.close();
            return null;
        }

        int column_index = mCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        mCursor.moveToFirst();

        String path = mCursor.getString(column_index);

        if( mCursor !=null ) {
            mCursor.close();
        }
        return new File(path);
    }

    /**
     * This returns false on any IOException, including a source that cannot be opened. The input
     * stream is closed in finally whatever copyToFile returns.
     */
    public static boolean copyFile(final File from, final File to) {
        try {
            InputStream in = new FileInputStream(from);
            try {
                return copyToFile(in, to);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The data is copied in 4096-byte chunks until read returns -1; a read of 0 bytes keeps the
     * loop going. Only the output stream is closed here, and the caller owns the input. A write
     * failure returns false and may leave a partial file.
     */
    private static boolean copyToFile(final InputStream inputStream,
                                      final File destFile) {
        try {
            try (OutputStream out = new FileOutputStream(destFile)) {
                byte[] buffer = new byte[4096];
                int bytesRead;
                while ((bytesRead = inputStream.read(buffer)) >= 0) {
                    out.write(buffer, 0, bytesRead);
                }
            }
        } catch (IOException e) {
            return false;
        }
        return true;
    }

    /**
     * This asks a crop activity for a 1:1 crop of photoURI with scaling, and grants it read and
     * write access to the URIs. The output goes over the camera file or, for album picks, to
     * albumURI.
     */
    public void CropIntent(){
        Intent intent = new Intent("com.android.camera.action.CROP");

        intent.setDataAndType(photoURI, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("aspectX", 1); // crop 박스 x축 비율
        intent.putExtra("aspectY", 1); // crop 박스 y축 비율
        intent.putExtra("scale", true);
        if(!isAlbum){
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
        } else if (isAlbum){
            intent.putExtra(MediaStore.EXTRA_OUTPUT, albumURI);
        }

        try {
            startActivityForResult(intent, CROP);
        } catch (Exception e) {
            // 자르기 앱이 없으면 원본을 축소해서 바로 사용
            try (InputStream is = getContentResolver().openInputStream(photoURI);
                 Cursor cursor = getContentResolver().query(photoURI, null, null, null, null)) {
                // With no crop activity, the source is decoded directly, shrunk according to the
                // provider's SIZE column. Example: 2,200,000 bytes is not over 2,500,000 but is
                // over 2,000,000, so inSampleSize is 4, about a quarter of the width and height.
                // Up to 1,000,000 bytes keeps the default of full size. Any failure here is
                // dropped.
                int indexedSize = cursor.getColumnIndex(MediaStore.Images.ImageColumns.SIZE);
                cursor.moveToFirst();
                long filesize = cursor.getLong(indexedSize);
                BitmapFactory.Options options = new BitmapFactory.Options();

                if(filesize > 2500000) {
                    options.inSampleSize = 5;
                } else if(filesize > 2000000) {
                    options.inSampleSize = 4;
                } else if(filesize > 1000000) {
                    options.inSampleSize = 3;
                }

                bitmap = BitmapFactory.decodeStream(is, null, options);
                setFile(bitmap);
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        String filePath;

        // Cancelled or failed results fall through, and no request code does anything. The ch and
        // file fields are left as the picker set them.
        if (resultCode == RESULT_OK)
            switch (requestCode) {
                case CAMERA:
                    // The camera has already written to photoURI, so the crop reads and overwrites
                    // that same file.
                    isAlbum = false;
                    Log.d("---카메라_오류1", photoURI + "");
                    CropIntent();
                    Log.d("---카메라_오류2", photoURI + "");
                    break;

                case Album:
                    // The picked content URI becomes the crop input, and createCacheFile supplies
                    // albumURI as the output. That call also sets file and imgPath, which CROP
                    // then reads.
                    isAlbum = true;
                    File albumFile = null;
                    try {
                        albumFile = createImageFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if(albumFile != null){
                        albumURI = createCacheFile();
                    }
                    photoURI = data.getData();
                    CropIntent();
                    break;

                case Album_D:
                    photoURI = data.getData();
                    Log.d("카메라경로1", photoURI + "");
                    // The older path cannot crop the picked content URI directly. Its file path is
                    // resolved first, then copied into a new external file, and the crop reads and
                    // writes that copy.
                    File img = getImageFile(photoURI);
                    Log.d("카메라경로2", img + "");
                    photoURI = createImageUri();
                    Log.d("카메라경로3", photoURI + "");
                    File out_img = new File(photoURI.getPath());
                    Log.d("카메라경로4", out_img + "");

                    // Copies the picked image into the file behind the new photoURI so the crop
                    // below writes to that copy; a pick that can't be copied starts no crop.
                    if (img == null || !copyFile(img, out_img))
                        break;

                    Intent intent = new Intent("com.android.camera.action.CROP");
                    intent.setDataAndType(photoURI, "image/*");
                    intent.putExtra("aspectX", 1); // crop 박스 x축 비율
                    intent.putExtra("aspectY", 1); // crop 박스 y축 비율
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    startActivityForResult(intent, CROP_D);
                    break;

                case CAMERA_D:
                    // The captured file is cropped in place, and CROP_D then decodes it from
                    // photoURI's path.
                    Intent intent1 = new Intent("com.android.camera.action.CROP");
                    intent1.setDataAndType(photoURI, "image/*");
                    intent1.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent1.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    intent1.putExtra("aspectX", 1); // crop 박스 x축 비율
                    intent1.putExtra("aspectY", 1); // crop 박스 y축 비율
                    intent1.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    startActivityForResult(intent1, CROP_D);
                    break;


                case CROP_D:
                    BitmapFactory.Options options = new BitmapFactory.Options();

                    Log.d("카메라경로5", file.length() + "");

                    // The thresholds are the same as in CropIntent's fallback, but they are
                    // measured on file, which createImageUri made for this same photoURI. Example:
                    // 1,500,000 bytes is only over 1,000,000, so inSampleSize is 3.
                    if (file.length() > 2500000) {
                        options.inSampleSize = 5;
                    } else if (file.length() > 2000000) {
                        options.inSampleSize = 4;
                    } else if (file.length() > 1000000) {
                        options.inSampleSize = 3;
                    }

                    bitmap = BitmapFactory.decodeFile(photoURI.getPath(), options);
                    setFile(bitmap);
                    // The scan request tells the media store about the new external file, so it
                    // shows up in gallery apps.
                    sendBroadcast(new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                    break;

                case CROP:
                    try {
                        Intent intent2 = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        // imgPath holds the crop's output file: createCacheFile's file for album
                        // picks, or getFileUri's file for the camera. The bitmap is decoded from
                        // there, with file's length choosing the sample size. Any exception is
                        // only logged.
                        Uri uri = Uri.fromFile(new File(imgPath));
                        filePath = uri.getPath();
                        BitmapFactory.Options options1 = new BitmapFactory.Options();

                        if (file.length() > 2500000) {
                            options1.inSampleSize = 5;
                        } else if (file.length() > 2000000) {
                            options1.inSampleSize = 4;
                        } else if (file.length() > 1000000) {
                            options1.inSampleSize = 3;
                        }

                        bitmap = BitmapFactory.decodeFile(filePath, options1);
                        setFile(bitmap);
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                        intent2.setData(uri);
                        sendBroadcast(intent2);
                    } catch (Exception e) {
                        Log.d("=============", e.toString());
                    }
                    break;
            }
    }

    private Bitmap setFile(Bitmap b) {
        try {
            // A unique name: two photos (downloads or a new one) can come within the same millisecond.
            final File scaleImageFile = File.createTempFile(String.valueOf(System.currentTimeMillis()), ".jpg", getCacheDir()); //임시로 저장한 파일

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // The bitmap is written as PNG into a temporary file in the cache dir, whatever the
            // .jpg suffix says. imgPath and the recorded File then point at this copy, not at the
            // camera or crop file.
            b.compress(Bitmap.CompressFormat.PNG, 100, bos);
            byte[] bitmapdata = bos.toByteArray();

            try (FileOutputStream fos = new FileOutputStream(scaleImageFile)) {
                fos.write(bitmapdata);
                fos.flush();
            }
            imgPath = scaleImageFile.getAbsolutePath();
            BitmapUtil.setProfileScaleImageInfo(imgPath);

            File file = new File(imgPath);

            if (ch.equals("pro")) {
                Glide.with(ProfileActivity.this).load(file)
                        .bitmapTransform(new RoundedCornersTransformation(ProfileActivity.this, 10, 0, RoundedCornersTransformation.CornerType.ALL))
                        .into(mainprofile);

                Map<String, Object> params = new HashMap<>();
                // The local copy is shown at once, and the File object is posted under "profile".
                // The answer is only logged.
                params.put("profile", file);
                params.put("idx", myIdx);

                aQuery.ajax(Constant.update_profile, params, String.class, new AjaxCallback<String>() {
                    @Override
                    public void callback(String url, String object, AjaxStatus status) {
                        Log.d("카메라_수정_민준씨", String.valueOf(object));
                        Log.d("카메라_수정_서연", params.toString());
                    }
                });

            } else if (ch.equals("alb")) {
                // The new photo is added at pos before the add slot. Its path and file are
                // appended, so the three lists stay index-aligned as long as every earlier entry
                // was recorded.
                adapter.addItem(b, imgPath);
                adapter.notifyDataSetChanged();
                imagePath.add(imgPath);
                files.add(file);

                frame_main.setVisibility(View.GONE);
                grid_main.setVisibility(View.VISIBLE);


                Log.d("---카메라1",imagePath.size()+"");
                Log.d("---카메라2",files+"");
                Log.d("---카메라3",imgPath+"");

                final Map<String, Object> params = new HashMap<>();
                // The whole album is sent each time, not just the new photo. Example: two server
                // photos plus one new one are posted as img[0], img[1] and img[2], with idx.
                for (int i = 0; i < imagePath.size(); i++) {
                    params.put("img["+i+"]", files.get(i));
                }
                params.put("idx", myIdx);
                aQuery.ajax(Constant.update_img, params, String.class, new AjaxCallback<String>() {
                    @Override
                    public void callback(String url, String object, AjaxStatus status) {
                        Log.d("---카메라_받은값", String.valueOf(object));
                        Log.d("---카메라_보낸값", params.toString());
                    }
                });
            } else {
                // Reached with ch "" for the images that setresult downloads from the server. It
                // only records the path and file so later uploads include them.
                imagePath.add(imgPath);
                files.add(file);
            }
            // The same bitmap is returned on success. Any exception, including a null bitmap,
            // gives null and changes nothing in the lists.
            return b;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }
        return null;
    }

    protected InputFilter filterKoEnNum = new InputFilter() {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            Pattern ps = Pattern.compile("^[a-zA-Z0-9ㄱ-ㅎ가-힣]+$");
            if (!ps.matcher(source).matches()) {
                return "";
            }
            return null;
        }
    };

    /**
     * Applied to each edit, this returns "" to drop an insert made only of the characters . , / ;
     * : = ' and ". Returning null keeps the input as typed. Example: a lone "." is dropped, but a
     * pasted "a." is kept because it contains a letter.
     */
    protected InputFilter filter = new InputFilter() {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            Pattern ps = Pattern.compile("^[.,/;:='\"]+$");
            if (ps.matcher(source).matches()) {
                return "";
            }
            return null;
        }
    };

    /**
     * pos is the index of the add slot in picArr, and so also the number of photos shown. addItem
     * increases it and a delete decreases it. The value 0 is what switches back to frame_main.
     */
    int pos;


    class gridAdapter extends BaseAdapter {

        private class ViewHolder {
            public ImageView img;
            public ImageView back_img;
        }

        public gridAdapter() {
        }

        // 현재 위치에 이미지를 넣고 그 뒤에 빈 칸(추가 버튼)을 붙임
        void addItem(Bitmap bit, String url) {
            try {
                picArr.remove(pos);
            } catch (Exception e) {
            }
            ProfileData data = new ProfileData();
            data.bit = bit;
            data.url = url;
            picArr.add(pos, data);

            ProfileData emptySlot = new ProfileData();
            emptySlot.bit = null;
            emptySlot.url = null;
            picArr.add(pos + 1, emptySlot);
            pos++;
        }

        @Override
        public int getCount() {
            return picArr.size();
        }

        @Override
        public Object getItem(int position) {
            return picArr.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Rows are reused through the ViewHolder tag, so both image views are reset below for
            // every position. A recycled row never keeps the previous photo's close button.
            if (convertView == null) {
                convertView = li.inflate(R.layout.list_item_profile, null);
                viewHolder = new ViewHolder();
                viewHolder.img = convertView.findViewById(R.id.imageview0);
                viewHolder.back_img = convertView.findViewById(R.id.close_imageview0);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            for (int i = 0; i < picArr.size(); i++) {
                // A stored bitmap, from a new photo, is drawn directly. Otherwise the URL is
                // loaded through Glide with rounded corners, and this also covers server photos,
                // whose bitmap is null.
                if (picArr.get(position).bit == null) {
                    Glide.with(ProfileActivity.this).load(picArr.get(position).url)
                            .bitmapTransform(new RoundedCornersTransformation(ProfileActivity.this, 10, 0, RoundedCornersTransformation.CornerType.ALL))
                            .into(viewHolder.img);
                } else {
                    viewHolder.img.setImageBitmap(picArr.get(position).bit);
                }
            }

            // Only the add slot has neither a bitmap nor a URL, so it is the one cell without a
            // close button.
            if (picArr.get(position).bit == null && picArr.get(position).url == null) {
                viewHolder.back_img.setVisibility(View.GONE);
            } else {
                viewHolder.back_img.setVisibility(View.VISIBLE);
            }

            viewHolder.back_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same index is removed from picArr, imagePath and files, so the delete
                    // depends on the three lists being in the same order. Example: with photos A,
                    // B and C, deleting B at 1 leaves A and C. The remaining list is then posted
                    // as img[0]=A, img[1]=C.
                    picArr.remove(position);
                    imagePath.remove(position);
                    files.remove(position);
                    pos--;

                    if(pos == 0) {
                        frame_main.setVisibility(View.VISIBLE);
                        grid_main.setVisibility(View.GONE);
                    }

                    adapter.notifyDataSetChanged();

                    final Map<String, Object> params = new HashMap<>();
                    for (int i = 0; i < imagePath.size(); i++) {
                        params.put("img["+i+"]", files.get(i));
                    }
                    params.put("idx", myIdx);
                    aQuery.ajax(Constant.update_img, params, String.class, new AjaxCallback<String>() {
                        @Override
                        public void callback(String url, String object, AjaxStatus status) {
                            Log.d("프로파일_카메라_삭제_민준씨", String.valueOf(object));
                            Log.d("프로파일_카메라_삭제_서연", params.toString());
                        }
                    });
                }
            });

            viewHolder.img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the add slot reacts to a tap: it opens the same picker as album_img,
                    // with ch set to "alb". Tapping a photo does nothing.
                    if (picArr.get(position).bit == null && picArr.get(position).url == null) {
                        ch = "alb";

                        final CharSequence[] items1 = { getString(R.string.take_a_picture), getString(R.string.choose_album), getString(R.string.cancel) };    //알럿창에 넣을 문자열 배열
                        android.app.AlertDialog.Builder alertdialog1 = new android.app.AlertDialog.Builder(ProfileActivity.this);

                        alertdialog1.setItems(items1, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                String selected = items1[which].toString();
                                if (selected.equals(getString(R.string.take_a_picture))) {
                                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                                        Photo_Up();
                                    } else {
                                        Photo_down();
                                    }
                                } else if (selected.equals(getString(R.string.choose_album))) {
                                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {                            //갤러리에서 가져오기 선택 시
                                        Album_Up();
                                    } else {
                                        Album_down();
                                    }
                                } else if(selected.equals(getString(R.string.cancel))) {
                                    dialog.dismiss();
                                }
                            }
                        });

                        android.app.AlertDialog alert1 = alertdialog1.create();
                        alert1.show();
                    }
                }
            });

            return convertView;
        }
    }
}
