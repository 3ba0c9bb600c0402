package com.norvivan.android.talk_friend.people;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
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
import com.facebook.ads.NativeAd;
import com.norvivan.android.talk_friend.MainActivity;
import com.norvivan.android.talk_friend.R;
import com.norvivan.android.talk_friend.friend.BadgeView;
import com.norvivan.android.talk_friend.friend.CheckActivity;
import com.norvivan.android.talk_friend.state.TFApplication;
import com.norvivan.android.talk_friend.util.Constant;
import com.norvivan.android.talk_friend.util.language.LanguageKeyValue;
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
 * Two-column grid of people loaded page by page from list_people_v2. For unpaid users it inserts a
 * native ad row after every 14 people and shows interstitials. It also refreshes the
 * friend-request and chat badges on MainActivity's tabs 1 and 2.
 */
public class PeopleActivity extends AppCompatActivity implements PeopleAdapter.AdapterCallback {

    BadgeView badge_main;
    BadgeView badge_chat;

    com.google.android.gms.ads.InterstitialAd interstitialAd;
    InterstitialAd fb_interstitialAd;

    List<Object> data = new ArrayList<>();
    private PeopleAdapter mAdapter;

    @BindView(R.id.fishPriceList)
    RecyclerView mRecyclerView;

    @BindView(R.id.swifeRefresh)
    SwipeRefreshLayout mSwipeRefreshLayout;

    String myIdx;
    /**
     * -1 means the pay status is not known yet. It is written from the select_pay2 callback and
     * read while building pages, so it only gates ads once set. Only 0 enables ads.
     */
    private volatile int pay_ok2 = -1;

    /**
     * This is the next page to request. It starts at 1, becomes the page after the one each reply
     * with people answered, and a refresh resets it to 1.
     */
    int page = 1;
    int counter;
    private final long backKeyPressedTime = 0;
    int limit;

    // a native ad is inserted after every this many people
    private final int ITEMS_PER_AD = 14;

    @BindView(R.id.nolist)
    LinearLayout nolist;

    @BindView(R.id.yeslist)
    LinearLayout yeslist;
    ProgressDialog pdLoading;

    AQuery aQuery;
    TFApplication tfApplication;

    Handler handler = new Handler();

    @Override
    public void onBackPressed() {
        // Back is forwarded to MainActivity's instance when one exists, so it handles the back key
        // for this screen.
        if (MainActivity.sInstance != null)
            MainActivity.sInstance.onBackPressed();
        else
            super.onBackPressed();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_people);

        ButterKnife.bind(this);

        aQuery = new AQuery(this);

        myIdx = PrefUtil.getStr(PrefKindStr.IDX);
        tfApplication = (TFApplication) getApplicationContext();

        pdLoading = new ProgressDialog(this);
        pdLoading.setMessage("\tLoading...");
        pdLoading.setCancelable(false);
        pdLoading.show();

        // Opening this screen stores tab 0 as the current tab.
        PrefUtil.setInt(PrefKindInt.TAB, 0);

        mAdapter = new PeopleAdapter(this, data);
        mRecyclerView.setAdapter(mAdapter);
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(this, 2);
        mRecyclerView.setLayoutManager(mGridLayoutManager);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                // The grid manager is a GridLayoutManager, which extends LinearLayoutManager, so
                // this cast holds. Every scroll event that leaves the last item fully visible
                // sends another request for the current page, so the same page can be requested
                // more than once before the first reply advances it. Each reply sets page from the
                // page it answered, so a repeated reply skips no page.
                if (layoutManager.findLastCompletelyVisibleItemPosition() == recyclerView.getAdapter().getItemCount() - 1) {
                    setConn();
                }
            }
        });

        mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Native ads span both columns and people take one. This reads data by adapter
                // position, so data must stay the list the adapter was built with.
                return (data.get(position) instanceof NativeAd ? 2 : 1);
            }
        });

        // The first page is requested before the pay status, so its ad placement depends on which
        // reply comes back first.
        setConn();

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("my_idx", myIdx);

        aQuery.ajax(Constant.select_pay2, params, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                try {
                    JSONObject response = new JSONObject(object);
                    // optInt returns 0 when the key is missing or not a number, so such a reply
                    // counts as unpaid and loads interstitials.
                    pay_ok2 = response.optInt("pay_ok2");

                    if (pay_ok2 == 0) {
                        if (Constant.isAdmobAds) {
                            loadAdmobinterstitial();
                        } else {
                            loadFbInterstitialads();
                        }
                    }

                } catch (Exception e) {

                }
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to page 1 makes the next reply clear and rebuild the list.
                page = 1;
                setConn();
                // The spinner is stopped at once, not when the reply arrives.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });

        final Map<String, Object> params1 = new HashMap<>();
        params1.put("idx", myIdx);

        aQuery.ajax(Constant.ask_send_list, params1, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                Log.d("받은신청_민수씨----++", String.valueOf(object));
                Log.d("받은신청_하늘----++", params1.toString());

                try {
                    JSONObject jsonObject = new JSONObject(object);

                    String TidxAll = jsonObject.getString("idx");
                    JSONArray idxAll = new JSONArray(TidxAll);

                    String Tifread = jsonObject.getString("ifread");
                    JSONArray ifread = new JSONArray(Tifread);

                    int newCnt = 0;

                    Log.d("푸시체크----++", "87786");

                    // A friend request counts as new when its ifread is 0. ifread must be at least
                    // as long as idx, or the catch branch hides the badge and stores 0.
                    for (int j = 0; j < idxAll.length(); j++) {
                        if (ifread.getInt(j) == 0) {
                            ++newCnt;
                        }
                    }

                    int badgeCnt = PrefUtil.getInt(PrefKindInt.BADGE_FRIEND);
                    Log.d("푸시체크_Fr", "총 숫1 : " + newCnt);
                    Log.d("푸시체크_Fr", "총 숫2 : " + badgeCnt);

                    // The stored count is rewritten only when it differs. Either way a new
                    // BadgeView is attached to tab 1 on every reply.
                    if (badgeCnt != newCnt) { // 배지 카운트와 새로운 메세지 수가 다를경우 초기화
                        badge_main = new BadgeView(PeopleActivity.this, MainActivity.tabHost.getTabWidget().getChildAt(1));

                        if (newCnt == 0) { // 새로 메세지 없는경우.
                            badge_main.hide();
                            PrefUtil.setInt(PrefKindInt.BADGE_FRIEND, 0);
                        } else { //새로운 메세지가 있는 경우.
                            badge_main = new BadgeView(PeopleActivity.this, MainActivity.tabHost.getTabWidget().getChildAt(1));
                            badge_main.setText(String.valueOf(newCnt));
                            badge_main.show();
                            PrefUtil.setInt(PrefKindInt.BADGE_FRIEND, newCnt);
                        }
                    } else { // 배지 카운트와 새로운 메세지 수가 동일할경우 기존 배지 카운트 사용
                        if (badgeCnt == 0) { //메세지 카운트 0 인경우
                            badge_main = new BadgeView(PeopleActivity.this, MainActivity.tabHost.getTabWidget().getChildAt(1));
                            badge_main.hide();
                        } else { // 메세지 카운트 0 아닌 경우
                            badge_main = new BadgeView(PeopleActivity.this, MainActivity.tabHost.getTabWidget().getChildAt(1));
                            badge_main.setText(String.valueOf(badgeCnt));
                            badge_main.show();
                        }
                    }

                    MainActivity.tabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.img_seletor2);
                    MainActivity.tabHost.getTabWidget().getChildAt(1).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MainActivity.tabHost.setCurrentTab(1);
                        }
                    });

                } catch (JSONException | NullPointerException e) {
                    badge_main = new BadgeView(PeopleActivity.this, MainActivity.tabHost.getTabWidget().getChildAt(1));
                    badge_main.hide();


                    PrefUtil.setInt(PrefKindInt.BADGE_FRIEND, 0);

                    MainActivity.tabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.img_seletor2);
                    MainActivity.tabHost.getTabWidget().getChildAt(1).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MainActivity.tabHost.setCurrentTab(1);
                        }
                    });

                    // This overrides the img_seletor2 set above, so on failure tab 1 ends with
                    // navi_bt_2_n.
                    MainActivity.tabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.navi_bt_2_n);
                }
            }
        });

        final Map<String, Object> params2 = new HashMap<>();
        params2.put("my_idxa", myIdx);

        aQuery.ajax(Constant.room_list, params2, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                Log.d("채팅리스트_민수씨", String.valueOf(object));
                Log.d("채팅리스트_하늘", params2.toString());
                try {
                    JSONObject jsonObject = new JSONObject(object);

                    String Tnickname = jsonObject.getString("nickname");
                    JSONArray nickname = new JSONArray(Tnickname);

                    String Treaadread = jsonObject.getString("reaadread");
                    JSONArray reaadread = new JSONArray(Treaadread);

                    int newCnt2 = 0;

                    for (int i = 0; i < nickname.length(); i++) {
                        // This counts chat rooms with any unread messages, not the messages
                        // themselves. For reaadread [0, 3, 1] the badge shows 2.
                        if (reaadread.getInt(i) > 0) {
                            ++newCnt2;
                        }
                    }

                    int badgeCnt2 = PrefUtil.getInt(PrefKindInt.BADGE_CHAT);
                    Log.d("푸시체크_Fr_chat", "총 숫1 : " + newCnt2);
                    Log.d("푸시체크_Fr_chat", "총 숫2 : " + badgeCnt2);
                    if (badgeCnt2 != newCnt2) { // 배지 카운트와 새로운 메세지 수가 다를경우 초기화
                        badge_chat = new BadgeView(PeopleActivity.this, MainActivity.tabHost.getTabWidget().getChildAt(2));
                        if (newCnt2 == 0) { //새로 메세지 없는 경우
                            badge_chat.hide();
                            PrefUtil.setInt(PrefKindInt.BADGE_CHAT, 0);
                        } else { // 새로 메세지가 있는 경우
                            badge_chat = new BadgeView(PeopleActivity.this, MainActivity.tabHost.getTabWidget().getChildAt(2));
                            badge_chat.setText(String.valueOf(newCnt2));
                            badge_chat.show();
                            PrefUtil.setInt(PrefKindInt.BADGE_CHAT, newCnt2);
                        }
                    } else { // 배지 카운트와 새로운 메세지 수가 동일할경우 기존 배지 카운트 사용
                        if (badgeCnt2 == 0) { // 메세지 카운트가 0 인경우
                            badge_chat = new BadgeView(PeopleActivity.this, MainActivity.tabHost.getTabWidget().getChildAt(2));
                            badge_chat.hide();
                        } else { // 메세지 카운트가 0이 않닌경우...
                            badge_chat = new BadgeView(PeopleActivity.this, MainActivity.tabHost.getTabWidget().getChildAt(2));
                            badge_chat.setText(String.valueOf(badgeCnt2));
                            badge_chat.show();
                        }
                    }
                    MainActivity.tabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.img_seletor3);
                    MainActivity.tabHost.getTabWidget().getChildAt(2).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MainActivity.tabHost.setCurrentTab(2);
                        }
                    });

                    // This runs after img_seletor3 was set above, so on success tab 2 ends with
                    // navi_bt_3_n.
                    MainActivity.tabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.navi_bt_3_n);

                } catch (JSONException | NullPointerException e) {
                    badge_chat = new BadgeView(PeopleActivity.this, MainActivity.tabHost.getTabWidget().getChildAt(2));
                    badge_chat.hide();
                    PrefUtil.setInt(PrefKindInt.BADGE_CHAT, 0);
                    MainActivity.tabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.img_seletor3);
                    MainActivity.tabHost.getTabWidget().getChildAt(2).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MainActivity.tabHost.setCurrentTab(2);
                        }
                    });

                    MainActivity.tabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.navi_bt_3_n);
                }

            }
        });
    }

    private void loadAdmobinterstitial() {
        interstitialAd = new com.google.android.gms.ads.InterstitialAd(PeopleActivity.this);
        interstitialAd.setAdUnitId(Constant.admob_interstitial_ad_unit_id);
        final AdRequest request = new AdRequest.Builder().build();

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
                // A fresh ad is loaded as soon as one closes, so the next show has one ready.
                interstitialAd.loadAd(request);
            }

            @Override
            public void onAdClicked() {

            }
        });
        interstitialAd.loadAd(request);
    }

    public void showInterstitialAds() {

        // The Facebook interstitial wins when it is loaded and still valid. Otherwise AdMob is
        // tried. If neither is ready, nothing is shown.
        if (fb_interstitialAd != null && fb_interstitialAd.isAdLoaded() == true && fb_interstitialAd.isAdInvalidated() == false) {
            fb_interstitialAd.show();
        } else if (interstitialAd != null && interstitialAd.isLoaded() == true) {
            interstitialAd.show();
        }
    }

    private void loadFbInterstitialads() {

        fb_interstitialAd = new com.facebook.ads.InterstitialAd(PeopleActivity.this, Constant.fb_interstitial_ad_unit_id);
        fb_interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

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
                // A fresh ad is loaded after each dismissal, so the next show has one ready.
                fb_interstitialAd.loadAd();
            }
        });

        fb_interstitialAd.loadAd();
    }

    public void setConn() {
        final Map<String, Object> params1 = new HashMap<>();
        params1.put("idx", myIdx);
        params1.put("page", page);

        aQuery.ajax(Constant.list_people_v2, params1, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                Log.d("가져오기", String.valueOf(object));
                Log.d("가져오기", params1.toString());

                try {
                    // The list view is shown before parsing, and the catch branch swaps it back if
                    // parsing fails.
                    nolist.setVisibility(View.GONE);
                    yeslist.setVisibility(View.VISIBLE);

                    JSONObject jsonObject = new JSONObject(object);

                    Log.d("PeopleData", "Time: " + object);

                    // A reply without idx means no more people. The page is not advanced and data
                    // is not cleared, so a refresh that returns nothing keeps the old list on
                    // screen.
                    if (jsonObject.has("idx")) {

                        String Tnickname = jsonObject.getString("nickname");
                        JSONArray nickname = new JSONArray(Tnickname);

                        String TidxAll = jsonObject.getString("idx");
                        JSONArray idxAll = new JSONArray(TidxAll);

                        String Tage = jsonObject.getString("year");
                        final JSONArray age = new JSONArray(Tage);

                        String Tintr = jsonObject.getString("introduce");
                        JSONArray introduce = new JSONArray(Tintr);

                        String TImage = jsonObject.getString("profile");
                        JSONArray Image = new JSONArray(TImage);

                        String TLastcon = jsonObject.getString("connect");
                        JSONArray Lastcon = new JSONArray(TLastcon);

                        String Tgender = jsonObject.getString("gender");
                        JSONArray gender = new JSONArray(Tgender);

                        String Tgpslong = jsonObject.getString("longitude");
                        JSONArray gpslong = new JSONArray(Tgpslong);

                        String Tgpslati = jsonObject.getString("latitude");
                        JSONArray gpslati = new JSONArray(Tgpslati);

                        String Tgpstime = jsonObject.getString("gpstime");
                        JSONArray gpstime = new JSONArray(Tgpstime);

                        String Theart = jsonObject.getString("heart");
                        JSONArray heart = new JSONArray(Theart);

                        // Clearing happens only once a page-1 reply with people arrives, so the
                        // old rows stay visible while a refresh is in flight.
                        if ((int) params1.get("page") == 1) {
                            data.clear();
                        }

                        // Every array is read at the indexes of nickname. If one is shorter,
                        // getString or getInt throws JSONException and the whole reply takes the
                        // failure branch.
                        for (int i = 0; i < nickname.length(); i++) {
                            final PeopleData person = new PeopleData();

                            person.idx=idxAll.getInt(i);
                            // Only idx is set before this check, so skipping a repeated person
                            // depends on PeopleData equality matching on idx. A repeated row still
                            // advances i, so it still counts toward ad placement.
                            if (!data.contains(person)) {

                                person.name = nickname.getString(i);
                                person.age = age.getString(i);
                                person.intr = introduce.getString(i);
                                person.Image = Image.getString(i);
                                person.time = Lastcon.getString(i);
                                person.gender = gender.getString(i);
                                person.longitude = gpslong.getString(i);
                                person.latitude = gpslati.getString(i);
                                person.gpstime = gpstime.getString(i);

                                person.heart = !TextUtils.isEmpty(heart.getString(i));

                                if (person.time != null) {
                                    // For each connect_N string, the text LanguageKeyValue maps it
                                    // to is replaced by the local string. Every connect_N must
                                    // have an entry here, since String.replace throws on a null
                                    // target, and the whole reply then takes the failure branch
                                    // below.
                                    person.lastOnline = person.time.replace(LanguageKeyValue.getInstance(PeopleActivity.this).getKeyValue().get(getString(R.string.connect_1)), getString(R.string.connect_1))
                                            .replace(LanguageKeyValue.getInstance(PeopleActivity.this).getKeyValue().get(getString(R.string.connect_2)), getString(R.string.connect_2))
                                            .replace(LanguageKeyValue.getInstance(PeopleActivity.this).getKeyValue().get(getString(R.string.connect_3)), getString(R.string.connect_3))
                                            .replace(LanguageKeyValue.getInstance(PeopleActivity.this).getKeyValue().get(getString(R.string.connect_4)), getString(R.string.connect_4))
                                            .replace(LanguageKeyValue.getInstance(PeopleActivity.this).getKeyValue().get(getString(R.string.connect_5)), getString(R.string.connect_5));
                                } else {
                                    person.lastOnline = "";
                                }

                                data.add(person);

                                // pay_ok2 stays -1 until the select_pay2 reply arrives, so a page
                                // parsed before that reply gets no native ads.
                                if (pay_ok2 == 0) {
                                    // The count restarts with each page and follows the row index
                                    // i, not the rows actually added. With 30 rows, ads go after
                                    // rows 14 and 28 of that page.
                                    if ((i + 1) % ITEMS_PER_AD == 0) {
                                        final NativeAd ad = new NativeAd(PeopleActivity.this, Constant.fb_native_ad_unit_id);
                                        data.add(ad);
                                    }
                                }

                            }

                        }

                        // The page advances even when every row was a repeat, so the next request
                        // moves on regardless.
                        page = (int) params1.get("page") + 1;
                        mRecyclerView.getAdapter().notifyDataSetChanged();

                    }

                    // This runs for a reply without idx too, so an empty first load shows the
                    // no-list view.
                    if (data.size() == 0) {
                        Toast.makeText(PeopleActivity.this, R.string.no_friends_list, Toast.LENGTH_SHORT).show();
                        nolist.setVisibility(View.VISIBLE);
                        yeslist.setVisibility(View.GONE);
                    }

                    // The loading dialog cannot be cancelled, so it closes only here or in the
                    // catch branch.
                    pdLoading.dismiss();

                } catch (JSONException | NullPointerException e) {
                    pdLoading.dismiss();
                    Toast.makeText(PeopleActivity.this, R.string.no_friends_list, Toast.LENGTH_SHORT).show();
                    nolist.setVisibility(View.VISIBLE);
                    yeslist.setVisibility(View.GONE);
                }

            }
        });
    }

    @OnClick(R.id.nolistbtn)
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.nolistbtn:
                data.clear();
                setConn();
                break;
        }
    }

    @Override
    public void onMethodCallback(final int pos, final String friend_idx, final String extra) {

        Map<String, Object> parms2 = new HashMap<>();
        parms2.put("my_idx", myIdx);
        parms2.put("idx", friend_idx);

        aQuery.ajax(Constant.view,parms2, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {

                Map<String, Object> parms1 = new HashMap<>();
                parms1.put("idx", friend_idx);

                aQuery.ajax(Constant.view_img, parms1, String.class, new AjaxCallback<String>() {
                    @Override
                    public void callback(String imgUrl, String imgObject, AjaxStatus imgStatus) {

                        Intent iCheck = new Intent(PeopleActivity.this, CheckActivity.class);
                        iCheck.putExtra("friend_idx", friend_idx);
                        iCheck.putExtra("position", pos);
                        startActivityForResult(iCheck, 13);

                        // The click counter lives on TFApplication, so it is shared with every
                        // screen that uses it. An interstitial is tried on every AdsClickCount-th
                        // open, and the counter resets even when no ad was ready.
                        TFApplication.clickAds++;

                        if (TFApplication.clickAds == Constant.AdsClickCount) {
                            showInterstitialAds();
                            TFApplication.clickAds = 0;
                        }
                    }

                });
            }

        });
    }

}
