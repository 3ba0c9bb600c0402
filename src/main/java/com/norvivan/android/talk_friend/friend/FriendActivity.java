package com.norvivan.android.talk_friend.friend;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.TabHost;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.norvivan.android.talk_friend.MainActivity;
import com.norvivan.android.talk_friend.R;
import com.norvivan.android.talk_friend.util.Constant;
import com.norvivan.android.talk_friend.util.state.PrefKindInt;
import com.norvivan.android.talk_friend.util.state.PrefKindStr;
import com.norvivan.android.talk_friend.util.state.PrefUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts three inner tabs (IngActivity, SendActivity, ReceiveActivity) inside tab 1 of
 * MainActivity's TabHost. It keeps two badge counts: friend requests under BADGE_FRIEND and chat
 * rooms under BADGE_CHAT.
 */
public class FriendActivity extends TabActivity {
    /**
     * Static, so each onCreate replaces it with the newest instance's host. The anonymous
     * listeners below read this field rather than a local.
     */
    public static TabHost tabHost;

    Handler handler = new Handler();
    AQuery aQuery;
    public static Context context;

    BadgeView badge_friend;
    BadgeView badge_chat;
    BadgeView badge_main;
    String str;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend);
        context = this;

        aQuery = new AQuery(this);

        str = PrefUtil.getStr(PrefKindStr.IDX);

        // Requires MainActivity.tabHost to be built already with at least two tabs, so this
        // activity only works while hosted inside MainActivity.
        MainActivity.tabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.navi_bt_2_p);

        setTab();
        setTab_click();
    }


    /**
     * Tabs must be added before the height loop and the badge code, because getChildAt(i) returns
     * null for an index that has no tab yet.
     */
    public void setTab() {

        tabHost = getTabHost();
        tabHost.getTabWidget().setDividerDrawable(null);


        Intent intent1 = new Intent(this, IngActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The ids "11", "22" and "33" are matched literally in setTab_click. Renaming one here
        // without changing it there stops FRIEND_TAB from being saved for that tab.
        TabHost.TabSpec spec1 = tabHost.newTabSpec("11")
                .setIndicator("")
                .setContent(intent1);

        tabHost.addTab(spec1);

        Intent intent2 = new Intent(this, SendActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        TabHost.TabSpec spec2 = tabHost.newTabSpec("22")
                .setIndicator("")
                .setContent(intent2);
        tabHost.addTab(spec2);

        Intent intent3 = new Intent(this, ReceiveActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        TabHost.TabSpec spec3 = tabHost.newTabSpec("33")
                .setIndicator("")
                .setContent(intent3);
        tabHost.addTab(spec3);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;
        // The bound 3 must equal the number of tabs added above.
        for (int i = 0; i < 3; i++) {
            // Multiplying before dividing keeps the integer precision; 16 / 300 alone would be 0.
            // For example, a 1920 px tall screen gives 1920 * 16 / 300 = 102 px, with the .4
            // dropped.
            tabHost.getTabWidget().getChildAt(i).getLayoutParams().height = ((height* 16 / 300));
        }
        // This is the count stored before the request. It is final so the callback can compare it
        // with the server's count.
        final int badge_f_cnt=PrefUtil.getInt(PrefKindInt.BADGE_FRIEND);
        if(badge_f_cnt!=0) {
            // Tab index 2 is the Receive tab, so the friend-request badge sits on it.
            badge_friend = new BadgeView(FriendActivity.this, tabHost.getTabWidget().getChildAt(2));
            badge_friend.setText(String.valueOf(badge_f_cnt));
            badge_friend.toggle();
        }
        //===============================================친구신청리스트
        Map<String, String> params = new HashMap<String, String>();
        params.put("idx", str);
        // The callback runs after setTab has returned, so it overrides the tab 2 background and
        // listener set at the end of setTab.
        aQuery.ajax(Constant.ask_send_list, params, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String string, AjaxStatus status) {
                try {
                    JSONObject jsonObject = new JSONObject(string);

                    String strId = jsonObject.getString("idx");
                    // "idx" and "ifread" hold JSON array text and are parsed a second time. They
                    // are parallel arrays: entry i of "ifread" belongs to entry i of "idx".
                    JSONArray jsonArray = new JSONArray(strId);

                    String ifread = jsonObject.getString("ifread");
                    JSONArray jsonArrayIfread = new JSONArray(ifread);

                    int FriendAskCnt = 0;

                    // Counts requests whose ifread is 0. For example, ifread [0,1,0] gives 2. The
                    // loop runs over the length of "idx", so a shorter "ifread" throws
                    // JSONException and the catch block resets the badge to 0.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        int IfRead = jsonArrayIfread.getInt(i);
                        if (IfRead == 0) {
                            FriendAskCnt++;
                        }
                    }
                    Log.d("푸시체크_Fr", "총 수1 : " + FriendAskCnt);
                    Log.d("푸시체크_Fr", "총 수2 : " + badge_f_cnt);
                    badge_friend = new BadgeView(FriendActivity.this, tabHost.getTabWidget().getChildAt(2));

                    // When the counts differ, the server count wins and is written back to
                    // BADGE_FRIEND. When they match, the stored count is shown again.
                    if (badge_f_cnt !=FriendAskCnt) {
                        badge_main = new BadgeView(FriendActivity.this, MainActivity.tabHost.getTabWidget().getChildAt(1));
                        if (FriendAskCnt == 0) {
                            badge_friend.hide();

                            PrefUtil.setInt(PrefKindInt.BADGE_FRIEND, 0);
                        } else {
                            badge_main = new BadgeView(FriendActivity.this, MainActivity.tabHost.getTabWidget().getChildAt(1));
                            badge_main.setText(String.valueOf(FriendAskCnt));
                            badge_main.show();

                            badge_friend.setText(String.valueOf(FriendAskCnt));
                            badge_friend.show();

                            PrefUtil.setInt(PrefKindInt.BADGE_FRIEND, FriendAskCnt);
                        }
                    }else{
                        if (badge_f_cnt != 0) {
                            badge_main = new BadgeView(FriendActivity.this, MainActivity.tabHost.getTabWidget().getChildAt(1));
                            badge_main.setText(String.valueOf(badge_f_cnt));
                            badge_main.show();

                            badge_friend.setText(String.valueOf(badge_f_cnt));
                            badge_friend.show();
                        }else{
                            badge_main = new BadgeView(FriendActivity.this, MainActivity.tabHost.getTabWidget().getChildAt(1));
                            badge_main.hide();
                        }
                    }

                    MainActivity.tabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.img_seletor2);
                    MainActivity.tabHost.getTabWidget().getChildAt(1).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MainActivity.tabHost.setCurrentTab(1);
                        }
                    });
                    MainActivity.tabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.navi_bt_2_p);
                    tabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.img_seletor8);
                    // Setting an OnClickListener on a tab view replaces the TabWidget's own click
                    // handling, so this listener has to switch the tab itself.
                    getTabHost().getTabWidget().getChildAt(2).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tabHost.setCurrentTab(2);
                        }
                    });
                    // FRIEND_TAB 2 means the Receive tab is selected, so its pressed image f3_p is
                    // used. Any other value uses f3_n.
                    if (PrefUtil.getInt(PrefKindInt.FRIEND_TAB) == 2) {
                        tabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.f3_p);
                    } else tabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.f3_n);
                } catch (JSONException | NullPointerException e) {
                    // A failed request (no body), a body that fails to parse, or one that lacks
                    // either key, clears both friend badges and resets the stored count to 0.
                    badge_friend = new BadgeView(FriendActivity.this, tabHost.getTabWidget().getChildAt(2));
                    badge_main = new BadgeView(FriendActivity.this, MainActivity.tabHost.getTabWidget().getChildAt(1));
                    badge_friend.hide();
                    badge_main.hide();
                    PrefUtil.setInt(PrefKindInt.BADGE_FRIEND,0);
                    MainActivity.tabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.img_seletor2);
                    MainActivity.tabHost.getTabWidget().getChildAt(1).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MainActivity.tabHost.setCurrentTab(1);
                        }
                    });
                    MainActivity.tabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.navi_bt_2_p);
                    if (PrefUtil.getInt(PrefKindInt.FRIEND_TAB) == 2) {
                        tabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.f3_p);
                    } else tabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.f3_n);
                    tabHost.getTabWidget().getChildAt(2).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tabHost.setCurrentTab(2);
                        }
                    });
                }
            }
        });
        //===============================================채팅방리스트
        Map<String, String> params2 = new HashMap<String, String>();
        // This request posts "my_idxa", not "idx". The response keys "nickname" and "reaadread"
        // must match the server's spelling exactly.
        params2.put("my_idxa", str);
        aQuery.ajax(Constant.room_list, params2, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String string, AjaxStatus status) {
                try {
                    JSONObject jsonObject = new JSONObject(string);

                    String nickname = jsonObject.getString("nickname");
                    JSONArray jsonArray = new JSONArray(nickname);

                    String readto = jsonObject.getString("reaadread");
                    JSONArray jsonArrayread = new JSONArray(readto);

                    int roomCnt = 0;

                    // Unlike the request count, a room counts when its read value is above 0. For
                    // example, [0,3,1] gives 2. The loop length comes from "nickname".
                    for (int i = 0; i < jsonArray.length(); i++) {
                        int readValue = jsonArrayread.getInt(i);
                        if (readValue > 0) {
                            roomCnt++;
                        }
                    }
                    int badge_chat_cnt=PrefUtil.getInt(PrefKindInt.BADGE_CHAT);

                    Log.d("푸시체크_Fr", "총 수1 : " + roomCnt);
                    Log.d("푸시체크_Fr", "총 수2 : " + badge_chat_cnt);
                    if(badge_chat_cnt != roomCnt){
                        // The chat badge attaches to tab 2 of MainActivity, not to a tab of this
                        // activity.
                        badge_chat = new BadgeView(FriendActivity.this, MainActivity.tabHost.getTabWidget().getChildAt(2));
                        if (roomCnt == 0) {
                            badge_chat.hide();
                            PrefUtil.setInt(PrefKindInt.BADGE_CHAT, 0);
                        } else {

                            badge_chat = new BadgeView(FriendActivity.this, MainActivity.tabHost.getTabWidget().getChildAt(2));
                            badge_chat.setText(String.valueOf(roomCnt));
                            badge_chat.show();
                            PrefUtil.setInt(PrefKindInt.BADGE_CHAT, roomCnt);
                        }
                    }else {
                        if (badge_chat_cnt != 0) {
                            badge_chat = new BadgeView(FriendActivity.this, MainActivity.tabHost.getTabWidget().getChildAt(2));
                            badge_chat.setText(String.valueOf(badge_chat_cnt));
                            badge_chat.show();
                        }else {
                            badge_chat = new BadgeView(FriendActivity.this, MainActivity.tabHost.getTabWidget().getChildAt(2));
                            badge_chat.hide();
                        }
                    }

                    MainActivity.tabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.img_seletor3);
                    MainActivity.tabHost.getTabWidget().getChildAt(2).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MainActivity.tabHost.setCurrentTab(2);
                        }
                    });
                    MainActivity.tabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.navi_bt_3_n);
                } catch (JSONException | NullPointerException e) {
                    badge_chat = new BadgeView(FriendActivity.this, MainActivity.tabHost.getTabWidget().getChildAt(2));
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
        // Initial backgrounds. The two callbacks later replace the one on tab 2.
        tabHost.getTabWidget().getChildAt(0).setBackgroundResource(R.drawable.img_seletor6);
        tabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.img_seletor7);
        tabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.img_seletor8);
        getTabHost().getTabWidget().getChildAt(2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tabHost.setCurrentTab(2);
            }
        });


        // Restores the index saved by setTab_click. This runs before setTab_click registers its
        // listener, so restoring the tab does not write FRIEND_TAB again.
        try {
            tabHost.setCurrentTab(PrefUtil.getInt(PrefKindInt.FRIEND_TAB));
        } catch (Exception e) {
            tabHost.setCurrentTab(0);
        }
    }

    /**
     * Maps tab ids to indices 0 to 2 and persists the result in FRIEND_TAB. Only "33" shows tab
     * 2's pressed image.
     */
    public void setTab_click() {
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                Log.d("친구탭클릭", tabId);

                tabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.img_seletor8);
                String bookmark = tabId;
                if (tabId.equals("11")) {
                    tabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.f3_n);
                    bookmark = "0";
                } else if (tabId.equals("22")) {
                    tabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.f3_n);
                    bookmark = "1";
                } else if (tabId.equals("33")) {
                    tabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.f3_p);
                    bookmark = "2";
                }
                PrefUtil.setInt(PrefKindInt.FRIEND_TAB, Integer.parseInt(bookmark));
            }
        });
    }
}
