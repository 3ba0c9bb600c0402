/*
 * Robolectric tests for the chat tab's room list (ChatActivity) and a single room
 * (ChattingActivity), run against the in-process server through AppDriver. Rooms and messages are
 * made with direct posts, the main screen is built for a signed-in member, tab 2 is selected and
 * its hosted ChatActivity is waited on. Robolectric does not launch started activities, so open
 * taps a row, takes the next started intent and builds the room from it. Results are checked both
 * on screen and in the server's room_list arrays, and PrefUtil values link the room, the main
 * screen's badge and the tab.
 */
package com.norvivan.android.talk_friend.chat;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.norvivan.android.talk_friend.AppDriver;
import com.norvivan.android.talk_friend.MainActivity;
import com.norvivan.android.talk_friend.R;
import com.norvivan.android.talk_friend.friend.BadgeView;
import com.norvivan.android.talk_friend.util.state.PrefKindInt;
import com.norvivan.android.talk_friend.util.state.PrefKindStr;
import com.norvivan.android.talk_friend.util.state.PrefUtil;

import java.time.Duration;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    @Before
    public void setUp() {
        // Each test starts from whatever AppDriver.setUp prepares.
        AppDriver.setUp();
    }

    static String member(String nickname) {
        // Only the nickname varies, and the returned value is the member's idx.
        return AppDriver.newMember(nickname, "여자", "1995", "한국", "서울");
    }

    /** The pair's room made as the friend list does (room_insert); returns its room_idx. */
    static String room(String me, String friend) throws JSONException {
        // Which member is my_idx matters: in a later test a's room_list keeps "안녕" after me leaves
        // a room that a made.
        return new JSONObject(AppDriver.post("/chatroom/room_insert", "my_idx", me, "friend_idx", friend)).getString("room_idx");
    }

    static void say(String room, String from, String message) {
        AppDriver.post("/chatroom/last_chat_insert", "room_idx", room, "my_idx", from, "message", message);
    }

    /** The server's room_list for idx (what every tab reads). */
    static JSONObject rooms(String idx) throws JSONException {
        // The request key is my_idxa, and the reply holds parallel arrays such as room_idx,
        // last_chat and reaadread, one entry per room.
        return new JSONObject(AppDriver.post("/chatroom/room_list", "my_idxa", idx));
    }

    static MainActivity main(String idx) {
        AppDriver.signIn(idx);
        // The screen is built with no "tab" extra, so the tests select the tab they need
        // themselves.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The chat tab of main, loaded. */
    static ChatActivity chatTab(MainActivity main) {
        main.getTabHost().setCurrentTab(2);
        ChatActivity tab = AppDriver.hostedIn(main, ChatActivity.class);
        // A null adapter means the room list has not loaded yet.
        AppDriver.waitFor("rooms", () -> tab.mRecyclerView.getAdapter() != null);
        return tab;
    }

    static View row(RecyclerView list, int i) {
        // findViewHolderForAdapterPosition only finds rows that are laid out, so the wait also
        // covers the list being drawn.
        AppDriver.waitFor("row " + i, () -> list.findViewHolderForAdapterPosition(i) != null);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Taps row i of the room list and builds the room it opens. */
    static ActivityController<ChattingActivity> open(ChatActivity tab, int i) {
        row(tab.mRecyclerView, i).performClick();
        Intent[] started = new Intent[1];
        // The assignment inside the condition keeps the first intent seen as started, so the tap's
        // intent is not lost between polls.
        AppDriver.waitFor("the room", () -> (started[0] = AppDriver.nextStarted()) != null);
        return Robolectric.buildActivity(ChattingActivity.class, started[0]).setup();
    }

    /** The count on MainActivity's chat tab, or null when none shows. */
    static String badge(MainActivity main) {
        // Child 2 of the tab widget is the chat tab.
        View tab = main.getTabHost().getTabWidget().getChildAt(2);
        for (int i = 0; tab instanceof ViewGroup && i < ((ViewGroup) tab).getChildCount(); i++) {
            View v = ((ViewGroup) tab).getChildAt(i);
            if (v instanceof BadgeView && v.getVisibility() == View.VISIBLE) {
                return ((BadgeView) v).getText().toString();
            }
        }
        return null;
    }

    @Test
    public void roomsShowNewestFirstWithUnreadMarksAndOpenTheRoom() throws JSONException {
        String me = member("민지"), a = member("서준"), b = member("하윤");
        ChatActivity tab = chatTab(main(me));
        // With no rooms, the ref panel shows in place of the list.
        assertTrue(tab.ref.isShown());
        assertFalse(tab.mSwipeRefreshLayout.isShown());

        // roomA is made by me and roomB by b, so the list holds rooms from both sides.
        String roomA = room(me, a), roomB = room(b, me);
        say(roomA, a, "안녕");
        say(roomB, b, "처음");
        say(roomB, b, "반가워");
        // Tapping rere reloads the list, which then shows the two rooms and hides the panel.
        tab.findViewById(R.id.rere).performClick();
        AppDriver.waitFor("two rooms", () -> tab.mRecyclerView.getAdapter().getItemCount() == 2);
        assertTrue(tab.mSwipeRefreshLayout.isShown());
        assertFalse(tab.ref.isShown());
        View first = row(tab.mRecyclerView, 0), second = row(tab.mRecyclerView, 1);
        // b's room, which has the latest message, comes first, with its last message "반가워" and 2
        // unread; a's room follows with 1 unread.
        assertEquals("하윤", text(first, R.id.textFishName));
        assertEquals("반가워", text(first, R.id.textType));
        assertEquals("2", text(first, R.id.chat_unread));
        assertEquals("서준", text(second, R.id.textFishName));
        assertEquals("1", text(second, R.id.chat_unread));

        ChattingActivity room = open(tab, 0).get();
        Intent in = room.getIntent();
        assertEquals("하윤", in.getStringExtra("friend_name"));
        assertEquals(roomB, in.getStringExtra("room_idx"));
        assertEquals(b, in.getStringExtra("friend_idx"));
        // A room opened from the list carries push "no", together with the friend's name, idx,
        // profile, the room name and the room idx.
        assertEquals("no", in.getStringExtra("push"));
        assertFalse(in.getStringExtra("room_name").isEmpty());
        assertTrue(in.getStringExtra("friend_profile").length() > 0);
        assertEquals("하윤", room.chatName.getText().toString());
        // Opening b's room zeroes its unread count on the server, while a's room keeps its 1.
        assertEquals("[0,1]", rooms(me).getJSONArray("reaadread").toString());
    }

    @Test
    public void leavingARoomAsksFirstThenDropsItFromMyListOnly() throws JSONException {
        String me = member("지호"), a = member("다온");
        say(room(a, me), a, "안녕");
        ChatActivity tab = chatTab(main(me));

        // A long press asks before leaving. NEGATIVE keeps the room, and the server still lists
        // one room for me afterwards.
        row(tab.mRecyclerView, 0).performLongClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(tab.getString(R.string.chat_leave_confirm), ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(1, rooms(me).getJSONArray("room_idx").length());

        row(tab.mRecyclerView, 0).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After confirming, the empty list shows the ref panel again, and the chat_left toast
        // appears.
        AppDriver.waitFor("the room left", () -> tab.ref.isShown());
        assertEquals(tab.getString(R.string.chat_left), ShadowToast.getTextOfLatestToast());
        assertEquals(0, rooms(me).getJSONArray("room_idx").length());
        // Leaving takes the room out of my room_list only; a still has it, with its last message.
        assertEquals("안녕", rooms(a).getJSONArray("last_chat").getString(0));
    }

    @Test
    public void twoMembersTalkBothWaysAndTheOthersBadgeShowsUntilOpened() throws JSONException {
        String a = member("수아"), b = member("도윤");
        String roomIdx = room(a, b);
        ActivityController<ChattingActivity> inA = open(chatTab(main(a)), 0);
        ChattingActivity roomA = inA.get();
        assertEquals(roomIdx, PrefUtil.getStr(PrefKindStr.ROOM));

        // Whitespace-only input shows the input_content toast and sends nothing, because the first
        // real send still leaves data with exactly one message.
        roomA.chatEdit.setText("  ");
        roomA.findViewById(R.id.chat_send).performClick();
        assertEquals(roomA.getString(R.string.input_content), ShadowToast.getTextOfLatestToast());
        shadowOf(getMainLooper()).idle();
        roomA.chatEdit.setText("안녕하세요");
        roomA.findViewById(R.id.chat_send).performClick();
        AppDriver.waitFor("my message", () -> roomA.data.size() == 1);
        assertEquals("", roomA.chatEdit.getText().toString());
        // My own messages are aligned to the end, and the check masks Gravity.END out of the row's
        // gravity.
        assertEquals(Gravity.END, ((LinearLayout) row(roomA.mRecyclerView, 0)).getGravity() & Gravity.END);
        assertEquals("안녕하세요", rooms(b).getJSONArray("last_chat").getString(0));

        MainActivity mainB = main(b);
        // b has not opened the room yet, so b's main screen shows 1 on the chat tab.
        AppDriver.waitFor("b's chat badge", () -> "1".equals(badge(mainB)));
        ChattingActivity roomB = open(chatTab(mainB), 0).get();
        // Opening the room clears the cached chat count.
        assertEquals(0, PrefUtil.getInt(PrefKindInt.BADGE_CHAT));
        AppDriver.waitFor("a's message", () -> roomB.data.size() == 1);
        assertEquals("안녕하세요", text(row(roomB.mRecyclerView, 0), R.id.chat_message));
        assertFalse(roomB.data.get(0).mine);
        roomB.chatEdit.setText("반가워요");
        roomB.findViewById(R.id.chat_send).performClick();
        AppDriver.waitFor("b's reply", () -> roomB.data.size() == 2);

        // a is still inside: the reply appears there and a's unread count stays 0
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ChattingActivity.CHECK_MS));
        AppDriver.waitFor("b's reply at a", () -> roomA.data.size() == 2);
        assertFalse(roomA.data.get(1).mine);
        // a is inside the room when the reply comes, so a's unread count for it stays 0.
        assertEquals(0, rooms(a).getJSONArray("reaadread").getInt(0));
        inA.pause();
        assertEquals("", PrefUtil.getStr(PrefKindStr.ROOM));

        // b opened the room: back on the main screen (MainActivity starts again) no badge shows
        MainActivity again = main(b);
        // The wait lasts until the chat tab's view is a ViewGroup, the only kind badge searches,
        // so a null result means no badge, not a tab that hasn't been redrawn yet.
        AppDriver.waitFor("b's rooms", () -> again.getTabHost().getTabWidget().getChildAt(2) instanceof ViewGroup);
        assertNull(badge(again));
        // a has left (roomout): b's next message counts as unread for a
        say(roomIdx, b, "있어요?");
        // Once a's room is paused, a message from b counts as unread for a again.
        assertEquals(1, rooms(a).getJSONArray("reaadread").getInt(0));
    }
}
