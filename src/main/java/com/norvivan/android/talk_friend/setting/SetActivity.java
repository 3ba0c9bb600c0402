/*
 * Runs the settings screen: it loads the user's match filters and notification switches from the
 * server, lets the user change each one through dialogs and toggles, and posts every change back
 * with AQuery. onCreate builds the age-band list that the upper-age dialog offers, starts
 * setSetting to fill the labels, and fetches counts for the friend-request and chat badges drawn
 * on the static MainActivity.tabHost. The pickers share the Choose index, and the age fields yage,
 * oage, year_u_index and year_d_index are filled by setSetting and then read and overwritten by
 * the cate2 and cate3 dialogs. Every server answer arrives in a callback, so anything read before
 * setSetting's answer still holds the field defaults. The same screen also opens a support email,
 * the payment and Btn3Activity screens, a daily visit reward and account deletion.
 */
package com.norvivan.android.talk_friend.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;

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
import com.norvivan.android.talk_friend.MainActivity;
import com.norvivan.android.talk_friend.R;
import com.norvivan.android.talk_friend.friend.BadgeView;
import com.norvivan.android.talk_friend.lib.RangeSeekBar;
import com.norvivan.android.talk_friend.state.InitWithPermission;
import com.norvivan.android.talk_friend.util.Constant;
import com.norvivan.android.talk_friend.util.language.LanguageKeyValue;
import com.norvivan.android.talk_friend.util.state.PrefKindInt;
import com.norvivan.android.talk_friend.util.state.PrefKindStr;
import com.norvivan.android.talk_friend.util.state.PrefUtil;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The view fields below are bound by ButterKnife.bind in onCreate and stay null before that call.
 * Taps on every bound id go through the single onClick switch, which either opens another screen,
 * opens a picker dialog or sends one update request.
 */
public class SetActivity extends AppCompatActivity {

    /**
     * Four switches: btn1 to btn3 mirror server-side notification flags that setSetting reads,
     * while btn4 is kept only in local preferences under PUSH_ONOFF and never reaches the server.
     */
    @BindView(R.id.btn1)
    ToggleButton btn1;
    @BindView(R.id.btn2)
    ToggleButton btn2;
    @BindView(R.id.btn3)
    ToggleButton btn3;
    @BindView(R.id.btn4)
    ToggleButton btn4;

    /**
     * Value labels: main_item_1 shows gender, main_item_2 the age range from cate2, main_item_3
     * the upper age band from cate3, main_item_4 the country and main_item_5 the city. cate5 reads
     * main_item_4's text back to decide which city list to open, so that label's text is part of
     * the logic, not just display.
     */
    @BindView(R.id.main_item_1)
    TextView main_item_1;
    @BindView(R.id.main_item_2)
    TextView main_item_2;
    @BindView(R.id.main_item_3)
    TextView main_item_3;
    @BindView(R.id.main_item_4)
    TextView main_item_4;
    @BindView(R.id.main_item_5)
    TextView main_item_5;

    @BindView(R.id.visit)
    View visit;

    /**
     * Badges drawn on tabs 1 and 2 of MainActivity.tabHost. Each badge answer builds a fresh
     * BadgeView on the tab and stores it here.
     */
    BadgeView badge_main, badge_chat;

    AQuery aQuery;

    /**
     * The user's id from preferences, sent as idx, my_idx or my_idxa depending on which endpoint a
     * request goes to.
     */
    String myIdx;

    /**
     * Shared by every single-choice dialog here. Each dialog opens with its first entry checked
     * (Choose = 0), and its confirm handler reads its own array at the index last picked in it.
     */
    int Choose = 0;
    /**
     * Set by the cate5 branch to the city array of the shown country just before setCity runs, and
     * read by setCity both to fill the list and to look up the pick on confirm.
     */
    int cityArrayId = 0;
    /**
     * Both start at 0, the no-select position in newList, so until setSetting answers, the cate3
     * order check is skipped and any band is accepted.
     */
    int year_u_index = 0;
    int year_d_index = 0;

    /**
     * age_order_check is "no" after an out-of-order pick in cate3, which blocks saving until a
     * valid pick sets it back to "ok".
     */
    String gender_str = "", country_str = "", location_str = "", u_str = "", d_str = "", ua = "", da = "", btn_a = "ok", age_order_check = "ok";

    ContextThemeWrapper ctw;

    /**
     * gender, year_u, year_d, country and location hold the raw values from the view_setting
     * answer. Empty ones other than location are replaced by the no-select label, so the later
     * newList.indexOf lookups compare against that label rather than an empty string.
     */
    String gender; //성별

    String year_u; //나이 범위
    String year_d; //나이 범위
    String country; //국가
    String location; //도시

    /**
     * push1 to push3 hold the receive_friend, push_ok_ and push_ok flags from setSetting; only "1"
     * counts as on.
     */
    String push1, push2, push3;

    SimpleDateFormat sdfNow = new SimpleDateFormat("yyyy");

    /**
     * The current four-digit year, fixed once when the activity is constructed. Every age to
     * birth-year conversion in this class, in both directions, uses this value.
     */
    final String now = sdfNow.format(new Date(System.currentTimeMillis()));

    /**
     * ListItems collects one band label per age and so holds repeats. newList keeps the first copy
     * of each label in order, and items is newList as the array cate3 shows, so an index into
     * items is the same index into newList, which the cate3 order check and setSetting's lookups
     * rely on.
     */
    final ArrayList<String> ListItems = new ArrayList<>();

    ArrayList<String> newList = new ArrayList<>();

    CharSequence[] items;

    private long backKeyPressedTime = 0;

    /**
     * Age range shown in main_item_2 and preloaded into the range bar in cate2. 18 and 65 stand
     * until setSetting's answer or a cate2 confirm replaces them.
     */
    int yage = 18;
    int oage = 65;

    /**
     * Interstitial ad objects, each created by its own load method and shown from its own loaded
     * callback.
     */
    com.google.android.gms.ads.InterstitialAd interstitialAd;
    InterstitialAd fb_interstitialAd;

    /**
     * pay_ok2 from the selepay_url answer; it stays at 0 when that answer is missing or cannot be
     * parsed.
     */
    int pay_ok2;


    @Override
    public void onBackPressed() {
        // Keeps the default back handling, which finishes this activity.
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        // Binds the view fields and the onClick handler; it has to come after setContentView so
        // the ids exist in the inflated layout.
        ButterKnife.bind(this);

        aQuery = new AQuery(this);
        myIdx = PrefUtil.getStr(PrefKindStr.IDX);

        // All dialogs on this screen are built on this themed context, so they share the
        // AlertDialogTheme style.
        ctw = new ContextThemeWrapper(this, R.style.AlertDialogTheme);

        Map<String, String> param = new HashMap<>();
        param.put("my_idx", myIdx);
        aQuery.ajax(Constant.selepay_url, param, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                // Any parse error, including a null answer from a failed request, is swallowed, so
                // pay_ok2 simply keeps its previous value.
                try {
                    JSONObject data = new JSONObject(object);
                    pay_ok2 = data.getInt("pay_ok2");
                } catch (Exception e) {

                }
            }
        });

        // The loop runs i over birth years from now − 65 up to now − 19, and age = now − i + 1
        // turns them into ages 66 down to 20. Each age adds the label of its band, so the list
        // gets one entry per age, with many repeats.
        int endYear = Integer.parseInt(now) - 18;

        for (int i = Integer.parseInt(now) - 65; i < endYear; i++) {
            int age = Integer.parseInt(now) - i + 1;

            // For 47, tens is "4" and units is "7".
            String tens = String.valueOf(age).substring(0, 1);
            String units = String.valueOf(age).substring(1);

            String band1 = getString(R.string.age_range_1).replace("{#age}", tens);
            String band2 = getString(R.string.age_range_2).replace("{#age}", tens);
            String band3 = getString(R.string.age_range_3).replace("{#age}", tens);

            // Units 0–2, 3–6 and 7–9 pick the first, second or third band of the decade, with the
            // tens digit put into the label: age 47 adds band3 with "4", age 63 adds band2 with
            // "6", age 20 adds band1 with "2".
            if (units.equals("0") || units.equals("1") || units.equals("2")) {
                ListItems.add(band1);
            } else if (units.equals("3") || units.equals("4") || units.equals("5") || units.equals("6")) {
                ListItems.add(band2);
            } else if (units.equals("7") || units.equals("8") || units.equals("9")) {
                ListItems.add(band3);
            }
        }

        // The no-select label is added last so that after the reverse it is first, at index 0,
        // which cate3 treats as no lower bound and setSetting's defaults point to.
        ListItems.add(getString(R.string.no_select));

        // After reversing, the list runs from age 20 upward, so a higher index always means an
        // older band.
        Collections.reverse(ListItems);

        // Deduplication keeps the first copy of each label in list order. When each band string
        // contains {#age}, the result is no-select plus three bands for each decade from the 20s
        // to the 50s and two for the 60s, since ages 63 to 66 all fall in the second band: 15
        // entries in all.
        for (int i = 0; i < ListItems.size(); i++) {

            if (!newList.contains(ListItems.get(i))) {
                newList.add(ListItems.get(i));
            }

        }

        items = newList.toArray(new String[newList.size()]);

        // setSetting is started only after newList and items are built, because its answer looks
        // the stored band values up in newList.
        setSetting();

        // btn4's state comes only from local preferences; no request is made for it here or when
        // it is tapped.
        if (PrefUtil.getStr(PrefKindStr.PUSH_ONOFF).equals("1")) {
            btn4.setBackgroundResource(R.drawable.push_p);
            btn4.setChecked(true);
        } else {
            btn4.setBackgroundResource(R.drawable.push_n);
            btn4.setChecked(false);
        }


        Map<String, String> param1 = new HashMap<String, String>();
        param1.put("idx", myIdx);

        // Fetches the list of received requests to set the badge on tab 1. The idx and ifread
        // fields arrive as strings that hold JSON arrays, so each is read as a string and then
        // parsed again into a JSONArray.
        aQuery.ajax(Constant.ask_send_list, param1, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {

                Log.d("받은신청_지훈씨----++", String.valueOf(object));
                Log.d("받은신청_서연----++", param1.toString());

                try {

                    JSONObject data = new JSONObject(object);

                    String friend_data1 = data.getString("idx");


                    JSONArray friend_data = new JSONArray(friend_data1);

                    String read_data1 = data.getString("ifread");

                    JSONArray read_data = new JSONArray(read_data1);

                    Log.d("푸시체크----++", "87786");

                    int total = 0;

                    // Counts entries whose ifread value is 0, walking the length of the idx array;
                    // ifread has to be at least as long or getInt throws and the catch path hides
                    // the badge. Example: ifread [0, 1, 0] gives total 2.
                    for (int j = 0; j < friend_data.length(); j++) {
                        int readFlag = read_data.getInt(j);
                        if (readFlag == 0) {
                            total += 1;
                        }
                    }

                    int savedCount = PrefUtil.getInt(PrefKindInt.BADGE_FRIEND);

                    Log.d("푸시체크_Fr", "총 숫1 : " + total);
                    Log.d("푸시체크_Fr", "총 숫2 : " + savedCount);

                    // When the count changed, the new total is saved to BADGE_FRIEND and drives
                    // the badge; otherwise the saved value, which then equals total, is shown.
                    // Either way the badge ends up showing total, and a total of 0 hides it.
                    if (savedCount != total) {

                        badge_main = new BadgeView(SetActivity.this, MainActivity.tabHost.getTabWidget().getChildAt(1));

                        if (total == 0) {
                            badge_main.hide();
                            PrefUtil.setInt(PrefKindInt.BADGE_FRIEND, 0);
                        } else {
                            badge_main = new BadgeView(SetActivity.this, MainActivity.tabHost.getTabWidget().getChildAt(1));
                            badge_main.setText(String.valueOf(total));
                            badge_main.show();
                            PrefUtil.setInt(PrefKindInt.BADGE_FRIEND, total);
                        }

                    } else {
                        if (savedCount == 0) {
                            badge_main = new BadgeView(SetActivity.this, MainActivity.tabHost.getTabWidget().getChildAt(1));
                            badge_main.hide();
                        } else {
                            badge_main = new BadgeView(SetActivity.this, MainActivity.tabHost.getTabWidget().getChildAt(1));
                            badge_main.setText(String.valueOf(savedCount));
                            badge_main.show();
                        }
                    }

                    // After the badge, the tab gets its selector background and a click listener
                    // that switches MainActivity.tabHost to tab 1.
                    MainActivity.tabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.img_seletor2);
                    MainActivity.tabHost.getTabWidget().getChildAt(1).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MainActivity.tabHost.setCurrentTab(1);
                        }
                    });

                } catch (JSONException | NullPointerException e) {

                    // On a parse error or a missing field the friend badge is hidden and
                    // BADGE_FRIEND is reset to 0, so the next answer is compared against 0.
                    badge_main = new BadgeView(SetActivity.this, MainActivity.tabHost.getTabWidget().getChildAt(1));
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


        Map<String, String> param2 = new HashMap<String, String>();
        param2.put("my_idxa", myIdx);

        // Fetches the chat room list to set the badge on tab 2. nickname and reaadread are
        // parallel arrays sent as strings, one entry per room, and each is parsed a second time as
        // a JSONArray.
        aQuery.ajax(Constant.room_list, param2, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {

                Log.d("채팅리스트_지훈씨", String.valueOf(object));
                Log.d("채팅리스트_서연", param2.toString());

                try {

                    JSONObject data = new JSONObject(object);

                    String nick_data1 = data.getString("nickname");

                    JSONArray nick_data = new JSONArray(nick_data1);

                    String read_data1 = data.getString("reaadread");


                    JSONArray read_data = new JSONArray(read_data1);

                    int total = 0;
                    // Counts rooms that have any unread message, not the messages themselves:
                    // reaadread [3, 0, 1] gives total 2, not 4.
                    for (int j = 0; j < nick_data.length(); j++) {

                        int unreadCount = read_data.getInt(j);

                        if (unreadCount > 0) {
                            total += 1;

                        }
                    }

                    int savedCount = PrefUtil.getInt(PrefKindInt.BADGE_CHAT);

                    Log.d("푸시체크_Fr", "총 숫1 : " + total);
                    Log.d("푸시체크_Fr", "총 숫2 : " + savedCount);

                    // Same save-or-reuse rule as the friend badge, compared against BADGE_CHAT; a
                    // total of 0 hides the badge and stores 0.
                    if (savedCount != total) {

                        // 메세지수

                        badge_chat = new BadgeView(SetActivity.this, MainActivity.tabHost.getTabWidget().getChildAt(2));

                        if (total == 0) {
                            badge_chat.hide();
                            PrefUtil.setInt(PrefKindInt.BADGE_CHAT, 0);
                        } else {
                            badge_chat = new BadgeView(SetActivity.this, MainActivity.tabHost.getTabWidget().getChildAt(2));
                            badge_chat.setText(total + "");
                            badge_chat.show();
                            PrefUtil.setInt(PrefKindInt.BADGE_CHAT, total);
                        }

                    } else {

                        if (savedCount == 0) {
                            badge_chat = new BadgeView(SetActivity.this, MainActivity.tabHost.getTabWidget().getChildAt(2));
                            badge_chat.hide();
                        } else {
                            badge_chat = new BadgeView(SetActivity.this, MainActivity.tabHost.getTabWidget().getChildAt(2));
                            badge_chat.setText(String.valueOf(savedCount));
                            badge_chat.show();
                        }
                    }

                    MainActivity.tabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.img_seletor3);
                    MainActivity.tabHost.getTabWidget().getChildAt(2).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MainActivity.tabHost.setCurrentTab(2);
                        }
                    });

                    MainActivity.tabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.navi_bt_3_n);


                } catch (JSONException | NullPointerException e) {

                    // A parse error or missing field hides the chat badge and resets BADGE_CHAT to
                    // 0.
                    badge_chat = new BadgeView(SetActivity.this, MainActivity.tabHost.getTabWidget().getChildAt(2));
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
     * Loads the stored filters and switches and fills the labels and toggles. It also sets
     * yage/oage and the band indices year_u_index/year_d_index that cate3 checks against.
     */
    public void setSetting() {

        // Asks view_setting for the stored filters and switches. Every field is read with
        // getString, so one missing key throws and skips every later step, leaving labels, toggles
        // and age fields at whatever they held before.
        Map<String, String> param = new HashMap<String, String>();
        param.put("idx", myIdx);

        aQuery.ajax(Constant.view_setting, param, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {

                Log.d("설정", String.valueOf(object));

                try {
                    JSONObject data = new JSONObject(object);

                    gender = data.getString("gender");
                    year_u = data.getString("age_y");
                    year_d = data.getString("age_o");
                    country = data.getString("country");
                    location = data.getString("location");


                    // Empty values other than location become the no-select label before display;
                    // location is looked up exactly as it came.
                    if (year_u.equals("")) {
                        year_u = getString(R.string.no_select);
                    }
                    if (year_d.equals("")) {
                        year_d = getString(R.string.no_select);
                    }
                    if (country.equals("")) {
                        country = getString(R.string.no_select);
                    }
                    if (gender.equals("")) {
                        gender = getString(R.string.no_select);
                    }

                    // Stored gender, country and location are keys, and getValueKey() maps each to
                    // its display text. main_item_3 gets year_d directly, without that lookup.
                    main_item_1.setText(LanguageKeyValue.getInstance(SetActivity.this).getValueKey().get(gender));
                    main_item_3.setText(year_d);
                    main_item_4.setText(LanguageKeyValue.getInstance(SetActivity.this).getValueKey().get(country));
                    main_item_5.setText(LanguageKeyValue.getInstance(SetActivity.this).getValueKey().get(location));

                    push1 = data.getString("receive_friend");
                    push2 = data.getString("push_ok_");
                    push3 = data.getString("push_ok");

                    // A value longer than two characters is taken as a birth year and turned into
                    // an age: a stored year of now − 30 gives yage = now − (now − 30) + 1 = 31. A
                    // value of at most two characters is used as the age itself, which is the form
                    // cate2 sends.
                    if (!year_u.equals("") && !year_u.equals(getString(R.string.no_select))) {

                        if (year_u.length() > 2) {
                            yage = Integer.parseInt(now) - Integer.parseInt(year_u) + 1;
                        } else {
                            yage = Integer.parseInt(year_u);
                        }

                    }

                    // Same rule for the upper bound into oage; cate3 sends birth years, which take
                    // the four-digit branch here.
                    if (!year_d.equals("") && !year_d.equals(getString(R.string.no_select))) {


                        if (year_d.length() > 2) {
                            oage = Integer.parseInt(now) - Integer.parseInt(year_d) + 1;
                        } else {
                            oage = Integer.parseInt(year_d);
                        }

                    }

                    // main_item_2 always gets a range; when neither bound is stored it shows the
                    // 18 and 65 defaults.
                    main_item_2.setText(yage + " - " + oage);

                    // A stored value that is not one of the newList labels gives −1. year_u_index
                    // and year_d_index are the indices the cate3 order check compares against.
                    year_u_index = newList.indexOf(year_u);
                    year_d_index = newList.indexOf(year_d);

                    // Each switch follows its flag: only "1" turns it on with the pressed
                    // background, and any other value turns it off.
                    if (push1.equals("1")) {
                        btn1.setBackgroundResource(R.drawable.push_p);
                        btn1.setChecked(true);
                    } else {
                        btn1.setBackgroundResource(R.drawable.push_n);
                        btn1.setChecked(false);
                    }

                    if (push2.equals("1")) {
                        btn2.setBackgroundResource(R.drawable.push_p);
                        btn2.setChecked(true);
                    } else {
                        btn2.setBackgroundResource(R.drawable.push_n);
                        btn2.setChecked(false);
                    }

                    if (push3.equals("1")) {
                        btn3.setBackgroundResource(R.drawable.push_p);
                        btn3.setChecked(true);
                    } else {
                        btn3.setBackgroundResource(R.drawable.push_n);
                        btn3.setChecked(false);
                    }

                } catch (JSONException | NullPointerException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @OnClick({R.id.del, R.id.btn1, R.id.btn2, R.id.btn3, R.id.ca1, R.id.ca2, R.id.ca3, R.id.cate1, R.id.cate2, R.id.cate3, R.id.cate4, R.id.cate5, R.id.btn4, R.id.visit, R.id.pay})
    void onClick(View view) {
        switch (view.getId()) {

            case R.id.pay:

                startActivity(new Intent(SetActivity.this, com.norvivan.android.talk_friend.setting.PayActivity.class));

                break;

            case R.id.cate5:

                // The city picker needs a country first. The country is matched by its display
                // text in main_item_4 against each nation label, and a country with none of these
                // labels opens no dialog at all.
                if (main_item_4.getText().toString().equals(getString(R.string.no_select))) {
                    Toast.makeText(SetActivity.this, R.string.choose_nation, Toast.LENGTH_SHORT).show();
                } else {

                    if (main_item_4.getText().toString().equals(getString(R.string.nation_korea))) {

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

                }


                break;


            case R.id.btn4:

                // The toggle has already flipped when the click arrives, so isChecked() is the new
                // state; it is written only to PUSH_ONOFF as "1" or "0".
                if (btn4.isChecked()) {
                    btn4.setBackgroundResource(R.drawable.push_p);
                    PrefUtil.setStr(PrefKindStr.PUSH_ONOFF, "1");
                } else {
                    btn4.setBackgroundResource(R.drawable.push_n);
                    PrefUtil.setStr(PrefKindStr.PUSH_ONOFF, "0");
                }

                break;

            case R.id.btn1:

                // For btn1 to btn3 the request carries only the user id, and the same endpoint is
                // called whichever way the toggle went; the checked state at click time picks
                // which background the answer applies. A null answer leaves the background as it
                // was while the toggle itself stays flipped.
                if (btn1.isChecked()) {

                    Map<String, String> params = new HashMap<>();
                    params.put("idx", myIdx);

                    aQuery.ajax(Constant.update_receive_friend, params, String.class, new AjaxCallback<String>() {
                        @Override
                        public void callback(String url, String object, AjaxStatus status) {

                            if (object == null) return;
                            Log.d("푸시_서연", params.toString());
                            Log.d("푸시_지훈씨", object);

                            btn1.setBackgroundResource(R.drawable.push_p);
                        }
                    });


                } else {

                    Map<String, String> params = new HashMap<>();
                    params.put("idx", myIdx);

                    aQuery.ajax(Constant.update_receive_friend, params, String.class, new AjaxCallback<String>() {
                        @Override
                        public void callback(String url, String object, AjaxStatus status) {

                            if (object == null) return;
                            Log.d("푸시_서연", params.toString());
                            Log.d("푸시_지훈씨", object);

                            btn1.setBackgroundResource(R.drawable.push_n);
                        }
                    });

                }

                break;

            // btn2 uses update_push_ok_ keyed by my_idx; btn3 below uses update_push_ok with the
            // same key and the same rule.
            case R.id.btn2:

                if (btn2.isChecked()) {

                    Map<String, String> params = new HashMap<>();
                    params.put("my_idx", myIdx);

                    aQuery.ajax(Constant.update_push_ok_, params, String.class, new AjaxCallback<String>() {
                        @Override
                        public void callback(String url, String object, AjaxStatus status) {

                            if (object == null) return;
                            Log.d("푸시_서연", params.toString());
                            Log.d("푸시_지훈씨", object);

                            btn2.setBackgroundResource(R.drawable.push_p);
                        }
                    });
                } else {

                    Map<String, String> params = new HashMap<>();
                    params.put("my_idx", myIdx);

                    aQuery.ajax(Constant.update_push_ok_, params, String.class, new AjaxCallback<String>() {
                        @Override
                        public void callback(String url, String object, AjaxStatus status) {

                            if (object == null) return;
                            Log.d("푸시_서연", params.toString());
                            Log.d("푸시_지훈씨", object);

                            btn2.setBackgroundResource(R.drawable.push_n);
                        }
                    });

                }

                break;

            case R.id.btn3:

                if (btn3.isChecked()) {


                    Map<String, String> params = new HashMap<>();
                    params.put("my_idx", myIdx);

                    aQuery.ajax(Constant.update_push_ok, params, String.class, new AjaxCallback<String>() {
                        @Override
                        public void callback(String url, String object, AjaxStatus status) {

                            if (object == null) return;
                            Log.d("푸시_서연", params.toString());
                            Log.d("푸시_지훈씨", object);

                            btn3.setBackgroundResource(R.drawable.push_p);
                        }
                    });

                } else {

                    Map<String, String> params = new HashMap<>();
                    params.put("my_idx", myIdx);

                    aQuery.ajax(Constant.update_push_ok, params, String.class, new AjaxCallback<String>() {
                        @Override
                        public void callback(String url, String object, AjaxStatus status) {

                            if (object == null) return;
                            Log.d("푸시_서연", params.toString());
                            Log.d("푸시_지훈씨", object);

                            btn3.setBackgroundResource(R.drawable.push_n);
                        }
                    });

                }

                break;

            case R.id.visit:

                Map<String, String> params = new HashMap<>();
                params.put("idx", myIdx);

                // Asks insert_visit_point to add the visit reward for this user.
                aQuery.ajax(Constant.insert_visit_point, params, String.class, new AjaxCallback<String>() {
                    @Override
                    public void callback(String url, String object, AjaxStatus status) {
                        try {
                            JSONObject data = new JSONObject(object);
                            String result = data.getString("result");
                            // already_visit shows the once-per-day notice, false shows nothing,
                            // and any other non-empty result is taken as the points added and
                            // formatted into point_added. A null or malformed answer is caught and
                            // ignored, so no message appears.
                            switch (result) {
                                case "already_visit":
                                    Toast.makeText(SetActivity.this, R.string.visit_only_one_per_day, Toast.LENGTH_SHORT).show();
                                    break;
                                case "false":
                                    break;
                                default:
                                    if (!TextUtils.isEmpty(result)) {
                                        Toast.makeText(SetActivity.this, String.format(getString(R.string.point_added), result), Toast.LENGTH_SHORT).show();
                                    }
                                    break;
                            }
                        } catch (Exception e) {
                        }
                    }
                });

                break;

            case R.id.ca1:

                // ca1 and ca2 both open an email composer through ACTION_SENDTO with the same
                // mailto address.
                Uri uri = Uri.parse("mailto:support@mail.example");
                Intent it = new Intent(Intent.ACTION_SENDTO, uri);

                startActivity(it);

                break;

            case R.id.ca2:

                uri = Uri.parse("mailto:support@mail.example");
                it = new Intent(Intent.ACTION_SENDTO, uri);

                startActivity(it);

                break;

            case R.id.ca3:

                // Opens Btn3Activity with no extras; pay above opens PayActivity the same way.
                startActivity(new Intent(SetActivity.this, com.norvivan.android.talk_friend.setting.Btn3Activity.class));

                break;

            case R.id.cate1:

                Choose = 0;
                new AlertDialog.Builder(ctw)
                        .setSingleChoiceItems(R.array.gender_s, Choose, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Choose = which;
                            }
                        }).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The picked label is shown as it is, then turned back into its stored key
                        // through getKeyValue() before sending; the no-select label is first
                        // replaced with an empty string, and that string is what gets looked up.
                        String[] arrays = getResources().getStringArray(R.array.gender_s);

                        main_item_1.setText(arrays[Choose]);

                        gender_str = arrays[Choose];

                        if (gender_str.equals(getString(R.string.no_select))) {
                            gender_str = "";
                        }

                        Map<String, Object> params = new HashMap<>();
                        params.put("idx", myIdx);
                        params.put("select_gender", LanguageKeyValue.getInstance(SetActivity.this).getKeyValue().get(gender_str));

                        aQuery.ajax(Constant.update_select_gender, params, String.class, new AjaxCallback<String>() {
                            @Override
                            public void callback(String url, String object, AjaxStatus status) {

                                Log.d("성별", String.valueOf(object));

                            }
                        });

                    }

                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setTitle(R.string.choose_gender).setCancelable(false).show();

                break;

            case R.id.cate2:

                LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                View layout = inflater.inflate(R.layout.range_select, null);
                final RangeSeekBar rsb = layout.findViewById(R.id.range_seek_bar);

                // The bar opens on the current yage and oage, which are still the 18 and 65
                // defaults if setSetting has not answered yet.
                rsb.setSelectedMinValue(yage);
                rsb.setSelectedMaxValue(oage);

                AlertDialog.Builder builder = new AlertDialog.Builder(ctw);
                builder.setCancelable(false).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                }).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        int min = rsb.getSelectedMinValue(); //최소값
                        int max = rsb.getSelectedMaxValue(); //최대값

                        Log.d("min/max", min + "/" + max);

                        // yage and oage change before the request is sent, so a reopened bar shows
                        // the new range even if the request fails. Both bounds go as plain ages in
                        // select_age_y and select_age_o.
                        yage = min;
                        oage = max;

                        main_item_2.setText(min + " - " + max);

                        Map<String, String> params = new HashMap<>();
                        params.put("idx", myIdx);
                        params.put("select_age_y", min + "");
                        params.put("select_age_o", max + "");

                        aQuery.ajax(Constant.update_select_age_range, params, String.class, new AjaxCallback<String>() {
                            @Override
                            public void callback(String url, String object, AjaxStatus status) {

                            }
                        });

                    }
                }).setView(layout);

                AlertDialog dialog = builder.create();
                dialog.show();

                break;

            case R.id.cate3:

                Choose = 0;
                new AlertDialog.Builder(ctw)
                        .setSingleChoiceItems(items, Choose, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, int which) {

                                // year_d_index takes the tapped index at once, while year_u_index
                                // stays as setSetting left it. If year_u_index is 0 or the tap is
                                // on no-select, any pick is accepted; a stored value outside
                                // newList gives −1, which also always passes. Example:
                                // year_u_index 4 and a tap on 2 is rejected, a tap on 6 is
                                // accepted.
                                year_d_index = which;

                                if (year_u_index != 0 && year_d_index != 0) {

                                    // A higher index is an older band, so an upper band below the
                                    // lower one is rejected. Both indices return to the stored
                                    // values, age_order_check becomes "no" so the confirm
                                    // handler saves nothing, and confirming the alert also closes
                                    // the picker.
                                    if (year_d_index < year_u_index) {
                                        year_u_index = newList.indexOf(year_u);
                                        year_d_index = newList.indexOf(year_d);

                                        age_order_check = "no";

                                        AlertDialog.Builder builder1 = new AlertDialog.Builder(ctw);
                                        builder1.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                dialogInterface.dismiss();

                                                dialog.dismiss();

                                            }
                                        });
                                        builder1.setMessage(R.string.age_alert);
                                        builder1.setCancelable(false);
                                        builder1.show();

                                    } else {
                                        age_order_check = "ok";
                                        Choose = which;
                                    }

                                } else {

                                    age_order_check = "ok";
                                    Choose = which;

                                }

                            }
                        }).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        if (age_order_check.equals("ok")) {
                            // Choose holds the last accepted tap, or 0 if there was none, so
                            // confirming without a tap saves the no-select entry and clears the
                            // bound.
                            main_item_3.setText(items[Choose]);

                            d_str = items[Choose].toString();

                            // Turns the chosen band label into a birth year from its first two
                            // characters, so each label must begin with its two-digit decade. A
                            // label starting with "30" gives now − 31 here, now − 35 for the
                            // second band and now − 38 for the third. The no-select entry matches no
                            // band and sends "", which clears the bound.
                            da = "";
                            if (d_str.contains(getString(R.string.age_range_1_must))) {

                                da = String.valueOf(Integer.parseInt(now) - Integer.parseInt(d_str.substring(0, 2)) - 1);

                            } else if (d_str.contains(getString(R.string.age_range_2_must))) {

                                da = String.valueOf(Integer.parseInt(now) - Integer.parseInt(d_str.substring(0, 2)) - 5);

                            } else if (d_str.contains(getString(R.string.age_range_3_must))) {

                                da = String.valueOf(Integer.parseInt(now) - Integer.parseInt(d_str.substring(0, 2)) - 8);

                            }

                            Map<String, String> params = new HashMap<>();
                            params.put("idx", myIdx);
                            params.put("select_age_o", da);

                            aQuery.ajax(Constant.update_select_age_o, params, String.class, new AjaxCallback<String>() {
                                @Override
                                public void callback(String url, String object, AjaxStatus status) {

                                    Log.d("나이아래", String.valueOf(object));

                                }
                            });


                        }


                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setTitle(R.string.age_alert).setCancelable(false).show();

                break;

            case R.id.cate4:

                Choose = 0;
                new AlertDialog.Builder(ctw)
                        .setSingleChoiceItems(R.array.city, Choose, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Choose = which;
                            }
                        }).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // country_str holds the chosen country. location_str and the city display
                        // are reset to the no-select label.
                        String[] arrays = getResources().getStringArray(R.array.city);

                        main_item_4.setText(arrays[Choose]);

                        country_str = arrays[Choose];

                        main_item_5.setText(R.string.no_select);

                        location_str = getString(R.string.no_select);

                        Map<String, Object> params = new HashMap<>();
                        params.put("idx", myIdx);
                        // The country label from the array is sent as its stored key through
                        // getKeyValue(), the same mapping cate1 and setCity use.
                        params.put("select_country", LanguageKeyValue.getInstance(SetActivity.this).getKeyValue().get(country_str));

                        aQuery.ajax(Constant.update_select_country, params, String.class, new AjaxCallback<String>() {
                            @Override
                            public void callback(String url, String object, AjaxStatus status) {

                                Log.d("국가", String.valueOf(object));

                                // The cleared location is sent from the country request's
                                // callback, so it goes out only after that request returns, and
                                // the server gets an empty select_location while the screen shows
                                // the no-select label.
                                Map<String, String> params = new HashMap<>();
                                params.put("idx", myIdx);
                                params.put("select_location", "");

                                aQuery.ajax(Constant.update_select_location, params, String.class, new AjaxCallback<String>() {
                                    @Override
                                    public void callback(String url, String object, AjaxStatus status) {


                                    }
                                });


                            }
                        });

                    }

                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setTitle(R.string.choose_nation).setCancelable(false).show();

                break;

            case R.id.del:

                AlertDialog.Builder builder1 = new AlertDialog.Builder(ctw);
                builder1.setMessage(R.string.exit_confirm);
                builder1.setCancelable(false);
                // Deletion starts only from the confirm button; the cancel listener does nothing
                // beyond closing the dialog.
                builder1.setPositiveButton(R.string.confirm, (di, i) -> {

                    Map<String, String> map1 = new HashMap<>();
                    map1.put("idx", myIdx);

                    aQuery.ajax(Constant.del_member, map1, String.class, new AjaxCallback<String>() {
                        @Override
                        public void callback(String url, String object, AjaxStatus status) {

                            if (object == null) return;
                            Log.d("탈퇴받는값", object);
                            Log.d("탈퇴보내는값", map1.toString());

                            // Runs whatever the answer says: local preferences are cleared and the
                            // app restarts at InitWithPermission. A failed request (no answer)
                            // changes nothing, so the account is not shown as deleted.
                            PrefUtil.clear();
                            Toast.makeText(SetActivity.this, R.string.exited, Toast.LENGTH_SHORT).show();

                            // The restart opens InitWithPermission from the application context,
                            // and finish() closes this screen so back does not return to it.
                            Intent intent_start = new Intent(getApplicationContext(), InitWithPermission.class);
                            startActivity(intent_start);
                            finish();
                        }
                    });

                });

                builder1.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder1.show();

                break;
        }
    }

    /**
     * Opens the city array that cate5 stored in cityArrayId and saves the pick as the location.
     */
    private void setCity() {
        // setCity is reached only from cate5 after cityArrayId is set, and the same cityArrayId
        // fills the list and is read again on confirm, so the label shown and the label saved come
        // from one array.
        Choose = 0;
        new AlertDialog.Builder(ctw)
                .setSingleChoiceItems(cityArrayId, Choose, (d, which) -> Choose = which)
                .setPositiveButton(R.string.confirm, (d, w) -> {
                    // The key of location_str from getKeyValue() is sent as select_location.
                    String[] arrays = getResources().getStringArray(cityArrayId);

                    main_item_5.setText(arrays[Choose]);

                    location_str = arrays[Choose];

                    Map<String, Object> params = new HashMap<>();
                    params.put("idx", myIdx);
                    params.put("select_location", LanguageKeyValue.getInstance(SetActivity.this).getKeyValue().get(location_str));

                    aQuery.ajax(Constant.update_select_location, params, String.class, new AjaxCallback<String>() {
                        @Override
                        public void callback(String url, String object, AjaxStatus status) {

                            Log.d("나라", String.valueOf(object));
                            Log.d("나라123123", params.toString());

                        }
                    });

                }).setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss()).setTitle(R.string.choose_nation).setCancelable(false).show();
    }

    /**
     * Builds a com.google.android.gms.ads interstitial with the configured unit id and shows it
     * from onAdLoaded, so showing waits for the load. A failed load reaches onAdFailedToLoad,
     * which does nothing, so no ad appears.
     */
    private void loadAdmobinterstitial() {

        interstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        interstitialAd.setAdUnitId(Constant.admob_interstitial_ad_unit_id);

        AdRequest adRequest = new AdRequest.Builder()
                .build();


        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                // show() is called only here, after the load succeeded.
                interstitialAd.show();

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
            }

            @Override
            public void onAdClicked() {
            }
        });

        interstitialAd.loadAd(adRequest);
    }


    /**
     * Same pattern with the com.facebook.ads interstitial: it is created with the configured unit
     * id and shown from its loaded callback. onError does nothing, so a failed load simply shows
     * no ad.
     */
    private void loadFbInterstitialads() {
        fb_interstitialAd = new InterstitialAd(this, Constant.fb_interstitial_ad_unit_id);
        fb_interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Show the interstitial as soon as it has loaded
                fb_interstitialAd.show();

            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });

        // Loading starts only here, after the listener is attached, so the loaded callback cannot
        // be missed.
        fb_interstitialAd.loadAd();
    }
}
