/*
 * Runs one open conversation. onCreate reads the room and the friend from the Intent extras and
 * attaches a ChattingAdapter to data, which is only ever appended to. Each checkChat asks
 * last_chat_check for messages after lastIdx and appends those with a higher idx. Sending posts to
 * last_chat_insert and then runs checkChat at once. onResume and onPause work as a pair: a resume
 * stores the room, posts roomin and starts polling; a pause stops polling, posts roomout and
 * clears the room.
 */
package com.norvivan.android.talk_friend.chat;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.bumptech.glide.Glide;
import com.norvivan.android.talk_friend.R;
import com.norvivan.android.talk_friend.util.Constant;
import com.norvivan.android.talk_friend.util.state.PrefKindStr;
import com.norvivan.android.talk_friend.util.state.PrefUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * A 1:1 chat room. While it is on screen the room is entered (roomin, PrefKindStr.ROOM) and its
 * new messages are fetched every CHECK_MS (last_chat_check after the last one shown); leaving the
 * screen posts roomout.
 */
public class ChattingActivity extends AppCompatActivity {
    /**
     * The next poll is scheduled 2000 ms after the previous request starts, whether or not that
     * request has answered.
     */
    static final int CHECK_MS = 2000;

    @BindView(R.id.fishPriceList)
    RecyclerView mRecyclerView;

    @BindView(R.id.chat_name)
    TextView chatName;

    @BindView(R.id.chat_profile)
    ImageView chatProfile;

    @BindView(R.id.chat_edit)
    EditText chatEdit;

    AQuery aQuery;
    String str;
    String room_idx;
    /**
     * The idx of the newest message shown. It starts at 0, so the first poll sends last_idx 0 and
     * adds every returned message with an idx above 0.
     */
    int lastIdx = 0;

    private ChattingAdapter mAdapter;
    List<ChattingData> data = new ArrayList<>();

    /**
     * Created in a field initializer while the activity is built on the main thread, so check and
     * its UI updates run on the main thread.
     */
    Handler handler = new Handler();
    Runnable check = new Runnable() {
        @Override
        public void run() {
            checkChat();
            // The runnable reschedules itself; only removeCallbacks in onPause ends the loop.
            handler.postDelayed(this, CHECK_MS);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chatting);
        ButterKnife.bind(this);
        aQuery = new AQuery(this);
        str = PrefUtil.getStr(PrefKindStr.IDX);
        room_idx = getIntent().getStringExtra("room_idx");

        chatName.setText(getIntent().getStringExtra("friend_name"));
        Glide.with(this).load(Constant.BASE_URL + getIntent().getStringExtra("friend_profile")).placeholder(R.drawable.a).error(R.drawable.a).bitmapTransform(new RoundedCornersTransformation(this, 8, 0, RoundedCornersTransformation.CornerType.ALL)).into(chatProfile);

        mAdapter = new ChattingAdapter(this, data);
        // data is the adapter's own list, so checkChat appends to it and notifies instead of
        // swapping adapters.
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The room is stored before roomin goes out and cleared after roomout, so the pref names
        // this room while the screen is resumed.
        PrefUtil.setStr(PrefKindStr.ROOM, room_idx);
        post(Constant.roomin);
        // Uses post, not postDelayed, so the first check runs right away and later ones follow
        // every CHECK_MS.
        handler.post(check);
    }

    @Override
    protected void onPause() {
        // Polling stops first, so no check runs after roomout.
        handler.removeCallbacks(check);
        post(Constant.roomout);
        PrefUtil.setStr(PrefKindStr.ROOM, "");
        super.onPause();
    }

    /** roomin / roomout {room_idx, my_idx}; the answer is not read. */
    private void post(String url) {
        Map<String, String> params = new HashMap<>();
        params.put("room_idx", room_idx);
        params.put("my_idx", str);
        aQuery.ajax(url, params, String.class, new AjaxCallback<String>());
    }

    /**
     * Appends the room's messages after the last one shown (parallel arrays sent as JSON strings,
     * oldest first). A reply that crosses a later one adds nothing twice: idx only grows.
     */
    public void checkChat() {
        Map<String, String> params = new HashMap<>();
        params.put("room_idx", room_idx);
        params.put("my_idx", str);
        params.put("last_idx", String.valueOf(lastIdx));
        aQuery.ajax(Constant.last_chat_check, params, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                // A malformed answer lands in the empty catch and changes nothing. lastIdx stays
                // the same, so the next poll asks again from the same point.
                try {
                    JSONObject json = new JSONObject(object);
                    JSONArray idxArr = new JSONArray(json.getString("idx"));
                    JSONArray senderArr = new JSONArray(json.getString("sender_idx"));
                    JSONArray messageArr = new JSONArray(json.getString("message"));
                    JSONArray timeArr = new JSONArray(json.getString("time"));
                    int before = data.size();
                    for (int i = 0; i < idxArr.length(); i++) {
                        // Example: with lastIdx 5 and idx [4, 6, 7], 4 is skipped, 6 and 7 are
                        // added, and lastIdx ends at 7.
                        if (idxArr.getInt(i) > lastIdx) {
                            ChattingData row = new ChattingData();
                            row.message = messageArr.getString(i);
                            row.time = timeArr.getString(i);
                            // The sender is compared as a string to my idx from prefs. Any other
                            // sender is shown on the left.
                            row.mine = senderArr.getString(i).equals(str);
                            data.add(row);
                            // lastIdx takes each added idx in turn, so it ends at the last one
                            // added.
                            lastIdx = idxArr.getInt(i);
                        }
                    }
                    // Example: with 10 rows before and 2 added, positions 10 and 11 are notified
                    // and the list scrolls to 11. When nothing is new, the list and scroll are
                    // left untouched.
                    if (data.size() > before) {
                        mAdapter.notifyItemRangeInserted(before, data.size() - before);
                        mRecyclerView.scrollToPosition(data.size() - 1);
                    }
                } catch (JSONException e) {
                }
            }
        });
    }

    /**
     * Sends the typed message (last_chat_insert), then shows it with the room's new messages. An
     * empty message is not sent.
     */
    @OnClick(R.id.chat_send)
    public void onClick(View v) {
        String message = chatEdit.getText().toString().trim();
        // The text is trimmed first, so a message of spaces alone counts as empty and only the
        // toast shows.
        if (message.isEmpty()) {
            Toast.makeText(this, R.string.input_content, Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("room_idx", room_idx);
        params.put("my_idx", str);
        params.put("message", message);
        aQuery.ajax(Constant.last_chat_insert, params, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                // The field is cleared whatever last_chat_insert answered. The sent text appears
                // only once checkChat brings it back from the server.
                chatEdit.setText("");
                checkChat();
            }
        });
    }
}
