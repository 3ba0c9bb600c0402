/*
 * Exercises the people tab hosted in MainActivity. It covers filtering by the signed-in member's
 * gender, country, city and birth-year settings, paging as the list reaches its end,
 * pull-to-refresh with ad rows, loss of network, and the heart toggle. open signs in a member
 * whose settings admit only women of one birth year in 영국/웨일스, and she creates such women, so each
 * test controls exactly what the list may show. Loads finish asynchronously, so checks wait
 * through until and row, which poll via AppDriver.waitFor while advancing the main looper.
 */
package com.norvivan.android.talk_friend.people;

import static android.os.Looper.getMainLooper;
import static com.norvivan.android.talk_friend.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.*;

import androidx.recyclerview.widget.*;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;


import com.facebook.ads.NativeAd;
import com.norvivan.android.talk_friend.*;
import com.norvivan.android.talk_friend.friend.CheckActivity;
import com.norvivan.android.talk_friend.util.state.*;

import java.lang.reflect.Field;
import java.time.*;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

import standin.server.TalkServer;

/** The people tab; its public helpers serve the friend tests too. */
@RunWith(RobolectricTestRunner.class)
public class PeopleTest {

    @Before
    public void setUp() {
        AppDriver.setUp();
    }

    /** The people tab of a member whose settings let through women born in year in 영국/웨일스. */
    static PeopleActivity open(String year) {
        // Waits for the loading dialog to close before handing the tab back.
        signInSeeking(year);
        PeopleActivity p = tab();
        until(() -> !p.pdLoading.isShowing());
        return p;
    }

    /**
     * The signed-in member is a man, so the 여자 filter set below excludes his own profile.
     */
    static void signInSeeking(String year) {
        String me = newMember("나", "남자", "1990", "한국", "서울");
        for (String[] kv : new String[][] {{"gender", "여자"}, {"country", "영국"}, {"location", "웨일스"}}) {
            post("/setting/update_select_" + kv[0], "idx", me, "select_" + kv[0], kv[1]);
        }
        // Both ends of the age range take year, so only that one birth year passes.
        post("/setting/update_select_age_range", "idx", me, "select_age_y", year, "select_age_o", year);
        signIn(me);
    }

    static PeopleActivity tab() {
        // hostedIn returns the PeopleActivity that the freshly built MainActivity hosts.
        return hostedIn(Robolectric.buildActivity(MainActivity.class).setup().get(), PeopleActivity.class);
    }

    static String she(String nickname, String year) {
        return newMember(nickname, "여자", year, "영국", "웨일스");
    }

    @Test
    public void emptyPanelRetriesThenGridShowsWhomMySettingsLetThroughAndOpensAProfile() throws Exception {
        // Nobody matches 1941 yet, so the grid is hidden and the empty-list toast shows.
        PeopleActivity p = open("1941");
        assertEquals(View.GONE, p.yeslist.getVisibility());
        assertEquals("목록이 없습니다.", ShadowToast.getTextOfLatestToast());

        String mina = she("미나", "1941");
        // Mina gets a position of 52.0, 0.0 and is marked connected, which produces "방금 전" and the
        // distance checked below.
        post("/member/update_gps", "my_idx", mina, "latitude", "52.0", "longitude", "0.0");
        post("/member/update_connect", "idx", mina);
        // Each of these four differs from the filters in exactly one field (gender, birth year,
        // country, city), so none may appear and data.size() stays 1.
        newMember("민수", "남자", "1941", "영국", "웨일스");
        she("나이", "1951");
        newMember("나라", "여자", "1941", "대만", "웨일스");
        newMember("도시", "여자", "1941", "영국", "잉글랜드");
        // One degree of latitude south of her gives about 111 km.
        PrefUtil.setStr(PrefKindStr.LATITUDE, "51.0");
        PrefUtil.setStr(PrefKindStr.LONGITUDE, "0.0");
        click(p.findViewById(R.id.nolistbtn));
        until(() -> p.nolist.getVisibility() == View.GONE);
        View row = row(p.mRecyclerView, 0);
        assertEquals(1, p.data.size());
        // The age shown is the current year minus 1940, one more than the years since 1941.
        assertEquals("미나 " + (Year.now().getValue() - 1940) + "세 · 여자 방금 전 111km", text(row, R.id.textFishName) + " "
                + text(row, R.id.textAge) + " " + text(row, R.id.textTime) + " " + text(row, R.id.textDistance));
        row.performClick();
        // Tapping her row must start CheckActivity with her idx as friend_idx.
        assertEquals(mina, started(CheckActivity.class).getStringExtra("friend_idx"));
    }

    @Test
    public void endLoadsNextPageAndRefreshStartsAgainWithAdRows() throws Exception {
        // Creates 31 matching women, one more than a first page of 30 holds.
        for (int i = 1; i <= 31; i++) {
            she("p" + i, "1942");
        }
        PeopleActivity p = open("1942");
        assertEquals(30, people(p));
        // Bringing the last row into view asks for the next page. It holds the one woman left, p1,
        // who was created first and comes last.
        row(p.mRecyclerView, p.data.size() - 1);
        until(() -> people(p) == 31);
        assertEquals("p1", text(row(p.mRecyclerView, p.data.size() - 1), R.id.textFishName));

        row(p.mRecyclerView, 0);
        // Refresh reloads page 1; page reading 2 again marks that the reload has arrived.
        refresh(p.mSwipeRefreshLayout);
        until(() -> p.page == 2);
        // A free member: page 1 again, an ad row after every 14 people.
        assertEquals(32, p.data.size());
        assertTrue(p.data.get(14) instanceof NativeAd && p.data.get(29) instanceof NativeAd);
        assertEquals("p17", ((PeopleData) p.data.get(15)).name);
        assertEquals("광고", text(row(p.mRecyclerView, 14), R.id.native_ad_title));
    }

    @Test
    public void reachingTheEndTwiceBeforeTheAnswerSkipsNoPage() throws Exception {
        // Creates 61 women: two full pages of 30 and one left for page 3.
        for (int i = 1; i <= 61; i++) {
            she("q" + i, "1943");
        }
        PeopleActivity p = open("1943");
        assertEquals(30, people(p));
        // The server holds its answers while the list is at its end and is scrolled off it and
        // back twice: page 2 is asked for again before any answer.
        synchronized (TalkServer.store()) {
            row(p.mRecyclerView, p.data.size() - 1);
            for (int i = 0; i < 2; i++) {
                // Each pair of scrolls leaves the end of the list and reaches it again while the
                // answer is held.
                p.mRecyclerView.scrollBy(0, -100);
                p.mRecyclerView.scrollBy(0, 100);
            }
        }
        // Exactly 60 people once the held answers arrive shows that the repeated request neither
        // duplicated nor skipped a page. Page 3 then brings the last woman, q1.
        until(() -> people(p) == 60);
        row(p.mRecyclerView, p.data.size() - 1);
        until(() -> people(p) == 61);
        assertEquals("q1", text(row(p.mRecyclerView, p.data.size() - 1), R.id.textFishName));
    }

    @Test
    public void withNoNetworkTheLoadingBoxClosesOnTheEmptyPanelAndRetryBringsTheList() throws Exception {
        signInSeeking("1945");
        she("나나", "1945");
        PeopleActivity[] p = {null};
        // the main screen's seven (see MainTest); the tab's people list, select_pay2, badge counts
        offline(11, () -> p[0] = tab());
        // With every counted request failing, the loading dialog must still close and the empty
        // panel show.
        assertFalse(p[0].pdLoading.isShowing());
        assertEquals(View.VISIBLE, p[0].nolist.getVisibility());
        // Retrying with the network back must load the one matching woman and hide the panel.
        click(p[0].findViewById(R.id.nolistbtn));
        until(() -> people(p[0]) == 1 && p[0].nolist.getVisibility() == View.GONE);
    }

    @Test
    public void heartIsStoredAndTakenBack() throws Exception {
        she("유나", "1944");
        PeopleActivity p = open("1944");
        // The first pass turns the heart on and the server must report "1"; the second turns it
        // off and the server must report "".
        for (String on : new String[] {"1", ""}) {
            row(p.mRecyclerView, 0).findViewById(R.id.heart).performClick();
            // Waits for the row's data to change, since the server call finishes later.
            until(() -> ((PeopleData) p.data.get(0)).heart == !on.isEmpty());
            ImageView heart = row(p.mRecyclerView, 0).findViewById(R.id.heart);
            // The drawable's resource id shows which icon the row now displays.
            assertEquals(on.isEmpty() ? R.drawable.heart_off : R.drawable.heart_on, shadowOf(heart.getDrawable()).getCreatedFromResId());
            assertEquals(on, new JSONObject(post("/setting/list_people_v2", "idx", p.myIdx, "page", "1"))
                    .getJSONArray("heart").getString(0));
        }
    }

    static long people(PeopleActivity p) {
        // Counts only PeopleData rows, leaving ad rows out.
        return p.data.stream().filter(o -> o instanceof PeopleData).count();
    }

    public static void until(BooleanSupplier done) {
        waitFor("the screen", done);
    }

    /** Row i scrolled to the top, once laid out (frames run as time passes). */
    public static View row(RecyclerView list, int i) {
        // A one-element array lets the lambda hand the found holder back out.
        RecyclerView.ViewHolder[] row = new RecyclerView.ViewHolder[1];
        until(() -> {
            ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(i, 0);
            // Each round scrolls row i to the top and advances the looper 50 ms so layout frames
            // run, until a holder for i exists.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            return (row[0] = list.findViewHolderForAdapterPosition(i)) != null;
        });
        return row[0].itemView;
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The user pulls the list down. */
    public static void refresh(SwipeRefreshLayout layout) throws Exception {
        // Reads the private mListener field by reflection and calls onRefresh directly, as a pull
        // would, with no gesture or spinner. This depends on that field name in the library.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** A tap, after the main looper ran what the last tap posted (ButterKnife enabling taps again). */
    public static void click(View v) throws Exception {
        shadowOf(getMainLooper()).idle();
        v.performClick();
    }

    /** The next started activity of cls (passing over others). */
    public static Intent started(Class<?> cls) {
        Intent[] intent = new Intent[1];
        // Intents for other classes are taken off the queue and dropped while waiting.
        until(() -> (intent[0] = nextStarted()) != null && intent[0].getComponent().getClassName().equals(cls.getName()));
        return intent[0];
    }
}
