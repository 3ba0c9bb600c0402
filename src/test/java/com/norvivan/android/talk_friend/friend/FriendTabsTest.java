/*
 * Drives the friend screen's three inner tabs through the app driver. One member sends another a
 * friend request, and the saved FRIEND_TAB preference decides which inner tab opens. Tab clicks
 * are then checked against that preference, the pressed and normal tab images, and the count
 * badges on both the inner and the main tab bars. The test then withdraws the request and reopens
 * the screen to see the badges clear. Last, it rebuilds the screen with the network off.
 */
package com.norvivan.android.talk_friend.friend;

import static com.norvivan.android.talk_friend.MainTest.badge;
import static com.norvivan.android.talk_friend.MainTest.image;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TabHost;
import android.widget.TabWidget;

import com.norvivan.android.talk_friend.AppDriver;
import com.norvivan.android.talk_friend.MainActivity;
import com.norvivan.android.talk_friend.MainTest;
import com.norvivan.android.talk_friend.R;
import com.norvivan.android.talk_friend.util.state.PrefKindInt;
import com.norvivan.android.talk_friend.util.state.PrefUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FriendTabsTest {

    @Before
    public void setUp() {
        AppDriver.setUp();
    }

    @Test
    public void threeInnerTabsReopenOnTheLastChosenAndBadgeTheReceivedRequests() throws Exception {
        // newMember returns the member's idx string, which every later post passes as my_idx or
        // friend_idx.
        String me = AppDriver.newMember("친구탭", "남자", "1990", "한국", "서울");
        String asker = AppDriver.newMember("신청자", "여자", "1992", "한국", "서울");
        // The asker's request gives me exactly one received request, which is why both badges
        // below read "1".
        AppDriver.post("/friend/ask_insert", "my_idx", asker, "friend_idx", me, "message", "안녕");
        // Stored before the main screen opens, so the friend screen starts on index 2, the
        // received tab, as asserted further down.
        PrefUtil.setInt(PrefKindInt.FRIEND_TAB, 2);
        MainTest.drain();
        MainActivity main = MainTest.open(me, 1).get();
        TabWidget mainTabs = main.getTabHost().getTabWidget();
        // The badge fills in only after the counts come back, so it is polled with waitFor rather
        // than asserted at once; main tab 1 holds the friend screen here.
        AppDriver.waitFor("the main screen's count", () -> "1".equals(badge(mainTabs.getChildAt(1))));

        TabHost inner = AppDriver.hostedIn(main, FriendActivity.class).getTabHost();
        TabWidget tabs = inner.getTabWidget();
        // The tags pair up in order with the content classes: "11" with IngActivity, "22" with
        // SendActivity and "33" with ReceiveActivity, each checked through the intent its tab spec
        // launches.
        Class<?>[] content = {IngActivity.class, SendActivity.class, ReceiveActivity.class};
        String[] tags = {"11", "22", "33"};
        assertEquals(3, tabs.getTabCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(content[i].getName(),
                    shadowOf(shadowOf(inner).getSpecByTag(tags[i])).getContentAsIntent().getComponent().getClassName());
        }
        assertEquals(2, inner.getCurrentTab());
        // The pressed image f3_p is also set after loading, so it is polled too.
        AppDriver.waitFor("the received tab's pressed image", () -> image(tabs.getChildAt(2)) == R.drawable.f3_p);
        assertEquals("1", badge(tabs.getChildAt(2)));
        assertEquals("1", badge(mainTabs.getChildAt(1)));
        assertEquals(R.drawable.navi_bt_2_p, image(mainTabs.getChildAt(1)));

        // Each click stores its index in FRIEND_TAB at once, and the received tab's image flips
        // between f3_n and f3_p to match.
        tabs.getChildAt(0).performClick();
        assertEquals(0, PrefUtil.getInt(PrefKindInt.FRIEND_TAB));
        assertEquals(R.drawable.f3_n, image(tabs.getChildAt(2)));
        tabs.getChildAt(2).performClick();
        assertEquals(2, PrefUtil.getInt(PrefKindInt.FRIEND_TAB));
        assertEquals(R.drawable.f3_p, image(tabs.getChildAt(2)));
        // Leaving tab 1 chosen is what the reopened screen must restore.
        tabs.getChildAt(1).performClick();

        // Coming back: the sent tab again; the withdrawn request's badges are gone.
        AppDriver.post("/friend/ask_del", "my_idx", asker, "friend_idx", me);
        // The friend activity is fetched again, and its current tab must be 1, the last one
        // clicked.
        TabHost again = AppDriver.hostedIn(main, FriendActivity.class).getTabHost();
        assertEquals(1, again.getCurrentTab());
        // BADGE_FRIEND drops to 0 once the withdrawn request is no longer counted, and only then
        // are the badges checked as gone.
        AppDriver.waitFor("the badges to clear", () -> PrefUtil.getInt(PrefKindInt.BADGE_FRIEND) == 0);
        assertNull(badge(again.getTabWidget().getChildAt(2)));
        assertNull(badge(mainTabs.getChildAt(1)));

        // With no network both counts fail: the received tab still gets its image for the tab chosen.
        MainTest.drain();
        // A one-element array lets the lambda hand back the activity it obtains.
        FriendActivity[] offline = {null};
        AppDriver.offline(2, () -> offline[0] = AppDriver.hostedIn(main, FriendActivity.class));
        // Tab 1 is still the chosen tab, so the received tab keeps its normal image f3_n even
        // though both counts failed.
        assertEquals(R.drawable.f3_n, image(offline[0].getTabHost().getTabWidget().getChildAt(2)));
    }
}
