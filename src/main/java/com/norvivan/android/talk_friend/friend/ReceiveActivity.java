/*
 * Shows the stored user's incoming friend requests in a swipe-to-refresh list, with an empty-state
 * view when there are none. setConn posts the user id, parses parallel JSON arrays into
 * ReceiveData rows, and hands them to a new ReceiveAdapter. Row taps return through
 * onMethodCallback, which reads the row's flags from the arrays kept by the last load. Rows from
 * reported or withdrawn members open a dialog to view the profile or delete the row; other rows
 * open CheckActivity directly. A shared tap counter in TFApplication shows an interstitial ad
 * every Constant.AdsClickCount taps, and ads are loaded only when the pay_ok2 check returns 0.
 */
package com.norvivan.android.talk_friend.friend;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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

/**
 * Lists incoming friend requests for the stored user. Row taps come back through onMethodCallback,
 * which ReceiveAdapter requires its context to implement.
 */
public class ReceiveActivity extends AppCompatActivity implements ReceiveAdapter.AdapterCallback {

    @BindView(R.id.fishPriceList)
    RecyclerView mRecyclerView;
    @BindView(R.id.swifeRefresh)
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Empty-state view. setConn shows it and hides the swipe layout when a load yields nothing,
     * and does the reverse on success.
     */
    @BindView(R.id.ref)
    LinearLayout ref;

    /**
     * Replaced by a new adapter on each successful load, and null until the first one succeeds.
     */
    private ReceiveAdapter mAdapter;
    /**
     * setConn appends to this list, so every reload first swaps in a fresh list. Otherwise old
     * rows would be listed again under the new ones.
     */
    List<ReceiveData> data = new ArrayList<ReceiveData>();

    AQuery aQuery;
    /**
     * Stored user IDX preference, sent as my_idx or idx in every request made here.
     */
    String str;
    ContextThemeWrapper ctw;

    /**
     * These hold the flag arrays from the last load, so onMethodCallback can read a row's flags by
     * its position. Deleting a row removes its entries too, so they stay in step with the rows.
     */
    JSONArray singoArr;
    JSONArray ifreadArr;
    JSONArray withArr;

    /**
     * Index of the item last picked in the reported or withdrawn dialog, used to look up its label
     * in R.array.del.
     */
    int Choose = 0;

    ProgressDialog pdLoading;

    TFApplication tfApplication;

    com.google.android.gms.ads.InterstitialAd interstitialAd;
    InterstitialAd fb_interstitialAd;
    /**
     * Set by the select_pay2 response. Interstitials are loaded only when it is 0.
     */
    int pay_ok2;

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receive);
        ButterKnife.bind(this);
        tfApplication = (TFApplication) getApplicationContext();

        aQuery = new AQuery(this);
        str = PrefUtil.getStr(PrefKindStr.IDX);
        ctw = new ContextThemeWrapper(this.getParent(),R.style.AlertDialogTheme);
        pdLoading = new ProgressDialog(this.getParent());
        pdLoading.setMessage("\tLoading...");
        pdLoading.setCancelable(false);
        // Shown before the first load. Both the success and parse-failure branches of setConn
        // dismiss it (a failed request takes the parse-failure one).
        pdLoading.show();

        Map<String,String> params = new HashMap<>();
        params.put("my_idx",str);
        // Runs alongside the first list load. An unreadable response or a missing pay_ok2 key
        // falls into the empty catch, and no ad is loaded.
        aQuery.ajax(Constant.select_pay2, params, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                try {
                    JSONObject jsonObject = new JSONObject(object);
                    pay_ok2 = jsonObject.getInt("pay_ok2");

                    if (pay_ok2 == 0) {
                        // Constant.isAdmobAds picks one ad network, so only one of interstitialAd
                        // and fb_interstitialAd is created here.
                        if (Constant.isAdmobAds) {
                            loadAdmobinterstitial();
                        }else {
                            loadFbInterstitialads();
                        }
                    }
                } catch (Exception ignored) {}
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh swaps in a fresh list before reloading so rows don't pile up.
                mAdapter.notifyDataSetChanged();
                mRecyclerView.clearOnScrollListeners();
                data = new ArrayList<>();
                setConn();
                // The request is asynchronous, so the spinner stops right away rather than when
                // the new rows arrive.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });

        setConn();
    }


    /**
     * Builds one AdRequest and reuses it for the first load and for each reload after the ad
     * closes.
     */
    private void loadAdmobinterstitial() {
        interstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        interstitialAd.setAdUnitId(Constant.admob_interstitial_ad_unit_id);
        final AdRequest request = new AdRequest.Builder().build();
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int i) {}

            @Override
            public void onAdOpened() {}

            @Override
            public void onAdLeftApplication() {}

            @Override
            public void onAdClosed() {
                // Reloads at once so the next showInterstitialAds call can find a loaded ad.
                interstitialAd.loadAd(request);
            }

            @Override
            public void onAdClicked() {}
        });
        interstitialAd.loadAd(request);
    }

    /**
     * Prefers a loaded AdMob ad. Otherwise it shows the Facebook ad only if one is loaded and
     * still valid. If neither is ready, the tap passes with no ad.
     */
    public void showInterstitialAds() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }else {
            if (fb_interstitialAd != null && fb_interstitialAd.isAdLoaded() && !fb_interstitialAd.isAdInvalidated()) {
                fb_interstitialAd.show();
            }
        }
    }

    private void loadFbInterstitialads() {
        fb_interstitialAd = new InterstitialAd(this, Constant.fb_interstitial_ad_unit_id);
        InterstitialAdListener adListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {}

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // After dismissal a new ad is fetched so a later tap can show it.
                fb_interstitialAd.loadAd();
            }

            @Override
            public void onError(Ad ad, AdError adError) {}

            @Override
            public void onAdLoaded(Ad ad) {}

            @Override
            public void onAdClicked(Ad ad) {}

            @Override
            public void onLoggingImpression(Ad ad) {}
        };

        fb_interstitialAd.setAdListener(adListener);
        fb_interstitialAd.loadAd();
    }

    /**
     * Posts idx and appends the parsed rows to the current data list. The caller must reset data
     * first to avoid duplicate rows.
     */
    public void setConn() {
        final Map<String,String> params = new HashMap<String,String>();
        params.put("idx",str);

        aQuery.ajax(Constant.ask_send_list,params,String.class,new AjaxCallback<String>(){
            @Override
            public void callback(String url, String json, AjaxStatus status) {
                Log.d("받은신청_테스터1",String.valueOf(json));
                Log.d("받은신청_테스터2",params.toString());

                JSONObject jsonObject = null;

                // A failed request, or a response that doesn't parse into these arrays, counts as
                // having no requests.
                // The list is hidden, the empty-state view is shown, and a toast appears.
                try {
                    jsonObject = new JSONObject(json);

                    // All seven arrays are parallel: index i across them describes one request.
                    // withArr, singoArr and ifreadArr are kept in fields for onMethodCallback.
                    JSONArray idxArr = new JSONArray(jsonObject.getString("idx"));
                    JSONArray nameArr = new JSONArray(jsonObject.getString("nickname"));
                    JSONArray introArr = new JSONArray(jsonObject.getString("introduce"));
                    JSONArray imageArr = new JSONArray(jsonObject.getString("profile"));
                    withArr = new JSONArray(jsonObject.getString("withdrawal"));
                    singoArr = new JSONArray(jsonObject.getString("singo"));
                    ifreadArr = new JSONArray(jsonObject.getString("ifread"));

                    // The row count comes from nameArr. If another array is shorter, getInt or
                    // getString throws JSONException and the whole load takes the empty-state
                    // branch.
                    for(int i=0; i<nameArr.length(); i++) {

                        Log.d("123456789784562", ifreadArr.getInt(i) + "");

                        ReceiveData current = new ReceiveData();
                        current.idx = idxArr.getInt(i);
                        current.name = nameArr.getString(i);
                        current.intr = introArr.getString(i);
                        current.Image = imageArr.getString(i);
                        current.with = withArr.getInt(i);
                        current.ifread = ifreadArr.getInt(i);
                        current.sin = singoArr.getInt(i);
                        data.add(current);
                    }

                    // A fresh adapter is built over the activity's own list, so adapter deletions
                    // change that same list.
                    mAdapter = new ReceiveAdapter(ReceiveActivity.this,data);
                    mRecyclerView.setAdapter(mAdapter);
                    mRecyclerView.setLayoutManager(new LinearLayoutManager(ReceiveActivity.this));
                    mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                    ref.setVisibility(View.GONE);
                    pdLoading.dismiss();
                } catch (JSONException | NullPointerException e) {
                    pdLoading.dismiss();
                    mSwipeRefreshLayout.setVisibility(View.GONE);
                    ref.setVisibility(View.VISIBLE);
                    Toast.makeText(ReceiveActivity.this, R.string.no_receive_request,Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * pos is the adapter position of the tapped row, and it indexes the flag arrays from the last
     * load. name is the row's displayed text, so for a reported or withdrawn member it is that
     * label and not the nickname.
     */
    @Override
    public void onMethodCallback(final int pos, final String friend_idx, String name) {
        try {
            // Either flag equal to 1 leads to the dialog. Both 0 leads to CheckActivity. An index
            // outside the arrays throws JSONException, which is only printed, and nothing opens.
            if (singoArr.getInt(pos) == 1 || withArr.getInt(pos) == 1) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ctw);
                builder.setTitle(name);
                builder.setCancelable(false);
                builder.setItems(R.array.del, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Choose = which;

                        // The pick is matched by the item's text against R.string.show_profile.
                        // Any other item in R.array.del leads to deletion.
                        String items[] = getResources().getStringArray(R.array.del);
                        final Map<String, String> delParams = new HashMap<String, String>();
                        delParams.put("my_idx", str);
                        delParams.put("friend_idx", friend_idx);

                        if (items[Choose].equals(getString(R.string.show_profile))) {
                            // Tells the server this request was viewed. The response is ignored,
                            // and CheckActivity opens without waiting for it.
                            aQuery.ajax(Constant.ask_read, delParams, String.class, new AjaxCallback<String>(){
                                @Override
                                public void callback(String url, String json, AjaxStatus status) {}
                            });

                            Intent intent = new Intent(ReceiveActivity.this, CheckActivity.class);
                            intent.putExtra("friend_idx",friend_idx);
                            startActivityForResult(intent,13);

                            // The counter lives in TFApplication, so it runs across screens. For
                            // example, with AdsClickCount 3, the third tap shows an ad and resets
                            // the count to 0.
                            tfApplication.clickAds += 1;
                            if (tfApplication.clickAds == Constant.AdsClickCount) {
                                showInterstitialAds();
                                tfApplication.clickAds = 0;
                            }
                        } else {
                            // Deletes the request on the server. Local removal waits for a
                            // non-null response.
                            aQuery.ajax(Constant.outfriend_insert, delParams, String.class, new AjaxCallback<String>() {
                                @Override
                                public void callback(String url, String json, AjaxStatus status) {
                                    Log.d("친구목록_삭제_테스터1", String.valueOf(json));
                                    Log.d("친구목록_삭제_테스터2", delParams.toString());
                                    // No answer (a failed request): the row stays.
                                    if (json == null) return;
                                    Toast.makeText(ReceiveActivity.this, R.string.deleted, Toast.LENGTH_SHORT).show();
                                    // Removes the row from the adapter's list, which is the same
                                    // list as data.
                                    mAdapter.delete(pos);
                                    mAdapter.notifyDataSetChanged();

                                    try {
                                        // The read flag must be read before ifreadArr.remove below
                                        // shifts the indices. An unread row also counted toward
                                        // BADGE_FRIEND, and the check against 0 keeps the badge
                                        // from going negative.
                                        if (ifreadArr.getInt(pos) == 0) {
                                            int cnt = PrefUtil.getInt(PrefKindInt.BADGE_FRIEND);
                                            if (cnt != 0) PrefUtil.setInt(PrefKindInt.BADGE_FRIEND, cnt - 1);
                                        }
                                        // Removing the same index from all three arrays keeps them
                                        // aligned with the adapter's rows after the deletion.
                                        singoArr.remove(pos);
                                        withArr.remove(pos);
                                        ifreadArr.remove(pos);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }
                });
                builder.setNegativeButton(R.string.cancel, null);
                builder.show();
            } else {
                //일반회원

                Intent moveintent = new Intent(ReceiveActivity.this, CheckActivity.class);
                moveintent.putExtra("friend_idx", friend_idx);
                startActivityForResult(moveintent,13);

                // Same shared tap counter and ad threshold as the profile choice in the dialog.
                tfApplication.clickAds += 1;
                if (tfApplication.clickAds == Constant.AdsClickCount) {
                    showInterstitialAds();
                    tfApplication.clickAds = 0;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Retry handler for the empty-state view. It starts a fresh list and reloads without showing
     * the progress dialog.
     */
    @OnClick(R.id.rere)
    public void Onre(){
        data = new ArrayList<>();
        setConn();
    }



    long backKeyPressedTime = 0;
}
