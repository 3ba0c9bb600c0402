/*
 * Lists the rooms the signed-in member belongs to and lets them open or leave one. setConn posts
 * the stored member idx to room_list and rebuilds data from the parallel arrays in the answer. It
 * then hands that list to a new ChatAdapter, which shares the same list object, so the adapter's
 * delete changes data too. Taps and long presses come back from the adapter as positions through
 * onMethodCallback and onLongCallback, which index into that same data. Startup, pull-to-refresh
 * and the retry button all go through setConn, and each answer replaces the list and switches
 * between the list and the ref panel.
 */
package com.norvivan.android.talk_friend.chat;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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
import com.norvivan.android.talk_friend.MainActivity;
import com.norvivan.android.talk_friend.R;
import com.norvivan.android.talk_friend.util.Constant;
import com.norvivan.android.talk_friend.util.state.PrefKindInt;
import com.norvivan.android.talk_friend.util.state.PrefKindStr;
import com.norvivan.android.talk_friend.util.state.PrefUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The chat tab (main tab 2): my rooms, newest first, with the other member, the last message and
 * an unread mark. A tap opens the room, a long press leaves it after a confirm.
 */
public class ChatActivity extends AppCompatActivity implements ChatAdapter.AdapterCallback {
    @BindView(R.id.fishPriceList)
    RecyclerView mRecyclerView;

    /**
     * Shown in turn with ref. After each room_list answer one is VISIBLE and the other GONE, and
     * leaving the last room swaps them too.
     */
    @BindView(R.id.swifeRefresh)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.ref)
    LinearLayout ref;

    ContextThemeWrapper ctw;
    AQuery aQuery;
    /**
     * The member idx, read from PrefKindStr.IDX once in onCreate. It is sent as my_idxa to
     * room_list and as my_idx to inck and room_del.
     */
    String str;

    private ChatAdapter mAdapter;
    /**
     * Replaced by a new list on each room_list answer. Positions coming from the adapter index
     * into the list that the current adapter was built on.
     */
    List<ChatData> data = new ArrayList<>();

    @Override
    public void onBackPressed() {
        // Back is MainActivity's, as on the people tab.
        if (MainActivity.sInstance != null)
            MainActivity.sInstance.onBackPressed();
        else
            super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        ButterKnife.bind(this);
        aQuery = new AQuery(this);
        str = PrefUtil.getStr(PrefKindStr.IDX);
        // Dialogs are built on the TabActivity that hosts this tab.
        ctw = new ContextThemeWrapper(getParent(), R.style.AlertDialogTheme);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                setConn();
                // setConn only starts the request, so the spinner is cleared at once rather than
                // when the answer arrives.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
        // The first load runs here. Later loads come only from pull-to-refresh and the rere
        // button, not from onResume.
        setConn();
    }

    /**
     * Fetches my rooms (room_list, parallel arrays sent as JSON strings) into a fresh list. No room
     * or an unreadable answer shows the ref panel instead of the list.
     */
    public void setConn() {
        Map<String, String> params = new HashMap<>();
        params.put("my_idxa", str);
        aQuery.ajax(Constant.room_list, params, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                // A new list rather than a cleared one, so the old adapter keeps its own rows
                // until setAdapter below swaps it.
                data = new ArrayList<>();
                try {
                    JSONObject json = new JSONObject(object);
                    JSONArray roomIdxArr = new JSONArray(json.getString("room_idx"));
                    JSONArray roomArr = new JSONArray(json.getString("room"));
                    JSONArray friendArr = new JSONArray(json.getString("friend_idx"));
                    JSONArray nameArr = new JSONArray(json.getString("nickname"));
                    JSONArray profileArr = new JSONArray(json.getString("profile"));
                    JSONArray lastArr = new JSONArray(json.getString("last_chat"));
                    JSONArray timeArr = new JSONArray(json.getString("last_time"));
                    JSONArray readArr = new JSONArray(json.getString("reaadread"));
                    // The row count comes from nickname, and every other array is read at the same
                    // index, so a shorter array throws. For example, five nicknames with four
                    // room_idx entries fail at i = 4, and the catch empties the whole list.
                    for (int i = 0; i < nameArr.length(); i++) {
                        ChatData row = new ChatData();
                        row.room_idx = roomIdxArr.getString(i);
                        row.room = roomArr.getString(i);
                        row.friend_idx = friendArr.getString(i);
                        row.name = nameArr.getString(i);
                        row.Image = profileArr.getString(i);
                        row.last = lastArr.getString(i);
                        row.time = timeArr.getString(i);
                        // getInt accepts numbers or numeric strings. Any other value in reaadread
                        // also ends in the catch.
                        row.unread = readArr.getInt(i);
                        data.add(row);
                    }
                } catch (JSONException e) {
                    // A partly read answer is dropped, so the screen never shows half the rooms.
                    // The empty list then brings up the ref panel below.
                    data.clear();
                }
                // A new adapter is built on every answer instead of a notify, because data is a
                // new list object each time.
                mAdapter = new ChatAdapter(ChatActivity.this, data);
                mRecyclerView.setAdapter(mAdapter);
                mSwipeRefreshLayout.setVisibility(data.isEmpty() ? View.GONE : View.VISIBLE);
                ref.setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Retry from the empty panel.
     */
    @OnClick(R.id.rere)
    public void Onre() {
        setConn();
    }

    /**
     * Opens the room as the friend list does: inck, then ChattingActivity with the six extras.
     */
    @Override
    public void onMethodCallback(int pos) {
        // The row is taken before the request and captured. The room that opens is therefore the
        // one tapped, even if a refresh replaces data before inck answers.
        final ChatData row = data.get(pos);
        Map<String, String> params = new HashMap<>();
        params.put("room_idx", row.room_idx);
        params.put("my_idx", str);
        // The room opens in this callback whatever inck returns. Neither status nor body is read.
        aQuery.ajax(Constant.inck, params, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                Intent intent = new Intent(ChatActivity.this, ChattingActivity.class);
                intent.putExtra("friend_name", row.name);
                intent.putExtra("friend_profile", row.Image);
                intent.putExtra("room_name", row.room);
                intent.putExtra("room_idx", row.room_idx);
                intent.putExtra("friend_idx", row.friend_idx);
                intent.putExtra("push", "no");
                // An unread room is read now: one less on the chat badge.
                int nowBadge = PrefUtil.getInt(PrefKindInt.BADGE_CHAT);
                // Example: a badge of 3 and an unread room give 2. A badge of 0 is left at 0.
                if (row.unread > 0 && nowBadge != 0) {
                    PrefUtil.setInt(PrefKindInt.BADGE_CHAT, nowBadge - 1);
                }
                startActivity(intent);
            }
        });
    }

    /**
     * Leaves the room after a confirm (room_del); it leaves my list.
     */
    @Override
    public void onLongCallback(final int pos) {
        // pos is fixed at the long press and is used both for the request and for the removal in
        // its callback.
        AlertDialog.Builder builder = new AlertDialog.Builder(ctw);
        builder.setTitle(data.get(pos).name);
        builder.setMessage(R.string.chat_leave_confirm);
        builder.setPositiveButton(R.string.chat_leave, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Map<String, String> params = new HashMap<>();
                params.put("room_idx", data.get(pos).room_idx);
                params.put("my_idx", str);
                aQuery.ajax(Constant.room_del, params, String.class, new AjaxCallback<String>() {
                    @Override
                    public void callback(String url, String object, AjaxStatus status) {
                        Toast.makeText(ChatActivity.this, R.string.chat_left, Toast.LENGTH_SHORT).show();
                        // delete removes the row from the list shared with the adapter, so
                        // data.isEmpty() below already sees the removal. Leaving the last room
                        // shows the ref panel without a reload.
                        mAdapter.delete(pos);
                        if (data.isEmpty()) {
                            mSwipeRefreshLayout.setVisibility(View.GONE);
                            ref.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        });
        // Cancel has no listener. The dialog just closes and nothing is sent.
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }
}
