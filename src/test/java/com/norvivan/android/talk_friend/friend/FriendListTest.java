/*
 * Robolectric tests for the friend tab's three lists: friends (IngActivity), sent requests
 * (SendActivity) and received requests (ReceiveActivity). Each list is hosted in FriendActivity,
 * which is itself hosted in MainActivity's tab 1. Server state is built with direct posts and act,
 * then list signs a member in, opens the chosen inner tab and waits until rows load or the empty
 * panel shows. Rows are read with cell and menus are picked with pick, and results are checked in
 * started intents, toasts and replies from the server. Helpers such as open, click, act, until and
 * started come in through static imports.
 */
package com.norvivan.android.talk_friend.friend;

import static com.norvivan.android.talk_friend.AppDriver.*;
import static com.norvivan.android.talk_friend.friend.ProfileViewTest.*;
import static com.norvivan.android.talk_friend.people.PeopleTest.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.InterstitialAdListener;
import com.norvivan.android.talk_friend.*;
import com.norvivan.android.talk_friend.chat.ChattingActivity;
import com.norvivan.android.talk_friend.state.TFApplication;
import com.norvivan.android.talk_friend.util.Constant;

import java.lang.reflect.Proxy;
import java.util.*;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class FriendListTest {

    @Before
    public void setUp() {
        // Each test starts from whatever AppDriver.setUp prepares.
        AppDriver.setUp();
    }

    /** Friend tab's list 0 (friends), 1 (sent) or 2 (received), as member me, once loaded. */
    static <T extends Activity> T list(String me, int tab, Class<T> cls) {
        signIn(me);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The main screen's tab 1 holds FriendActivity, and its own tab index (0 friends, 1 sent,
        // 2 received) picks the list.
        main.getTabHost().setCurrentTab(1);
        FriendActivity friends = hostedIn(main, FriendActivity.class);
        friends.getTabHost().setCurrentTab(tab);
        T list = hostedIn(friends, cls);
        // The wait ends on either outcome, a set adapter or a visible ref panel, so empty lists
        // return too.
        until(() -> rows(list).getAdapter() != null || list.findViewById(R.id.ref).isShown());
        return list;
    }

    static RecyclerView rows(Activity list) {
        return list.findViewById(R.id.fishPriceList);
    }

    static String cell(Activity list, int i, int id) {
        return text(row(rows(list), i), id);
    }

    /** Taps row i and picks item of its menu. */
    static void pick(Activity list, int i, int item) {
        row(rows(list), i).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
    }

    @Test
    public void twoMembersGoFromARequestToFriendsToAChatRoom() throws Exception {
        String me = member("나");
        String mina = member("미나");
        CheckActivity c = open(me, mina);
        click(c.findViewById(R.id.friend));
        c.friend_edit.setText("안녕");
        click(c.friend_okay);
        // Sending the request updates the point text shown in the CheckActivity, and the server's
        // view for mina carries the message.
        until(() -> text(c.myPoint).equals("내 포인트: 60"));
        assertEquals("안녕", view(mina, me).getString("message"));

        CheckActivity accept = open(mina, me);
        // mina accepts from her own CheckActivity for me, and ingview shows once the two are
        // friends.
        click(accept.findViewById(R.id.receive_okay));
        until(() -> accept.ingview.isShown());

        IngActivity friends = list(me, 0, IngActivity.class);
        until(() -> friends.fb_interstitialAd != null && friends.fb_interstitialAd.isAdLoaded());
        List<String> ad = new ArrayList<>();
        // A proxy listener records the name of each interstitial callback. Every call returns
        // null, since both branches of the ternary are null.
        friends.fb_interstitialAd.setAdListener((InterstitialAdListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {InterstitialAdListener.class}, (o, m, a) -> ad.add(m.getName()) ? null : null));
        // clickAds is set one below AdsClickCount, so the next chat opened from the list is the
        // one that shows the interstitial, and it resets the counter to 0.
        TFApplication.clickAds = Constant.AdsClickCount - 1;
        assertEquals("미나", cell(friends, 0, R.id.textFishName));
        pick(friends, 0, 1);
        Bundle extras = started(ChattingActivity.class).getExtras();
        JSONObject room = new JSONObject(post("/chatroom/room_list", "my_idxa", me));
        // The six extras are joined in order and compared with the same fields from room_list, so
        // one assert checks them all.
        assertEquals("미나" + mina + "no" + room.getJSONArray("profile").get(0) + room.getJSONArray("room").get(0)
                + room.getJSONArray("room_idx").get(0), extras.getString("friend_name") + extras.getString("friend_idx")
                + extras.getString("push") + extras.getString("friend_profile") + extras.getString("room_name") + extras.getString("room_idx"));
        // Every AdsClickCount-th profile or chat opened from the lists shows the interstitial.
        assertEquals(List.of("onInterstitialDisplayed", "onInterstitialDismissed"), ad);
        assertEquals(0, TFApplication.clickAds);
    }

    @Test
    public void sentRowsShowRejectedAndReadAndAWithdrawnFriendIsDeleted() throws Exception {
        String me = member("나");
        String[] to = new String[3];
        for (int i = 0; i < 3; i++) {
            // Three requests go out from me, one to each new member. to[1] then reads its request
            // and to[2] denies its own.
            act("/friend/ask_insert", me, to[i] = member("받" + i));
        }
        act("/friend/ask_read", to[1], me);
        act("/friend/ask_deny", to[2], me);
        SendActivity sent = list(me, 1, SendActivity.class);
        // The newest request is at the top: row 0 is 받2 with 거절됨, row 1 shows 읽음 and row 2's deny
        // text is empty, which leaves the trailing space in "받2 거절됨 읽음 ".
        assertEquals("받2 거절됨 읽음 ", cell(sent, 0, R.id.textFishName) + " " + cell(sent, 0, R.id.deny) + " "
                + cell(sent, 1, R.id.deny) + " " + cell(sent, 2, R.id.deny));
        // The bottom row is the oldest request, and tapping it opens CheckActivity for to[0].
        row(rows(sent), 2).performClick();
        assertEquals(to[0], started(CheckActivity.class).getStringExtra("friend_idx"));

        String gone = member("떠남");
        act("/friend/friend_insert", me, gone);
        post("/setting/del_member", "idx", gone);
        IngActivity friends = list(me, 0, IngActivity.class);
        // A friend who has left shows as 탈퇴한 회원, and menu item 1 deletes that friend.
        assertEquals("탈퇴한 회원", cell(friends, 0, R.id.textFishName));
        pick(friends, 0, 1);
        until(() -> rows(friends).getAdapter().getItemCount() == 0);
        assertEquals("삭제되었습니다.", ShadowToast.getTextOfLatestToast());
        // After the delete the server has no friends for me and answers result "false".
        assertEquals("{\"result\":\"false\"}", post("/friend/friend_list", "idx", me));
    }

    @Test
    public void emptyListShowsItsPanelAndRetryAndRefreshLoadAgain() throws Exception {
        String me = member("나");
        ReceiveActivity received = list(me, 2, ReceiveActivity.class);
        // The empty list hides the swipe layout and shows the toast.
        assertFalse(received.mSwipeRefreshLayout.isShown());
        assertEquals("받은 친구 신청이 없습니다.", ShadowToast.getTextOfLatestToast());

        String a = member("가");
        act("/friend/ask_insert", a, me);
        // Tapping rere after a request arrives loads the list, which shows the requester's row
        // marked new in momo.
        click(received.findViewById(R.id.rere));
        until(() -> received.mSwipeRefreshLayout.isShown());
        assertFalse(received.ref.isShown());
        assertEquals("가 new", cell(received, 0, R.id.textFishName) + " " + cell(received, 0, R.id.momo));

        act("/friend/ask_insert", member("나비"), me);
        act("/friend/ask_read", me, a);
        // The old adapter is kept so the wait can tell when the pull-to-refresh has put a new one
        // in place.
        Object before = rows(received).getAdapter();
        refresh(received.mSwipeRefreshLayout);
        until(() -> rows(received).getAdapter() != before);
        assertEquals("나비", cell(received, 0, R.id.textFishName));
        // 나비's newer request now comes first, and the read request below it no longer shows its
        // new mark.
        assertFalse(row(rows(received), 1).findViewById(R.id.momo).isShown());
    }

    @Test
    public void eachListThatFailsToLoadShowsItsPanelAndRetryBringsItBack() throws Exception {
        String me = member("나");
        String[] names = {"친구", "받는이", "보낸이"};
        act("/friend/friend_insert", me, member(names[0]));
        act("/friend/ask_insert", me, member(names[1]));
        act("/friend/ask_insert", member(names[2]), me);
        // The FriendActivity is reached as the parent of the list that list() opened, so the same
        // host is reused for every inner tab.
        FriendActivity friends = (FriendActivity) list(me, 0, IngActivity.class).getParent();
        List<Class<? extends Activity>> lists = List.of(IngActivity.class, SendActivity.class, ReceiveActivity.class);
        for (int i = 0; i < 3; i++) {
            Class<? extends Activity> cls = lists.get(i);
            friends.getTabHost().setCurrentTab(i);
            // drain runs before going offline, so late answers from the first load can't use up
            // the failures offline allows.
            MainTest.drain();
            Activity[] list = {null};
            // select_pay2 and the list, with no network
            offline(2, () -> list[0] = hostedIn(friends, cls));
            // A failed load shows no dialog; only the list's own ref panel appears.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertTrue(list[0].findViewById(R.id.ref).isShown());
            // Retrying once the network is back loads the list, and its first row is the member
            // set up for that list.
            click(list[0].findViewById(R.id.rere));
            until(() -> rows(list[0]).isShown());
            assertFalse(list[0].findViewById(R.id.ref).isShown());
            assertEquals(names[i], cell(list[0], 0, R.id.textFishName));
        }
    }

    @Test
    public void afterAFlaggedRowIsDeletedTheRowsBelowGetTheirOwnMenu() throws Exception {
        String me = member("나");
        String mina = member("미나");
        String gone = member("떠남");
        // Signed up but never got a nickname: the friends list leaves it out.
        String nameless = new JSONObject(post("/member/social_login", "uuid", UUID.randomUUID().toString(),
                "socialid", "google", "socialkey", UUID.randomUUID().toString())).getString("idx");
        // me befriends three members: mina, gone, who later leaves, and nameless, who never
        // appears in the list.
        for (String other : new String[] {mina, gone, nameless}) {
            act("/friend/friend_insert", me, other);
        }
        // Sent to x[0], then y[0]; received from x[1], then y[1]. The y members leave.
        String[] x = {member("보냄"), member("받음")};
        String[] y = {member("보내고떠남"), member("받고떠남")};
        act("/friend/ask_insert", me, x[0]);
        act("/friend/ask_insert", me, y[0]);
        act("/friend/ask_insert", x[1], me);
        act("/friend/ask_insert", y[1], me);
        for (String left : new String[] {gone, y[0], y[1]}) {
            post("/setting/del_member", "idx", left);
        }

        IngActivity friends = list(me, 0, IngActivity.class);
        // In each list, row 0 is the one flagged by a member who left, and menu item 1 deletes it.
        // The wait then expects exactly one row left.
        pick(friends, 0, 1);
        until(() -> rows(friends).getAdapter().getItemCount() == 1);
        row(rows(friends), 0).performClick();
        // After the delete, the remaining friend's menu has start_chat as item 1, the menu of a
        // normal friend and not that of the deleted row.
        assertEquals(friends.getString(R.string.start_chat), ((AlertDialog) ShadowDialog.getLatestDialog())
                .getListView().getAdapter().getItem(1).toString());

        for (int i = 0; i < 2; i++) {
            Class<? extends Activity> cls = i == 0 ? SendActivity.class : ReceiveActivity.class;
            Activity list = list(me, i + 1, cls);
            // Once the row of the member who left is deleted, tapping the remaining row opens
            // CheckActivity for x[0] in the sent list and for x[1] in the received list.
            pick(list, 0, 1);
            until(() -> rows(list).getAdapter().getItemCount() == 1);
            row(rows(list), 0).performClick();
            assertEquals(x[i], started(CheckActivity.class).getStringExtra("friend_idx"));
        }
    }
}
