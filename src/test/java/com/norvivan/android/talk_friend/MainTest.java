/*
 * Robolectric tests that drive MainActivity, the five-tab main screen, against an in-process
 * TalkServer reached through AppDriver. Each test makes members with member, signs one in and
 * builds the screen with open, then checks tab views, dialogs, PrefUtil values and what the server
 * reports back through post. Holding the TalkServer.store() monitor keeps server replies from
 * arriving, so a test can see what the screen draws before any answer lands. drain runs answers
 * left over from earlier tests first. The helpers read badges, background resource ids, row text
 * and a faked GPS fix, and runWorker runs the location job directly.
 */
package com.norvivan.android.talk_friend;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkerParameters;
import androidx.work.impl.WorkManagerImpl;

import com.norvivan.android.talk_friend.friend.BadgeView;
import com.norvivan.android.talk_friend.people.PeopleActivity;
import com.norvivan.android.talk_friend.util.location.LocationWorker;
import com.norvivan.android.talk_friend.util.state.PrefKindInt;
import com.norvivan.android.talk_friend.util.state.PrefKindStr;
import com.norvivan.android.talk_friend.util.state.PrefUtil;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.server.TalkServer;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    @Before
    public void setUp() {
        // Every test starts from whatever AppDriver.setUp prepares, so cached counts and the
        // signed-in member from a previous test do not carry over.
        AppDriver.setUp();
    }

    /** The main screen of member idx, opened on tab (the "tab" extra). */
    public static ActivityController<MainActivity> open(String idx, int tab) {
        // The sign-in has to come before the build, because setup() takes the activity through
        // create, start and resume at once and it reads the member then.
        AppDriver.signIn(idx);
        return Robolectric.buildActivity(MainActivity.class,
                new Intent(getApplication(), MainActivity.class).putExtra("tab", tab)).setup();
    }

    static String member(String nickname) {
        // Only the nickname varies between members made here; the returned value is the member
        // idx, which tests also pass to Integer.parseInt for store calls.
        return AppDriver.newMember(nickname, "여자", "1995", "한국", "서울");
    }

    /** The count shown on a tab view, or null when it shows none. */
    public static String badge(View tab) {
        // The instanceof test sits in the loop condition, so a tab view that is not a group, such
        // as a plain indicator TextView, gives null without any cast.
        for (int i = 0; tab instanceof ViewGroup && i < ((ViewGroup) tab).getChildCount(); i++) {
            View v = ((ViewGroup) tab).getChildAt(i);
            // A BadgeView that is present but not VISIBLE is skipped, so a hidden badge and no
            // badge both read as null.
            if (v instanceof BadgeView && v.getVisibility() == View.VISIBLE) {
                return ((BadgeView) v).getText().toString();
            }
        }
        return null;
    }

    public static int image(View v) {
        // This is the drawable resource the background was inflated from, which lets tests compare
        // it with R.drawable ids; a view with no background would fail here.
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    /** friend/view as member viewer gets it about idx. */
    static String seen(String viewer, String idx, String key) {
        try {
            // idx is the member being looked at and my_idx is the viewer. A reply that is not
            // JSON, or that lacks key, becomes an AssertionError, so callers need not declare
            // JSONException.
            return new JSONObject(AppDriver.post("/friend/view", "idx", idx, "my_idx", viewer)).getString(key);
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets in answers still on their way to earlier tests' screens (they use the static tabHost). */
    public static void drain() throws InterruptedException {
        // The sleep gives background threads time to post their replies, and idle then runs
        // everything queued on the main looper before the caller goes on.
        Thread.sleep(100);
        shadowOf(getMainLooper()).idle();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static AlertDialog newDialog(Dialog before) {
        // Pass the dialog that was latest before the action. Waiting for a different one means a
        // dialog left over from an earlier step or loop pass is never taken for the new one.
        AppDriver.waitFor("a dialog", () -> ShadowDialog.getLatestDialog() != before);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Row i of the people list, as the list shows it. */
    static View peopleRow(MainActivity main, int i) {
        // The list lives in the PeopleActivity hosted in main's tabs, and the wait ends once the
        // adapter holds more than i items.
        RecyclerView list = AppDriver.hostedIn(main, PeopleActivity.class).findViewById(R.id.fishPriceList);
        AppDriver.waitFor("the people list", () -> list.getAdapter().getItemCount() > i);
        // The view holder is created and bound by hand instead of being read from the laid-out
        // list, so the row's text is there even if the RecyclerView has laid out no children.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(i));
        list.getAdapter().bindViewHolder(row, i);
        return row.itemView;
    }

    /** The device's last location, with location permission granted. */
    static LocationManager locate(double latitude, double longitude) {
        // The permission is granted first, so any code that reads the location sees it allowed.
        shadowOf(getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = getApplication().getSystemService(LocationManager.class);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(latitude);
        l.setLongitude(longitude);
        // Only the GPS provider gets a fix. The manager is returned so the caller can later switch
        // location off.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
        return lm;
    }

    @Test
    public void tabsStartOnTheExtraSwapPressedImagesAndComeBackToFriendOrChat() throws Exception {
        // Holding the store keeps the badge answers from arriving and redrawing the tabs, so only
        // setTab's backgrounds are checked here.
        String me = member("탭");
        // The server answers nothing while its state is held: the tabs are as setTab left them.
        synchronized (TalkServer.store()) {
            // drain runs inside the lock, so answers meant for earlier tests' screens land before
            // this screen opens.
            drain();
            ActivityController<MainActivity> c = open(me, 2);
            TabWidget tabs = c.get().getTabHost().getTabWidget();
            assertEquals(5, tabs.getTabCount());
            assertEquals(2, c.get().getTabHost().getCurrentTab());
            // Before any tap, tab i shows selector i, even though tab 2 is the open one.
            int[] images = {R.drawable.img_seletor1, R.drawable.img_seletor2, R.drawable.img_seletor3,
                    R.drawable.img_seletor4, R.drawable.img_seletor5};
            for (int i = 0; i < 5; i++) {
                assertEquals(images[i], image(tabs.getChildAt(i)));
            }

            // Once tapped, the selected tab gets its fixed _p image and the tab it replaced gets
            // its _n image; selecting tab 2 again swaps both back.
            tabs.getChildAt(1).performClick();
            assertEquals(1, c.get().getTabHost().getCurrentTab());
            assertEquals(R.drawable.navi_bt_2_p, image(tabs.getChildAt(1)));
            assertEquals(R.drawable.navi_bt_3_n, image(tabs.getChildAt(2)));
            tabs.getChildAt(2).performClick();
            assertEquals(R.drawable.navi_bt_2_n, image(tabs.getChildAt(1)));
            assertEquals(R.drawable.navi_bt_3_p, image(tabs.getChildAt(2)));
            // The selected index is stored under PrefKindInt.TAB: 2 here, the tab tapped last.
            assertEquals(2, PrefUtil.getInt(PrefKindInt.TAB));

            tabs.getChildAt(3).performClick();
            // With tab 3 selected, a stop and restart keeps the same activity and starts nothing.
            c.pause().stop().restart();
            assertFalse(c.get().isFinishing());
            assertNull(AppDriver.nextStarted());

            tabs.getChildAt(1).performClick();
            // With tab 1 selected, the restart finishes this activity and starts MainActivity
            // again with "tab" set to 1.
            c.pause().stop().restart();
            assertTrue(c.get().isFinishing());
            Intent again = AppDriver.nextStarted();
            assertEquals(MainActivity.class.getName(), again.getComponent().getClassName());
            assertEquals(1, again.getIntExtra("tab", -1));
        }
    }

    @Test
    public void badgesShowCachedCountsThenTheServersAndClearWhenThereAreNone() throws Exception {
        String me = member("배지");
        // Three requests, the last one read; three rooms with a message, all but the first read.
        String other = null;
        for (int i = 0; i < 3; i++) {
            AppDriver.post("/friend/ask_insert", "my_idx", other = member("신청"), "friend_idx", me, "message", "안녕");
            // The regex keeps the digits after "room_idx": in the raw reply; for ..."room_idx":12}
            // it gives "12".
            String room = AppDriver.post("/chatroom/room_insert", "my_idx", other, "friend_idx", me).replaceAll(".*\"room_idx\":(\\d+).*", "$1");
            AppDriver.post("/chatroom/last_chat_insert", "my_idx", other, "room_idx", room, "message", "안녕");
            // Rooms 2 and 3 get inck from me and room 1 does not, so the server's chat count
            // should be 1. Three requests with one read give a friend count of 2.
            if (i > 0) {
                AppDriver.post("/chatroom/inck", "my_idx", me, "room_idx", room);
            }
        }
        AppDriver.post("/friend/ask_read", "my_idx", me, "friend_idx", other);
        // The cached 5 differs from the server's 2, so a badge reading 5 can only have come from
        // the cache.
        PrefUtil.setInt(PrefKindInt.BADGE_FRIEND, 5);
        MainActivity main;
        // The server answers nothing while its state is held: what shows then is the cache.
        synchronized (TalkServer.store()) {
            drain();
            main = open(me, 2).get();
            assertEquals("5", badge(main.getTabHost().getTabWidget().getChildAt(1)));
            // Nothing is cached for chat in this test, so that tab shows no badge.
            assertNull(badge(main.getTabHost().getTabWidget().getChildAt(2)));
        }
        TabWidget tabs = main.getTabHost().getTabWidget();
        AppDriver.waitFor("the server's counts", () -> "2".equals(badge(tabs.getChildAt(1))) && "1".equals(badge(tabs.getChildAt(2))));
        assertEquals(2, PrefUtil.getInt(PrefKindInt.BADGE_FRIEND));
        assertEquals(1, PrefUtil.getInt(PrefKindInt.BADGE_CHAT));
        // The chat tab, open, still shows as pressed once the counts are drawn.
        assertEquals(R.drawable.img_seletor3, image(tabs.getChildAt(2)));
        assertTrue(tabs.getChildAt(2).isSelected());

        // No requests and no rooms: both cached counts go.
        TabWidget none = open(member("배지없음"), 0).get().getTabHost().getTabWidget();
        AppDriver.waitFor("the badges to clear", () -> PrefUtil.getInt(PrefKindInt.BADGE_FRIEND) == 0
                && PrefUtil.getInt(PrefKindInt.BADGE_CHAT) == 0);
        assertNull(badge(none.getChildAt(1)));
        assertNull(badge(none.getChildAt(2)));
    }

    @Test
    public void withNoNetworkTheMainScreenStaysOpenAndDropsTheCachedBadges() {
        String me = member("오프라인");
        // The nonzero cached counts let the test show that a failed load clears them and does not
        // keep them.
        PrefUtil.setInt(PrefKindInt.BADGE_FRIEND, 3);
        PrefUtil.setInt(PrefKindInt.BADGE_CHAT, 2);
        MainActivity[] main = {null};
        // url_time, select_pay2, select_singo, ask_send_list, room_list, and the market lookup
        // (its connection tries twice)
        AppDriver.offline(7, () -> main[0] = open(me, 0).get());
        assertFalse(main[0].isFinishing());
        assertEquals(0, PrefUtil.getInt(PrefKindInt.BADGE_FRIEND) + PrefUtil.getInt(PrefKindInt.BADGE_CHAT));
        assertNull(badge(main[0].getTabHost().getTabWidget().getChildAt(1)));
        assertNull(badge(main[0].getTabHost().getTabWidget().getChildAt(2)));
    }

    @Test
    public void suspendedMemberSeesThreeDayOrPermanentMessageAndItsOnlyButtonCloses() {
        Dialog before = ShadowDialog.getLatestDialog();
        // Kind 1 is passed to the store's suspend for the three-day message and kind 2 for the
        // permanent one. A new member is used on each pass, so the first suspension does not
        // affect the second.
        for (int kind : new int[]{1, 2}) {
            String me = member("정지" + kind);
            TalkServer.store().suspend(Integer.parseInt(me), kind);
            MainActivity main = open(me, 0).get();
            AlertDialog dialog = newDialog(before);
            // The next pass must wait for a dialog newer than this one.
            before = dialog;
            assertEquals(main.getString(kind == 1 ? R.string.stop_for_three_days : R.string.stop_for_all_days),
                    text(dialog.getWindow().getDecorView(), android.R.id.message));
            // The dialog can't be cancelled and its negative button is GONE, so the positive
            // button is the only way out, and tapping it finishes the screen.
            assertFalse(shadowOf(dialog).isCancelable());
            assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(getMainLooper()).idle();
            assertTrue(main.isFinishing());
        }
    }

    @Test
    public void updatePromptOnlyWhenTheMarketsWholeVersionIsNewer() throws Exception {
        try {
            // The market version is set as a system property before the screen opens, so the
            // market lookup made on open reads 2.1; with it the screen shows new_update_msg.
            System.setProperty("talkserver.market_version", "2.1");
            Dialog before = ShadowDialog.getLatestDialog();
            MainActivity main = open(member("업데이트"), 0).get();
            AlertDialog dialog = newDialog(before);
            assertEquals(main.getString(R.string.new_update_msg), text(dialog.getWindow().getDecorView(), android.R.id.message));
            // Accepting starts an ACTION_VIEW intent for this package's market details page.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(getMainLooper()).idle();
            Intent market = AppDriver.nextStarted();
            assertEquals(Intent.ACTION_VIEW, market.getAction());
            assertEquals("market://details?id=" + main.getPackageName(), market.getDataString());

            System.setProperty("talkserver.market_version", "1.9");
            before = ShadowDialog.getLatestDialog();
            MainActivity same = open(member("최신"), 0).get();
            // Waiting up to ten seconds for MarketThread and idling the looper means "no dialog"
            // is checked after the lookup ends and after anything it posted has run, not just too
            // early.
            same.MarketThread.join(10_000);
            shadowOf(getMainLooper()).idle();
            assertEquals(before, ShadowDialog.getLatestDialog());
        } finally {
            // The property is cleared in finally, so later tests see no market version even when
            // an assertion here fails.
            System.clearProperty("talkserver.market_version");
        }
    }

    @Test
    public void openingTheMainScreenShowsOthersIWasJustConnected() {
        String me = member("접속");
        String other = member("보는이");
        // Before the member opens the main screen, another viewer sees the connect time as "오래 전".
        assertEquals("오래 전", seen(other, me, "connect"));
        open(me, 0);
        // Opening the main screen is enough to update the connect time, and the people list then
        // shows the same "방금 전" for that member.
        AppDriver.waitFor("update_connect", () -> seen(other, me, "connect").equals("방금 전"));
        View row = peopleRow(open(other, 0).get(), 0);
        assertEquals("접속", text(row, R.id.textFishName));
        assertEquals("방금 전", text(row, R.id.textTime));
    }

    @Test
    public void mainScreenStoresAndSendsTheDeviceLocationSoOthersSeeTheDistance() {
        // The fix is set before the member opens the screen, so open stores it. Preferences keep
        // the coordinates as strings in the same form they were given.
        locate(37.5665, 126.978);
        String seoul = member("서울");
        String busan = member("부산");
        open(seoul, 0);
        assertEquals("37.5665", PrefUtil.getStr(PrefKindStr.LATITUDE));
        assertEquals("126.978", PrefUtil.getStr(PrefKindStr.LONGITUDE));
        AppDriver.waitFor("update_gps", () -> seen(busan, seoul, "latitude").equals("37.5665"));

        // The viewer's own fix is moved before the list opens, so the distance is measured from
        // this point to the first member's stored one; the row shows 325km for these two points.
        LocationManager lm = locate(35.1796, 129.0756);
        View row = peopleRow(open(busan, 0).get(), 0);
        assertEquals("서울", text(row, R.id.textFishName));
        assertEquals("325km", text(row, R.id.textDistance));

        // Location off: the settings screen is asked for.
        shadowOf(lm).setLocationEnabled(false);
        // A new member opens with location turned off, and the activity asks for an IntentSender
        // with request code 123.
        assertEquals(123, shadowOf(open(member("위치꺼짐"), 0).get()).getLastIntentSenderRequest().requestCode);
    }

    static ListenableWorker.Result runWorker() {
        // WorkerParameters is built by hand with a random id, empty input, no tags and run attempt
        // 0, so the worker can run without WorkManager scheduling it.
        LocationWorker worker = new LocationWorker(getApplication(), new WorkerParameters(
                UUID.randomUUID(), Data.EMPTY, Collections.emptyList(), null, 0, null, null, null, null, null));
        ListenableWorker.Result[] result = {null};
        // doWork runs on its own thread while waitFor polls on the test thread until that thread
        // ends, and the array carries the result out of the lambda.
        Thread t = new Thread(() -> result[0] = worker.doWork());
        t.start();
        AppDriver.waitFor("the location worker", () -> !t.isAlive());
        return result[0];
    }

    @Test
    public void locationJobIsKeptEveryFifteenMinutesAndSendsTheLocationOrRetries() throws Exception {
        locate(33.4996, 126.5312);
        String me = member("제주");
        String other = member("보는이");
        AppDriver.signIn(me);
        // Signed in as a member with a fix, the worker succeeds, stores the latitude and sends the
        // longitude to the server.
        assertEquals(ListenableWorker.Result.success(), runWorker());
        assertEquals("33.4996", PrefUtil.getStr(PrefKindStr.LATITUDE));
        assertEquals("126.5312", seen(other, me, "longitude"));
        AppDriver.signIn("0");
        // Signed in as "0", the same worker returns retry and not failure.
        assertEquals(ListenableWorker.Result.retry(), runWorker());

        open(me, 0);
        WorkManagerImpl wm = WorkManagerImpl.getInstance(getApplication());
        // Opening the screen enqueues unique work named "locationJob", whose interval is 15
        // minutes.
        String job = wm.getWorkInfosForUniqueWork("locationJob").get().get(0).getId().toString();
        assertEquals(TimeUnit.MINUTES.toMillis(15), wm.getWorkDatabase().workSpecDao().getWorkSpec(job).intervalDuration);
        open(me, 0);
        // A second open keeps the same job: there is still one entry and its id is the same.
        List<WorkInfo> kept = wm.getWorkInfosForUniqueWork("locationJob").get();
        assertEquals(1, kept.size());
        assertEquals(job, kept.get(0).getId().toString());
    }

    @Test
    public void freeMembersSeeAdsAndCloseOnASecondBackWithinASecondPaidOnesAtOnce() {
        MainActivity main = open(member("무료"), 0).get();
        LinearLayout ad = main.findViewById(R.id.adView);
        // Ads load in the background, so the wait covers both the banner being added to adView and
        // the interstitial being loaded.
        AppDriver.waitFor("the ads", () -> ad.getChildCount() == 1 && main.fb_interstitialAd != null
                && main.fb_interstitialAd.isAdLoaded());
        assertTrue(ad.getChildAt(0) instanceof com.facebook.ads.AdView);
        main.onBackPressed();
        // 1100 ms passes after the first back press, which is more than the one-second window, so
        // the second press counts as a first press again and the screen stays open.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1100));
        main.onBackPressed();
        shadowOf(getMainLooper()).idle();
        assertFalse(main.isFinishing());
        // This press comes right after the previous one, so it closes the app, but only through
        // the interstitial, and that is why the test waits.
        main.onBackPressed();
        AppDriver.waitFor("the interstitial to close the app", main::isFinishing);

        String paid = member("유료");
        // pay_ok2 is set to 1 in the store before opening, and the screen learns it from the
        // select_pay2 reply.
        TalkServer.store().setPayOk2(Integer.parseInt(paid), 1);
        MainActivity free = open(paid, 0).get();
        AppDriver.waitFor("select_pay2", () -> free.pay_ok2 == 1);
        assertEquals(0, ((LinearLayout) free.findViewById(R.id.adView)).getChildCount());
        // For the paid member no banner is added, and two back presses in a row finish the screen
        // at once, with nothing to wait for.
        free.onBackPressed();
        free.onBackPressed();
        assertTrue(free.isFinishing());
    }
}
