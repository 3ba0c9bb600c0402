/*
 * Runs the app's five-tab main screen and starts its background jobs. onCreate starts a thread
 * that compares the store version with the installed version and sends several AQuery requests
 * whose callbacks fill fields and can show ads, a suspension dialog or tab badges. It then builds
 * the tabs, schedules periodic location work and checks location settings so the last known
 * position can be sent to the server. Tab changes save the selected index in preferences.
 * onRestart relaunches the activity on tabs 1 and 2, and back pressed twice within a second ends
 * in an interstitial ad or finish. The static tabHost and sInstance let other code reach the live
 * screen.
 */
package com.norvivan.android.talk_friend;

import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;

import androidx.appcompat.app.AlertDialog;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.norvivan.android.talk_friend.chat.ChatActivity;
import com.norvivan.android.talk_friend.friend.BadgeView;
import com.norvivan.android.talk_friend.friend.FriendActivity;
import com.norvivan.android.talk_friend.member.ProfileActivity;
import com.norvivan.android.talk_friend.people.PeopleActivity;
import com.norvivan.android.talk_friend.setting.PayActivity;
import com.norvivan.android.talk_friend.setting.SetActivity;
import com.norvivan.android.talk_friend.util.Constant;
import com.norvivan.android.talk_friend.util.etc.MarketVersionChecker;
import com.norvivan.android.talk_friend.util.location.LocationWorker;
import com.norvivan.android.talk_friend.util.state.PrefKindInt;
import com.norvivan.android.talk_friend.util.state.PrefKindStr;
import com.norvivan.android.talk_friend.util.state.PrefUtil;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends TabActivity, so each tab's content is a separate activity started from the Intent given
 * to its TabSpec.
 */
public class MainActivity extends TabActivity {

/**
 * badge1 is attached to tab 1 and badge2 to tab 2. setTab may create each one from the cached
 * count, and the server callbacks replace it again, so the field holds whichever was created last;
 * being static, it outlives this instance.
 */
static BadgeView badge1;
static BadgeView badge2;
/**
 * Assigned in setTab. It must be set before setTab_click, onRestart or any tab callback runs, or
 * they hit a null TabHost.
 */
public static TabHost tabHost;

AQuery aQuery;
/**
 * A second AQuery that only carries the payment-status request made in onCreate.
 */
AQuery aQueryAds;
@BindView(R.id.banner)
ImageView banner;
LinearLayout bannerAds;
AdView fbadView;
@BindView(R.id.gopay)
ImageView gopay;
com.google.android.gms.ads.AdView mAdView;
/**
 * Filled from the select_pay2 reply; only the value 0 leads to banner ads being added.
 */
int pay_ok2;
String result_singo;
int singo;
/**
 * Holds the user's IDX preference, read in onCreate before setTab, which puts it into the badge
 * requests; calling setTab earlier would send null ids.
 */
String str;
/**
 * Request code compared in onRequestPermissionsResult.
 */
int REQUEST_PERMISSIONS_REQUEST_LOCATION_CODE = 34;

/**
 * Created during field initialisation on the main thread, so runnables posted from MarketThread
 * run on the UI thread, where the update dialog has to be built.
 */
Handler handler = new Handler();
/**
 * The store version lookup goes over the network, so it runs here off the main thread. onCreate
 * starts this Thread once per activity instance; starting the same Thread object twice would throw
 * IllegalThreadStateException.
 */
Thread MarketThread = new Thread(new Runnable() {
    @Override
    public void run() {

        //마켓버전 (비교대상)
        final String getMarketVersion = MarketVersionChecker.getMarketVersion(getPackageName());

        //디바이스 버전 (기준)
        String getDeviceVersion = "";
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            getDeviceVersion = packageInfo.versionName;

            Log.d("버전_마켓", getMarketVersion);
            Log.d("버전_디바이스", getDeviceVersion);

            // Each version string is parsed as a float and cut to an int, so only the part before
            // the first dot is compared: market "3.2" and device "2.9" give 3 - 2 = 1 and the
            // dialog, while "2.9" and "2.1" give 0 and no dialog. A null or unparsable string such
            // as "2.3.1" throws, lands in the second catch and shows nothing.
            int marketVersion = (int)Float.parseFloat(getMarketVersion);
            int deviceVersion = (int)Float.parseFloat(getDeviceVersion);


            int versionDiff = marketVersion - deviceVersion;
            Log.e("버전_i", versionDiff + "");

            // The dialog needs the UI thread, so the result is handed to the main-thread handler
            // instead of being shown from this worker.
            handler.post(new Runnable() {
                @Override
                public void run() {

                    //0보다 크면 업데이트
                    if (versionDiff > 0) {
                        Log.e("버전", "업데이트필요");

                        new AlertDialog.Builder(MainActivity.this)
                                .setMessage(R.string.new_update_msg)
                                .setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent marketLaunch = new Intent(Intent.ACTION_VIEW);
                                        marketLaunch.setData(Uri.parse("market://details?id=" + getPackageName()));
                                        startActivity(marketLaunch);
                                    }
                                })
                                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // 아무 일도 일어나지 않음
                                    }
                                }).create().show();

                    } else {
                        Log.e("버전", "업데이트불필요");
                    }

                }
            });

        } catch (PackageManager.NameNotFoundException e) {
            Log.e("버전", "오류1");
            Log.e("버전", e + "");
            e.printStackTrace();
        } catch (Exception e) {
            Log.e("버전", "오류2");
            Log.e("버전", e + "");
        }
    }
});

int bbbb = 0;


@Override
protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Set before anything else so the static handle is already valid while the rest of onCreate
    // and its callbacks run.
    sInstance = this;
    setContentView(R.layout.activity_main);
    ButterKnife.bind(this);
    aQuery = new AQuery(this);
    aQueryAds = new AQuery(this);
    // Started before the server requests; the update dialog can therefore appear at any later
    // point, on top of other dialogs.
    MarketThread.start();

    bbbb = 0;
    bannerAds = findViewById(R.id.adView);  // 배너 광고 보여줄 레이아웃 정의

    str = PrefUtil.getStr(PrefKindStr.IDX);
    Map<String, Object> params1 = new HashMap<>();
    params1.put("idx", str);

    // The reply to this request is not read; only the call itself with the user's idx matters
    // here.
    aQuery.ajax(Constant.url_time, params1, String.class, new AjaxCallback<String>() {
        @Override
        public void callback(String url, String response, AjaxStatus status) {

        }

    });

    str = PrefUtil.getStr(PrefKindStr.IDX);
    Map<String, Object> params = new HashMap<>();
    params.put("my_idx", str);

    aQueryAds.ajax(Constant.select_pay2, params, String.class, new AjaxCallback<String>() {
        @Override
        public void callback(String url, String response, AjaxStatus status) {

            try {

                JSONObject jobj = new JSONObject(response);
                // A reply without "pay_ok2", or one that is not JSON, throws and is swallowed
                // below, so no banner is added.
                pay_ok2 = jobj.getInt("pay_ok2");

                if (pay_ok2 == 0) {

                    // Constant.isAdmobAds picks the ad network. Only the Facebook branch loads the
                    // interstitial, so with AdMob fb_interstitialAd stays null and a double back
                    // press just finishes the activity.
                    if (Constant.isAdmobAds) {
                        //google admob banner
                        mAdView = new com.google.android.gms.ads.AdView(MainActivity.this);  // 광고뷰 인스턴스 생성
                        mAdView.setAdSize(AdSize.BANNER);      // 광고 배너 사이즈 설정
                        mAdView.setAdUnitId(Constant.admob_banner_ad_unit_id);// 광고 유닛 아이디 설정, 애드몹에서 발급받은 광고 유닛 아이디를 설정하시면 됩니다.
                        // The ad view is added to the adView layout before loadAd, so the banner
                        // appears in place once it loads.
                        bannerAds.addView(mAdView);
                        AdRequest adRequest = new AdRequest.Builder().build();
                        mAdView.loadAd(adRequest);
                    } else {
                        //fb banner
                        fbadView = new AdView(MainActivity.this, Constant.fb_banner_ad_unit_id, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
                        bannerAds.addView(fbadView);
                        fbadView.loadAd();

                        //fb interstitial
                        loadFbInterstitialads();
                    }
                }

            } catch (Exception e) {

            }

        }
    });

    //정지테스트
    str = PrefUtil.getStr(PrefKindStr.IDX);
    Map<String, Object> params5 = new HashMap<>();
    params5.put("my_idx", str);

    aQuery.ajax(Constant.select_singo, params5, String.class, new AjaxCallback<String>() {
        @Override
        public void callback(String url, String response, AjaxStatus status) {

            Log.d("정지테스트_지훈씨", String.valueOf(response));
            Log.d("정지테스트_서연", params5.toString());

            try {
                JSONObject jobj = new JSONObject(response);
                result_singo = jobj.getString("result");
                singo = jobj.getInt("singo");

                // A "false" result means the account is suspended. singo 1 shows the three-day
                // message and any other value shows the permanent one, e.g.
                // {"result":"false","singo":2} gives the permanent message. Both dialogs cannot be
                // cancelled, and confirming finishes the activity.
                if(result_singo.equals("false")) {
                    if(singo==1){
                        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                        builder.setMessage(R.string.stop_for_three_days);  /*"3일 동안 이용정지" */
                        builder.setCancelable(false);
                        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
                        builder.show();

                    }else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                        builder.setMessage(R.string.stop_for_all_days);   /*"영구 이용정지" */
                        builder.setCancelable(false);
                        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
                        builder.show();

                    }
                }

            } catch (JSONException | NullPointerException e) {

            }

        }

    });


    // setTab must run first because it assigns tabHost. The change listener is attached
    // afterwards, so the first tab chosen inside setTab neither runs it nor writes
    // PrefKindInt.TAB.
    setTab();
    setTab_click();

    // 15 minutes is WorkManager's minimum repeat interval. With the unique name and the KEEP
    // policy, each later launch leaves the existing schedule in place instead of restarting it.
    PeriodicWorkRequest locationWorkRequest =
            new PeriodicWorkRequest.Builder(LocationWorker.class, 15, TimeUnit.MINUTES)
                    .build();
    WorkManager.getInstance().enqueueUniquePeriodicWork(
            "locationJob",
            ExistingPeriodicWorkPolicy.KEEP,
            locationWorkRequest
    );

    setBackgroundLocationPermission();
    // Called last, after the tabs exist, because its success path only stores and uploads a
    // location.
    requestLocationOn();
    gopay.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(MainActivity.this, PayActivity.class);
            startActivity(intent);
        }
    });
}

/**
 * Asks select_pay2 again with str, which must already be set by onCreate. The banner is hidden
 * right away in any case, and the callback only repeats that for a paying user. Clicking the
 * banner opens an external product page.
 */
public void setBanner()
{
    Map<String, Object> params3 = new HashMap<>();
    params3.put("my_idx", str);

    aQuery.ajax(Constant.select_pay2, params3, String.class, new AjaxCallback<String>() {
        @Override
        public void callback(String url, String response, AjaxStatus status) {


            try {
                JSONObject jobj = new JSONObject(response);
                if (jobj.getInt("pay_ok2") > 0) {
                    banner.setVisibility(View.GONE);
                }
            }
            catch (Exception e)
            {

            }

        }

    });

    banner.setVisibility(View.GONE);

    banner.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://shop.example/product/detail.html?product_no=79"));
            startActivity(intent);
        }
    });

}

/**
 * Asks whether the device's settings meet a high-accuracy request every 10 s (fastest 5 s). On
 * success, the last known location is stored and uploaded. On a resolvable failure, the system
 * dialog for turning location on is shown.
 */
public void requestLocationOn() {

    final LocationRequest locationRequest = LocationRequest.create();
    locationRequest.setInterval(10 * 1000);
    locationRequest.setFastestInterval(5 * 1000);
    locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

    LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
            .addLocationRequest(locationRequest);

    SettingsClient client = LocationServices.getSettingsClient(this);
    Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());

    // Registered with the activity, so the listener is dropped when the activity stops.
    task.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
        @Override
        public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
            FusedLocationProviderClient fusedLocation = LocationServices.getFusedLocationProviderClient(MainActivity.this);
            fusedLocation.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    // getLastLocation can report null when no position is cached, e.g. just after
                    // location was turned on; then nothing is stored or sent.
                    if (location != null) {

                        try {
                            // Coordinates are stored as the strings String.valueOf makes from the
                            // doubles, and the same values go to update_gps together with the
                            // user's IDX.
                            PrefUtil.setStr(PrefKindStr.LONGITUDE, String.valueOf(location.getLongitude()));
                            PrefUtil.setStr(PrefKindStr.LATITUDE, String.valueOf(location.getLatitude()));
                            Map<String, Object> params1 = new HashMap<>();

                            params1.put("my_idx", PrefUtil.getStr(PrefKindStr.IDX));
                            params1.put("longitude", "" + location.getLongitude());
                            params1.put("latitude", "" + location.getLatitude());

                            // Uses the application context, so the upload is not tied to this
                            // activity.
                            new AQuery(getApplicationContext()).ajax(Constant.update_gps, params1, String.class, new AjaxCallback<String>() {
                                @Override
                                public void callback(String url, String response, AjaxStatus status) {
                                    Log.d("LocationUpdateTest", "Location Update response: " + response );
                                    try {

                                        if(response.equals("success"))
                                        {

                                        }

                                    } catch (Exception e) {

                                    }
                                }
                            });


                        } catch (Exception e) {

                        }
                    }
                }
            });
        }
    });

    task.addOnFailureListener(this, new OnFailureListener() {
        @Override
        public void onFailure(Exception e) {
            if (e instanceof ResolvableApiException) {
                // Location settings are not satisfied, but this can be fixed
                // by showing the user a dialog.
                try {
                    // Show the dialog by calling startResolutionForResult().
                    ResolvableApiException resolvable = (ResolvableApiException) e;
                    // 123 is the request code the result of the settings dialog comes back with.
                    resolvable.startResolutionForResult(MainActivity.this,
                            123);
                } catch (IntentSender.SendIntentException sendEx) {
                    // Ignore the error.
                }
            }
        }
    });

}
public void setBackgroundLocationPermission(){
}
public void setLocationPermission(){
}
@Override
public void onRequestPermissionsResult(int requestCode,
                                       String permissions[], int[] grantResults) {
    // Only the location request code is handled. A grantResults array can be empty when the
    // request is interrupted, hence the length check before reading index 0.
    if (requestCode == REQUEST_PERMISSIONS_REQUEST_LOCATION_CODE) {
        if (grantResults.length > 0) {
            int granted = grantResults[0];
        }
    }
}

/**
 * Builds the five tabs and sizes them, draws cached badges, asks the server for fresh counts and
 * picks the starting tab from the launch intent.
 */
@SuppressWarnings("deprecation")
public void setTab() {

    tabHost = getTabHost();
    // Removes the dividers between tab indicators.
    tabHost.getTabWidget().setDividerDrawable(null);

    // 첫번째 탭, 사람
    TabHost.TabSpec tabSpec1 = tabHost.newTabSpec("11")
            .setIndicator("")
            .setContent(new Intent(this, PeopleActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    tabHost.addTab(tabSpec1);

    // 두번째 탭, 친구
    TabHost.TabSpec tabSpec2 = tabHost.newTabSpec("22")
            .setIndicator("")
            .setContent(new Intent(this, FriendActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    tabHost.addTab(tabSpec2);

    // 세번째 탭, 채팅
    TabHost.TabSpec tabSpec3 = tabHost.newTabSpec("33")
            .setIndicator("")
            .setContent(new Intent(this, ChatActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    tabHost.addTab(tabSpec3);

    // 네번째 탭, 프로필
    TabHost.TabSpec tabSpec4 = tabHost.newTabSpec("44")
            .setIndicator("")
            .setContent(new Intent(this, ProfileActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    tabHost.addTab(tabSpec4);

    TabHost.TabSpec tabSpec5 = tabHost.newTabSpec("55")
            .setIndicator("")
            .setContent(new Intent(this, SetActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    tabHost.addTab(tabSpec5);

    DisplayMetrics outMetrics = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
    int displayHeight = outMetrics.heightPixels;
    // Each indicator height is displayHeight * 16 / 220 in integer math, e.g. 1920 px gives 30720
    // / 220 = 139 px. The bound 5 has to match the number of tabs added above, since getChildAt
    // returns null past the end.
    for (int i = 0; i < 5; i++) {

        tabHost.getTabWidget().getChildAt(i).getLayoutParams().height = displayHeight * 16 / 220;
    }


    //뱃지 생성코드
    int friendCount= PrefUtil.getInt(PrefKindInt.BADGE_FRIEND);
    if(friendCount!=0){
        badge1 = new BadgeView(this, tabHost.getTabWidget().getChildAt(1));
        badge1.setText(String.valueOf(friendCount));
        badge1.toggle();
    }

    int chatCount= PrefUtil.getInt(PrefKindInt.BADGE_CHAT);
    if(chatCount!=0){
        badge2 = new BadgeView(this, tabHost.getTabWidget().getChildAt(2));
        badge2.setText(String.valueOf(chatCount));
        badge2.toggle();
    }

    //받은 신청 확인
    Map<String, Object> params = new HashMap<>();
    params.put("idx", str);

    // The reply carries "idx" and "ifread" as JSON-array strings. Entries whose ifread is 0 are
    // counted as unread requests, e.g. ifread [0,1,0] gives 2. If ifread has fewer entries than
    // idx, getInt throws and the catch below resets the count.
    aQuery.ajax(Constant.ask_send_list, params, String.class, new AjaxCallback<String>() {
        @Override
        public void callback(String url, String response, AjaxStatus status) {

            Log.d("받은신청_지훈씨", String.valueOf(response));
            Log.d("받은신청_서연", params.toString());

            try {
                JSONObject jobj = new JSONObject(response);

                JSONArray array = new JSONArray(jobj.getString("idx"));
                JSONArray ifread = new JSONArray(jobj.getString("ifread"));

                Log.d("푸시체크", "87786");
                int count=0;
                for (int i = 0; i < array.length(); i++) {
                    int num = ifread.getInt(i);

                    if(num==0){
                        count++;

                    }


                }

                // A fresh BadgeView is attached to tab 1 on each reply and replaces the reference
                // set earlier.
                badge1 = new BadgeView(MainActivity.this, tabHost.getTabWidget().getChildAt(1));


                int sharePre= PrefUtil.getInt(PrefKindInt.BADGE_FRIEND);



                // When the server count differs from the cache, the cache is updated and the badge
                // is shown or hidden to match; e.g. cache 2 and count 3 store 3 and show "3". When
                // they are equal, the cached value is shown only if it is non-zero.
                if(sharePre!=count){
                    if (count==0) {
                        badge1.hide();

                        PrefUtil.setInt(PrefKindInt.BADGE_FRIEND, 0);



                    } else {


                        PrefUtil.setInt(PrefKindInt.BADGE_FRIEND, count);
                        badge1.setText(""+count);

                        badge1.show();

                    }
                }else{
                    int shareTF= PrefUtil.getInt(PrefKindInt.BADGE_FRIEND);
                    if(shareTF!=0){

                        badge1.setText(String.valueOf(shareTF));

                        badge1.show();

                    }
                }

                // Sets tab 1's selector background and click handler again after the badge is
                // attached.
                tabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.img_seletor2);
                getTabHost().getTabWidget().getChildAt(1).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tabHost.setCurrentTab(1);

                    }
                });


            } catch (JSONException | NullPointerException e) {
                // A malformed response or a failed request clears the cached count, so no stale
                // number is drawn on the next launch.
                if (badge1 != null) {
                    badge1.hide();
                }
                PrefUtil.setInt(PrefKindInt.BADGE_FRIEND, 0);
            }


        }


    });

    //채팅 안읽은 메세지
    Map<String, Object> param = new HashMap<>();
    param.put("my_idxa", str);

    // Same steps as the friend badge, for chat rooms: a room counts as unread when its "reaadread"
    // value is above 0, so [0,3,1] gives 2. The request key is "my_idxa".
    aQuery.ajax(Constant.room_list, param, String.class, new AjaxCallback<String>() {
        @Override
        public void callback(String url, String response, AjaxStatus status) {

            Log.d("채팅리스트_지훈씨", String.valueOf(response));
            Log.d("채팅리스트_서연", param.toString());

            try {
                JSONObject jobj = new JSONObject(response);

                JSONArray nickname = new JSONArray(jobj.getString("nickname"));
                JSONArray readtf = new JSONArray(jobj.getString("reaadread"));

                int count= 0;
                for (int i = 0; i < nickname.length(); i++) {
                    int num = readtf.getInt(i);
                    if(num>0){
                        count++;

                    }


                }

                badge2 = new BadgeView(MainActivity.this, tabHost.getTabWidget().getChildAt(2));

                int sharePre= PrefUtil.getInt(PrefKindInt.BADGE_CHAT);

                // Compared with the cached chat count in the same way as for the friend badge.
                if(sharePre!=count){
                    if (count==0) {
                        badge2.hide();
                        PrefUtil.setInt(PrefKindInt.BADGE_CHAT, 0);
                    } else {

                        PrefUtil.setInt(PrefKindInt.BADGE_CHAT, count);


                        badge2.setText(String.valueOf(count));

                        badge2.show();

                    }

                }else  {    int shareTF = PrefUtil.getInt(PrefKindInt.BADGE_CHAT);
                    if(shareTF!=0){

                        badge2.setText(String.valueOf(shareTF));
                        badge2.show();

                    }
                }




                Log.d("푸시체크", "총 수 : "+count);
                tabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.img_seletor3);
                getTabHost().getTabWidget().getChildAt(2).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tabHost.setCurrentTab(2);

                    }
                });

            } catch (JSONException | NullPointerException e) {
                // Same rule as the friend badge: bad data or a failed request resets the cached
                // chat count to 0.
                if (badge2 != null) {
                    badge2.hide();
                }
                PrefUtil.setInt(PrefKindInt.BADGE_CHAT, 0);


            }
        }


    });

    // Each tab gets its selector background right away; the callbacks above set the ones for tabs
    // 1 and 2 again when their replies arrive.
    tabHost.getTabWidget().getChildAt(0).setBackgroundResource(R.drawable.img_seletor1);
    tabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.img_seletor2);
    tabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.img_seletor3);
    tabHost.getTabWidget().getChildAt(3).setBackgroundResource(R.drawable.img_seletor4);
    tabHost.getTabWidget().getChildAt(4).setBackgroundResource(R.drawable.img_seletor5);

    // These handlers take over clicks on the indicators of tabs 1 and 2 and switch tabs directly
    // through setCurrentTab.
    getTabHost().getTabWidget().getChildAt(1).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            tabHost.setCurrentTab(1);

        }
    });

    getTabHost().getTabWidget().getChildAt(2).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            tabHost.setCurrentTab(2);
        }
    });

    Intent i = getIntent();
    // "tab" comes from the onRestart relaunch and defaults to 0. A "tab_push" of 1 overrides it
    // and opens tab 1.
    int tab_push= i.getIntExtra("tab_push", 0);
    try {

        int tab =i.getIntExtra("tab", 0);
        tabHost.setCurrentTab(tab);

    } catch (Exception e) {
        tabHost.setCurrentTab(0);
    }

    if(tab_push==1){
        tabHost.setCurrentTab(1);
    }
}




/**
 * Maps the tag of the new tab to its index, swaps the pressed and normal images of tabs 1 and 2 to
 * match, and saves the index under PrefKindInt.TAB. The tabId parameter is reassigned so that one
 * parseInt covers all five cases.
 */
public void setTab_click(){
    tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
        @Override
        public void onTabChanged(String tabId) {
            Log.d("친구탭클릭", tabId);
            if(tabId.equals("11")){
                tabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.navi_bt_2_n);

                tabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.navi_bt_3_n);
                tabId="0";
            }else if(tabId.equals("22")){
                tabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.navi_bt_2_p);

                tabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.navi_bt_3_n);
                tabId="1";
            }else if(tabId.equals("33")){
                tabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.navi_bt_2_n);

                tabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.navi_bt_3_p);
                tabId="2";
            }else if(tabId.equals("44")){
                tabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.navi_bt_2_n);
                tabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.navi_bt_3_n);
                tabId="3";
            }else if(tabId.equals("55")){
                tabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.navi_bt_2_n);
                tabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.navi_bt_3_n);
                tabId="4";
            }

            PrefUtil.setInt(PrefKindInt.TAB, Integer.parseInt(tabId));
        }
    });
}


    @Override
    protected void onRestart() {
        super.onRestart();
        // On tabs 0, 3 and 4 the existing screen is kept. On tabs 1 and 2 the activity finishes
        // and starts itself again without animation, passing the tab index, so setTab runs again
        // and both badges are fetched fresh.
        if (tabHost.getCurrentTab() == 3||tabHost.getCurrentTab() == 0|| tabHost.getCurrentTab() == 4) {

        }else{
            finish();
            overridePendingTransition(0, 0);

            Intent intent = new Intent(this,  MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.putExtra("tab", tabHost.getCurrentTab());

            startActivity(intent);
            overridePendingTransition(0, 0);
        }
    }

/**
 * Set by the first back press and cleared again after 1000 ms.
 */
private boolean isTwiceClick = false;

@Override
public void onBackPressed() {
    // A second press inside the window leaves through showInterstitialAds. For example, presses at
    // 0 ms and 700 ms exit, while presses at 0 ms and 1200 ms only start a new window.
    if (isTwiceClick) {
        showInterstitialAds();
        return;
    }

    isTwiceClick = true;

    //1초내 한번더 클릭시 종료
    new Handler().postDelayed(() -> isTwiceClick = false, 1000);
}
/**
 * Static handle to the live activity. It is set at the start of onCreate and cleared in onDestroy
 * unless a newer instance (relaunched by onRestart) has set it, so it is null once none is left.
 */
public static MainActivity sInstance;
@Override
protected void onDestroy() {
    // The field is cleared only when it still points at this instance, so a newer activity started
    // by onRestart keeps its handle when the old one is destroyed.
    if (sInstance == this) {
        sInstance = null;
    }
    // Ad views are destroyed before super.onDestroy so they stop loading once the screen is gone.
    if (mAdView != null) mAdView.destroy();
    if (fbadView != null) fbadView.destroy();
    super.onDestroy();
}


InterstitialAd fb_interstitialAd;

/**
 * Creates a new interstitial and replaces the field on each call, including the delayed retries.
 */
private void loadFbInterstitialads() {  //fb interstitial ads
    fb_interstitialAd = new InterstitialAd(this, Constant.fb_interstitial_ad_unit_id);
    InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
        @Override
        public void onInterstitialDisplayed(Ad ad) {

        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            // The ad is only shown on the way out through the back button, so closing it finishes
            // the activity.
            finish();
        }

        @Override
        public void onError(Ad ad, AdError adError) {

            Log.e("AddTest", "Add error: " + adError.getErrorMessage() + " error code: " + adError.getErrorCode());

            // Network and no-fill errors retry after 60 s, and a load-too-frequently error retries
            // after 1,800,000 ms (30 minutes). Other errors leave no retry scheduled.
            if (adError.getErrorCode() == AdError.NETWORK_ERROR_CODE || adError.getErrorCode() == AdError.NO_FILL_ERROR_CODE){
                new Handler().postDelayed(() -> loadFbInterstitialads(), 60000);
            }else if(adError.getErrorCode() == AdError.LOAD_TOO_FREQUENTLY_ERROR_CODE){
                try{
                    new Handler().postDelayed(() -> loadFbInterstitialads(), 1800000);
                } catch (Exception e){
                    e.printStackTrace();
                }
            }

        }

        @Override
        public void onAdLoaded(Ad ad) {
            Log.v("AddTest", "Add loaded: ");
        }

        @Override
        public void onAdClicked(Ad ad) {

        }

        @Override
        public void onLoggingImpression(Ad ad) {

        }

    };

    fb_interstitialAd.setAdListener(interstitialAdListener);
    fb_interstitialAd.loadAd();
}

public void showInterstitialAds() {
    // Shows the ad only when it has loaded and has not been invalidated; in every other case the
    // activity finishes at once, so a missing ad never blocks leaving the app.
    if(fb_interstitialAd != null && fb_interstitialAd.isAdLoaded() && !fb_interstitialAd.isAdInvalidated()){
        fb_interstitialAd.show();
    }else{
        finish();
    }
}

}
