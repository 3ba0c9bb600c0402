/*
 * Shows the user's friend list from the server and reacts to taps on its rows. onCreate reads the
 * user's idx from preferences and asks select_pay2 whether ads should load. If pay_ok2 is 0 it
 * preloads one interstitial, AdMob or Facebook depending on Constant.isAdmobAds. It then calls
 * setConn, which fills the shared data list and hands it to a new IngAdapter. A tapped row comes
 * back through onMethodCallback, which offers a menu to open CheckActivity, delete the friend or
 * chain three requests into ChattingActivity. Each profile or chat open raises the app-wide
 * TFApplication.clickAds counter, and reaching Constant.AdsClickCount shows a loaded interstitial.
 */
package com.norvivan.android.talk_friend.friend;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.norvivan.android.talk_friend.R;
import com.norvivan.android.talk_friend.chat.ChattingActivity;
import com.norvivan.android.talk_friend.state.TFApplication;
import com.norvivan.android.talk_friend.util.Constant;
import com.norvivan.android.talk_friend.util.state.PrefKindInt;
import com.norvivan.android.talk_friend.util.state.PrefKindStr;
import com.norvivan.android.talk_friend.util.state.PrefUtil;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IngActivity extends AppCompatActivity implements IngAdapter.AdapterCallback {
    @BindView(R.id.fishPriceList)
    RecyclerView mRecyclerView;

    @BindView(R.id.swifeRefresh)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.ref)
    LinearLayout ref;

    TFApplication tfApplication;

    ProgressDialog pdLoading;
    /**
     * Built once in onCreate with R.style.AlertDialogTheme. Both menu dialogs in onMethodCallback
     * use it as their context.
     */
    ContextThemeWrapper ctw;
    AQuery aQuery;
    /**
     * The user's idx, read from PrefKindStr.IDX in onCreate. Every request sends it, as my_idx or,
     * in setConn, as idx.
     */
    String str;
    /**
     * Index of the menu entry last tapped. It is written and read within the same click handler.
     */
    int Choose = 0;

    private IngAdapter mAdapter;
    /**
     * setConn appends to this list and the adapter holds the same object, so mAdapter.delete
     * removes rows from it too. Replace it with a new list before reloading, or rows appear twice.
     */
    List<IngData> data = new ArrayList<>();

    /**
     * Set from each friend_list response and read only while that response is parsed.
     */
    JSONArray profileArr, withArr, singoArr;

    /**
     * The pay_ok2 value from select_pay2. Only 0 leads to an interstitial being loaded.
     */
    int pay_ok2;

    private final long backKeyPressedTime = 0L;

    @Override
    public void onBackPressed() {
        finish(); // 백버튼
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ing);
        ButterKnife.bind(this); //bind the view
        // The cast requires the application object to be a TFApplication, or it throws
        // ClassCastException.
        tfApplication = (TFApplication) getApplicationContext();
        aQuery = new AQuery(this); //create AQuery
        str = PrefUtil.getStr(PrefKindStr.IDX);
        Log.d("Talk_Bug_IDX_VALUE", str);

        ctw  = new ContextThemeWrapper(getParent(), R.style.AlertDialogTheme);
        pdLoading = new ProgressDialog(getParent());
        pdLoading.setMessage("\tLoading...");
        pdLoading.setCancelable(false);
        // Only the friend_list callback in setConn dismisses this, on both parse success and parse
        // failure (a failed request included).
        pdLoading.show();

        // Check the remove-ads payment and load interstitial ads if not paid
        final Map<String, String> params;
        params = new HashMap<>();
        params.put("my_idx", str);

        // Any failure here, including a failed request or a missing pay_ok2 key, is swallowed by
        // the catch-all, and no ad is loaded.
        aQuery.ajax(Constant.select_pay2, params, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                try {
                    JSONObject json = new JSONObject(object);
                    pay_ok2 = json.getInt("pay_ok2");

                    // Only one loader runs per onCreate, so at most one of interstitialAd and
                    // fb_interstitialAd is non-null. showInterstitialAds relies on this.
                    if(pay_ok2 == 0){
                                if(Constant.isAdmobAds){
                                    loadAdmobinterstitial();
                                }else{
                                    loadFbInterstitialads();
                                }
                    }
                } catch (Exception e) {
                }


            }
        });

        // Refresh replaces data with an empty list so the appends in setConn start from nothing.
        // The spinner stops at once, before the response arrives, and the progress dialog is not
        // shown again.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mAdapter.notifyDataSetChanged();
                mRecyclerView.clearOnScrollListeners();
                data = new ArrayList<>();
                setConn();
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
        setConn(); // connecting function
    }

    /**
     * Stays null unless loadAdmobinterstitial ran, and showInterstitialAds checks for that.
     */
    com.google.android.gms.ads.InterstitialAd interstitialAd;
    /**
     * Starts loading an AdMob interstitial. onAdClosed requests a fresh one, so after each show
     * another ad is loading for the next time the counter reaches its threshold.
     */
    private void loadAdmobinterstitial() {
        interstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        interstitialAd.setAdUnitId(Constant.admob_interstitial_ad_unit_id);

        interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                  super.onAdLoaded();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                }

                @Override
                public void onAdOpened() {

                }

                @Override
                public void onAdLeftApplication() {

                }

                @Override
                public void onAdClosed() {
                    interstitialAd.loadAd(new AdRequest.Builder().build());

                }

                @Override
                public void onAdClicked() {

                }
            });

        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Stays null unless loadFbInterstitialads ran, and showInterstitialAds checks for that.
     */
    InterstitialAd fb_interstitialAd;
    /**
     * Facebook counterpart of loadAdmobinterstitial. onInterstitialDismissed reloads, so a new ad
     * follows every shown one.
     */
    private void loadFbInterstitialads() {
        fb_interstitialAd = new InterstitialAd(this, Constant.fb_interstitial_ad_unit_id);
        fb_interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                fb_interstitialAd.loadAd();
            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }


            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        fb_interstitialAd.loadAd();
    }


    /**
     * AdMob has priority. The Facebook ad is used only when the AdMob ad is absent or not yet
     * loaded, and only if it is loaded and not invalidated. If neither is ready nothing shows, but
     * the callers still reset clickAds to 0.
     */
    public void showInterstitialAds(){
        if(interstitialAd != null && interstitialAd.isLoaded()){
            interstitialAd.show();
        }else if(fb_interstitialAd != null && fb_interstitialAd.isAdLoaded() && !fb_interstitialAd.isAdInvalidated()){
            fb_interstitialAd.show();
        }
    }

    /**
     * Fetches the friend list. The server sends parallel arrays (idx, nickname, introduce,
     * profile, withdrawal, singo), and each arrives as a JSON string that is parsed again. Rows
     * are appended to the data field, so callers reset it first. Each load sets a new adapter and
     * layout manager. A failed request, a missing key or bad JSON hides the list, shows the ref
     * panel and a toast.
     */
    public void setConn() {
        // Here the user's own idx goes under the key idx, not my_idx.
        Map<String, String> params = new HashMap<>();
        params.put("idx", str);
        aQuery.ajax(Constant.friend_list, params, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                Log.d("보낸신청_지훈씨", String.valueOf(object));
                Log.d("보낸신청_수아", params.toString());
                try {
                    JSONObject json = new JSONObject(object);
                    // getString throws JSONException when a key is missing. The catch below then
                    // shows the empty state.
                    JSONArray idxArray = new JSONArray(json.getString("idx"));
                    JSONArray nameArray = new JSONArray(json.getString("nickname"));
                    JSONArray introduceArray = new JSONArray(json.getString("introduce"));
                    profileArr = new JSONArray(json.getString("profile"));
                    withArr = new JSONArray(json.getString("withdrawal"));
                    singoArr = new JSONArray(json.getString("singo"));

                    // The loop runs over nameArray's length and reads the other arrays at the same
                    // i. If any of them is shorter, JSONArray throws JSONException for the
                    // out-of-range index. Example: nicknames ["a","","b"] give rows from i 0 and
                    // 2, so adapter position 1 holds server index 2.
                    for (int i = 0; i < nameArray.length(); i++) {
                        if (!TextUtils.isEmpty(nameArray.getString(i))) {
                            IngData item = new IngData();
                            item.idx = idxArray.getInt(i);
                            item.name = nameArray.getString(i);
                            item.intr = introduceArray.getString(i);
                            item.Image = profileArr.getString(i);
                            item.with = withArr.getInt(i);
                            item.sin = singoArr.getInt(i);
                            IngActivity.this.data.add(item);
                        }
                    }
                    // The adapter is given the data list itself, not a copy.
                    mAdapter = new IngAdapter(IngActivity.this, IngActivity.this.data);
                    mRecyclerView.setAdapter(mAdapter);
                    mRecyclerView.setLayoutManager(new LinearLayoutManager(IngActivity.this));
                    mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                    ref.setVisibility(View.GONE);
                    pdLoading.dismiss();
                } catch (JSONException | NullPointerException e) {
                    Log.d("Talk_Bug_Exception", e.toString());
                    pdLoading.dismiss();
                    mSwipeRefreshLayout.setVisibility(View.GONE);
                    ref.setVisibility(View.VISIBLE);
                    Toast.makeText(IngActivity.this, R.string.no_friends_list, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Bound to R.id.rere by IngActivity_ViewBinding. It resets data before reloading for the same
     * reason as the refresh listener.
     */
    @OnClick(R.id.rere)
    public void Onre() {
        data = new ArrayList<>();
        setConn();
    }


    /**
     * pos indexes the adapter's rows, which leave out empty nicknames and shrink on delete, so the
     * flags are read from the row, not from the server's arrays. A sin or with flag of 1 gives the
     * R.array.del menu (profile or delete). Any other value gives the R.array.array menu (profile
     * or chat).
     */
    @Override
    public void onMethodCallback(int pos, final String friend_idx, String name) {
        // The catch below handles a pos that is no longer in range for mAdapter.data. It prints
        // the stack trace and shows no dialog.
        try {
            if (mAdapter.data.get(pos).sin == 1 || mAdapter.data.get(pos).with == 1) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ctw);
                builder.setTitle(name);
                // Back and outside taps are ignored, so the cancel button or an item tap is the
                // only way to close the menu.
                builder.setCancelable(false);
                builder.setItems(R.array.del, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Choose = which;

                        // The entry is matched by its text against R.string.show_profile, not by
                        // index. Any other entry in R.array.del deletes the friend.
                        if (getResources().getStringArray(R.array.del)[Choose].equals(getString(R.string.show_profile))) {
                            Intent intent = new Intent(IngActivity.this, CheckActivity.class);
                            intent.putExtra("friend_idx", friend_idx);
                            startActivityForResult(intent, 13);

                            // clickAds lives in TFApplication, so opens on other screens count
                            // too. Only equality is tested. Example: with AdsClickCount 3, the
                            // third open calls showInterstitialAds and sets the counter back to 0.
                            TFApplication.clickAds++;
                            if(TFApplication.clickAds == Constant.AdsClickCount){
                                    showInterstitialAds();
                                    TFApplication.clickAds = 0;
                            }
                        } else {
                            final Map<String, String> params;
                            params = new HashMap<>();
                            params.put("my_idx", str);
                            params.put("friend_idx", friend_idx);
                            // The friend is removed on the server with my_idx and friend_idx. Any
                            // non-null answer counts as success.
                            aQuery.ajax(Constant.outfriend_insert, params, String.class, new AjaxCallback<String>() {
                                @Override
                                public void callback(String url, String object, AjaxStatus status) {
                                    Log.d("친구목록_삭제_지훈씨", String.valueOf(object));
                                    Log.d("친구목록_삭제_수아", params.toString());
                                    // No answer (a failed request): the row stays.
                                    if (object == null) return;
                                    Toast.makeText(IngActivity.this, R.string.deleted, Toast.LENGTH_SHORT).show();
                                    // pos is the position captured when the row was tapped.
                                    mAdapter.delete(pos);
                                }
                            });
                        }
                    }
                });
                // A null listener just closes the dialog.
                builder.setNegativeButton("취소", null);
                builder.show();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(ctw);
                builder.setTitle(name);
                builder.setCancelable(false);
                builder.setItems(R.array.array, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Choose = which;

                        // As in the R.array.del menu, the text is compared. Any other entry in
                        // R.array.array starts the chat chain.
                        if (getResources().getStringArray(R.array.array)[Choose].equals(getString(R.string.show_profile))) {
                            Intent intent = new Intent(IngActivity.this, CheckActivity.class);
                            intent.putExtra("friend_idx", friend_idx);
                            startActivityForResult(intent, 13);

                            TFApplication.clickAds++;
                            if(TFApplication.clickAds == Constant.AdsClickCount){
                                showInterstitialAds();
                                TFApplication.clickAds = 0;
                            }
                        } else {
                            Map<String, String> params = new HashMap<>();
                            params.put("my_idx", str);
                            // Unlike in setConn, idx here carries the friend's idx and my_idx
                            // carries the user's.
                            params.put("idx", friend_idx);
                            // Chat takes three requests in a row. view gives the nickname and
                            // profile, room_insert gives the room name and idx, and inck follows.
                            // ChattingActivity starts only after the last one returns. A failed
                            // request or a JSON failure at the first two steps silently ends the
                            // chain.
                            aQuery.ajax(Constant.view, params, String.class, new AjaxCallback<String>() {
                                @Override
                                public void callback(final String url, String object, AjaxStatus status) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(object);
                                        final String friend_name = jsonObject.getString("nickname");
                                        final String friend_profile = jsonObject.getString("profile");
                                        final Map<String, String> params1;
                                        params1 = new HashMap<>();
                                        params1.put("my_idx", str);
                                        params1.put("friend_idx", friend_idx);
                                        aQuery.ajax(Constant.room_insert, params1, String.class, new AjaxCallback<String>() {
                                            @Override
                                            public void callback(String url, String object, AjaxStatus status) {

                                                Log.d("친구목록_채팅_지훈씨", String.valueOf(object));
                                                Log.d("친구목록_채팅_수아", params1.toString());
                                                try {
                                                    JSONObject jsonObject1 = new JSONObject(object);
                                                    final String roomName = jsonObject1.getString("room");
                                                    final String roomIdx = jsonObject1.getString("room_idx");
                                                    final Map<String, String> params1;
                                                    params1 = new HashMap<>();
                                                    params1.put("room_idx", roomIdx);
                                                    params1.put("my_idx", str);
                                                    // The inck response is never read. Once room_insert
                                                    // succeeds, the chat opens even if this request
                                                    // fails.
                                                    aQuery.ajax(Constant.inck, params1, String.class, new AjaxCallback<String>() {
                                                        @Override
                                                        public void callback(String url, String object, AjaxStatus status) {
                                                            Intent intent = new Intent(IngActivity.this, ChattingActivity.class);
                                                            intent.putExtra("friend_name", friend_name);
                                                            intent.putExtra("friend_profile", friend_profile);
                                                            intent.putExtra("room_name", roomName);
                                                            intent.putExtra("room_idx", roomIdx);
                                                            intent.putExtra("friend_idx", friend_idx);
                                                            intent.putExtra("push", "no");
                                                            // The chat badge count drops by one but is never
                                                            // taken below 0 here.
                                                            int nowBadge = PrefUtil.getInt(PrefKindInt.BADGE_CHAT);
                                                            if (nowBadge != 0) {
                                                                PrefUtil.setInt(PrefKindInt.BADGE_CHAT, nowBadge - 1);
                                                            }
                                                            startActivity(intent);
                                                            // The counter rises only after startActivity, so an
                                                            // interstitial shown here opens on top of the chat
                                                            // screen's launch.
                                                            TFApplication.clickAds++;
                                                            if(TFApplication.clickAds == Constant.AdsClickCount){
                                                                showInterstitialAds();
                                                                TFApplication.clickAds = 0;
                                                            }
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
                        }

                    }

                });
                builder.setNegativeButton(R.string.cancel, null);
                builder.show();
            }

        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }


    }
}
