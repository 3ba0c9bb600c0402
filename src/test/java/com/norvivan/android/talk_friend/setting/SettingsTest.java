/*
 * Drives the settings tab (SetActivity hosted in tab 4 of MainActivity) against the server. open
 * signs in, loads the tab and drains intents started during startup; click and pick operate rows
 * and their dialogs. setting reads /setting/view_setting and server polls it until a value
 * arrives. Members get a per-instance suffix on their names and a birth year computed from the
 * current year, so ages stay fixed whatever year it is. The tests cover defaults, an offline load,
 * filter choices and the people list they produce, switches, daily visit points, service rows and
 * account deletion.
 */
package com.norvivan.android.talk_friend.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.norvivan.android.talk_friend.AppDriver;
import com.norvivan.android.talk_friend.MainActivity;
import com.norvivan.android.talk_friend.R;
import com.norvivan.android.talk_friend.lib.RangeSeekBar;
import com.norvivan.android.talk_friend.member.SocialLoginActivity;
import com.norvivan.android.talk_friend.state.InitWithPermission;
import com.norvivan.android.talk_friend.util.state.PrefKindInt;
import com.norvivan.android.talk_friend.util.state.PrefKindStr;
import com.norvivan.android.talk_friend.util.state.PrefUtil;

import java.time.Year;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * The current year; birth years and age bands are computed from it.
     */
    static final int NOW = Year.now().getValue();
    /**
     * A hex suffix unique to this test instance. Names made in other tests on the same server
     * cannot match the ones assertPeople looks for.
     */
    final String suffix = Long.toHexString(System.nanoTime());
    SetActivity set;

    @Before
    public void setUp() {
        AppDriver.setUp();
    }

    /** Signed in as idx, the settings tab of the main screen, loaded; nothing started so far. */
    void open(String idx) {
        AppDriver.signIn(idx);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.getTabHost().setCurrentTab(4);
        set = AppDriver.hostedIn(main, SetActivity.class);
        // A non-empty age range is taken as the sign that the settings reply has been applied.
        AppDriver.waitFor("settings", () -> set.main_item_2.length() > 0);
        // Drains intents started while loading, waiting each time. Later nextStarted calls then
        // see only what the test's own clicks start.
        while (AppDriver.nextStarted() != null) {
            AppDriver.waitFor("idle", () -> true);
        }
    }

    /** A click on a row of the settings (after the previous click's debounce has ended). */
    void click(int id) {
        // The empty waits let the previous click's debounce end before this click, and let this
        // click's work run after it.
        AppDriver.waitFor("click", () -> true);
        set.findViewById(id).performClick();
        AppDriver.waitFor("click", () -> true);
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** In the last dialog, picks item (-1: none) and confirms. */
    static void pick(int item) {
        // A negative item skips the selection, so only the dialog's current state is confirmed.
        // The view passed is null, with position and id both equal to item.
        if (item >= 0) {
            dialog().getListView().performItemClick(null, item, item);
        }
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.waitFor("dialog", () -> true);
    }

    /** key of my settings as the server stores them. */
    static String setting(String idx, String key) {
        try {
            // A parse failure becomes an AssertionError, so the waitFor lambdas can call this
            // without handling checked exceptions.
            return new JSONObject(AppDriver.post("/setting/view_setting/", "idx", idx)).getString(key);
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    static void server(String idx, String key, String value) {
        // Polls until the server holds value under key, because the app stores choices
        // asynchronously.
        AppDriver.waitFor(key + " " + value, () -> setting(idx, key).equals(value));
    }

    static String text(TextView v) {
        return v.getText().toString();
    }

    String member(String name, String gender, int age, String country, String city) {
        // The birth year is NOW - age + 1. For example, with NOW = Y, age 30 gives Y - 29, which
        // is what the screen shows as 30.
        return AppDriver.newMember(name + suffix, gender, String.valueOf(NOW - age + 1), country, city);
    }

    @Test
    public void showsNoSelectThenTheStoredSettings() {
        String me = member("me", "남자", 30, "한국", "서울");
        open(me);
        String none = set.getString(R.string.no_select);
        for (TextView v : new TextView[]{set.main_item_1, set.main_item_3, set.main_item_4, set.main_item_5}) {
            assertEquals(none, text(v));
        }
        // With nothing stored, the range shows the default 18 to 65, and btn1 to btn3 start on
        // while btn4 starts off.
        assertEquals("18 - 65", text(set.main_item_2));
        assertTrue(set.btn1.isChecked() && set.btn2.isChecked() && set.btn3.isChecked());
        assertFalse(set.btn4.isChecked());
        // The location row needs a country first. With none chosen it only shows the choose_nation
        // toast.
        click(R.id.cate5);
        assertEquals(set.getString(R.string.choose_nation), ShadowToast.getTextOfLatestToast());

        AppDriver.post("/setting/update_select_gender", "idx", me, "select_gender", "여자");
        AppDriver.post("/setting/update_select_age_range", "idx", me, "select_age_y", "25", "select_age_o", "40");
        // a band's birth year, as the upper age band stores it
        AppDriver.post("/setting/update_select_age_o", "idx", me, "select_age_o", String.valueOf(NOW - 44));
        AppDriver.post("/setting/update_select_country", "idx", me, "select_country", "일본");
        AppDriver.post("/setting/update_select_location", "idx", me, "select_location", "오사카");
        // Opening again reloads the tab, so it shows the values just stored on the server.
        open(me);
        assertEquals("여자 25 - 45 일본 오사카", text(set.main_item_1) + " " + text(set.main_item_2) + " "
                + text(set.main_item_4) + " " + text(set.main_item_5));
    }

    @Test
    public void withNoNetworkTheTabStaysEmptyAndOpensWithTheSettingsOnceBack() {
        String me = member("me", "여자", 30, "한국", "서울");
        // Stored on the server before the offline start. The final open must show it once the
        // network is back.
        AppDriver.post("/setting/update_select_gender", "idx", me, "select_gender", "남자");
        AppDriver.signIn(me);
        // The offline start must still clear this badge, even though no request succeeds.
        PrefUtil.setInt(PrefKindInt.BADGE_FRIEND, 4);
        // the main screen's seven (see MainTest); selepay, view_setting, ask_send_list, room_list
        AppDriver.offline(11, () -> {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            main.getTabHost().setCurrentTab(4);
            set = AppDriver.hostedIn(main, SetActivity.class);
        });
        // With every request failing, the tab stays open and empty instead of finishing.
        assertFalse(set.isFinishing());
        assertEquals("", text(set.main_item_1) + text(set.main_item_2));
        assertEquals(0, PrefUtil.getInt(PrefKindInt.BADGE_FRIEND));
        open(me);
        assertEquals("남자 18 - 65", text(set.main_item_1) + " " + text(set.main_item_2));
    }

    @Test
    public void choicesAreStoredAndThePeopleListFollowsThem() {
        String me = member("me", "남자", 30, "한국", "서울");
        String[] names = {"hit", "mid", "man", "osaka", "old"};
        member("hit", "여자", 30, "일본", "도쿄");
        member("mid", "여자", 35, "일본", "도쿄");
        member("man", "남자", 30, "일본", "도쿄");
        member("osaka", "여자", 30, "일본", "오사카");
        member("old", "여자", 45, "일본", "도쿄");
        AppDriver.post("/setting/update_select_country", "idx", me, "select_country", "한국");
        AppDriver.post("/setting/update_select_location", "idx", me, "select_location", "서울");
        open(me);

        click(R.id.cate1);
        // Item 2 of the gender dialog is the female choice, as the text checked further down
        // shows.
        pick(2);
        click(R.id.cate2);
        RangeSeekBar rsb = dialog().findViewById(R.id.range_seek_bar);
        assertEquals(18, (int) rsb.getSelectedMinValue());
        assertEquals(65, (int) rsb.getSelectedMaxValue());
        // Narrows the range from the default 18 to 65 down to 25 to 40 before confirming without a
        // list pick.
        rsb.setSelectedMinValue(25);
        rsb.setSelectedMaxValue(40);
        pick(-1);
        click(R.id.cate4);
        pick(1);
        // Changing the country resets the location, both on screen (no select) and on the server
        // (an empty string).
        assertEquals("일본 " + set.getString(R.string.no_select), text(set.main_item_4) + " " + text(set.main_item_5));
        server(me, "country", "일본");
        server(me, "location", "");
        click(R.id.cate5);
        // Item 0 of the location list for the chosen country is the first city, shown here as 도쿄.
        pick(0);
        assertEquals("여자 25 - 40 도쿄", text(set.main_item_1) + " " + text(set.main_item_2) + " " + text(set.main_item_5));
        server(me, "location", "도쿄");
        assertEquals("여자 25 40", setting(me, "gender") + " " + setting(me, "age_y") + " " + setting(me, "age_o"));
        // Only hit (30) and mid (35) match. man has the wrong gender, osaka the wrong city, and
        // old is outside 25 to 40.
        assertPeople(me, names, "hit", "mid");

        // the upper band "30대 초반" (up to 32) replaces the upper bound; no select clears it
        click(R.id.cate3);
        pick(4);
        assertEquals("30대 초반", text(set.main_item_3));
        // The band is stored as the birth year NOW - 31. hit (born NOW - 29) still matches, while
        // mid (born NOW - 34) drops out.
        server(me, "age_o", String.valueOf(NOW - 31));
        assertPeople(me, names, "hit");
        click(R.id.cate3);
        // Item 0 clears age_o entirely, so no upper bound is left and old (45) appears with hit
        // and mid.
        pick(0);
        server(me, "age_o", "");
        assertPeople(me, names, "hit", "mid", "old");

        // a pick far down one list does not carry over to the next dialog's confirm
        click(R.id.cate3);
        pick(14);
        click(R.id.cate1);
        // The gender dialog confirmed with no pick must end as no select, both on screen and on
        // the server, not as the item picked in the age dialog.
        pick(-1);
        assertEquals(set.getString(R.string.no_select), text(set.main_item_1));
        server(me, "gender", "");
    }

    /** Page 1 of my people list holds exactly the expected ones of names (newest come first). */
    void assertPeople(String me, String[] names, String... expected) {
        String list = AppDriver.post("/setting/list_people_v2/", "idx", me, "page", "1");
        StringBuilder seen = new StringBuilder();
        for (String n : names) {
            // Matching the quoted full name with its suffix means one name can't match inside
            // another, or a member from another test.
            if (list.contains("\"" + n + suffix + "\"")) {
                seen.append(seen.length() == 0 ? "" : " ").append(n);
            }
        }
        // seen is built in the order of names, not the list's order, so expected must be given in
        // that order.
        assertEquals(String.join(" ", expected), seen.toString());
    }

    @Test
    public void switchesToggleOnTheServerAndThePushSwitchOnTheDevice() {
        String me = member("me", "남자", 30, "한국", "서울");
        open(me);
        for (int id : new int[]{R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4}) {
            // One click each turns all four switches over from their defaults.
            click(id);
        }
        server(me, "receive_friend", "0");
        server(me, "push_ok_", "0");
        server(me, "push_ok", "0");
        // btn4 is kept on the device rather than the server: its off-to-on click writes "1" to
        // PUSH_ONOFF.
        assertEquals("1", PrefUtil.getStr(PrefKindStr.PUSH_ONOFF));
        AppDriver.waitFor("off", () -> shadowOf(set.btn3.getBackground()).getCreatedFromResId() == R.drawable.push_n);

        open(me);
        // The reopened tab reads the switched states back, so the three server switches show off
        // and btn4 shows on.
        assertFalse(set.btn1.isChecked() || set.btn2.isChecked() || set.btn3.isChecked());
        assertTrue(set.btn4.isChecked());
        click(R.id.btn1);
        click(R.id.btn4);
        // Turning btn1 and btn4 back on restores receive_friend to "1" on the server and
        // PUSH_ONOFF to "0" on the device.
        server(me, "receive_friend", "1");
        assertEquals("0", PrefUtil.getStr(PrefKindStr.PUSH_ONOFF));
    }

    @Test
    public void dailyVisitAddsPointsOncePerDay() {
        String me = member("me", "남자", 30, "한국", "서울");
        open(me);
        // Keeps only the digits of the whole raw reply to get the balance.
        int before = Integer.parseInt(AppDriver.post("/point/remain_point", "idx", me).replaceAll("\\D", ""));
        click(R.id.visit);
        String added = String.format(set.getString(R.string.point_added), "10");
        AppDriver.waitFor("points", () -> added.equals(ShadowToast.getTextOfLatestToast()));
        click(R.id.visit);
        // The second visit on the same day only shows the once-per-day toast. The balance grows by
        // 10 in total, not 20.
        AppDriver.waitFor("once", () -> set.getString(R.string.visit_only_one_per_day).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before + 10, Integer.parseInt(AppDriver.post("/point/remain_point", "idx", me).replaceAll("\\D", "")));
    }

    @Test
    public void serviceRowsOpenMailTheTermsAndPay() {
        open(member("me", "남자", 30, "한국", "서울"));
        for (int id : new int[]{R.id.ca1, R.id.ca2}) {
            click(id);
            // Both of the first two rows start a SENDTO intent to the same mailto address.
            Intent mail = AppDriver.nextStarted();
            assertEquals(Intent.ACTION_SENDTO + " mailto:support@mail.example", mail.getAction() + " " + mail.getData());
        }
        assertEquals(set.getString(R.string.tos_title), text(set.findViewById(R.id.ca3)));
        click(R.id.ca3);
        Intent terms = AppDriver.nextStarted();
        assertEquals(Btn3Activity.class.getName(), terms.getComponent().getClassName());
        // The terms page is built from the intent that was actually started, so the intent's
        // contents are exercised too.
        Btn3Activity page = Robolectric.buildActivity(Btn3Activity.class, terms).setup().get();
        assertEquals(set.getString(R.string.tos_title), text(page.findViewById(R.id.tos_title)));
        assertEquals(set.getString(R.string.tos_text), text(page.findViewById(R.id.tos_text)));
        assertTrue(page.findViewById(R.id.tos_text).isShown());

        click(R.id.pay);
        assertEquals(PayActivity.class.getName(), AppDriver.nextStarted().getComponent().getClassName());
    }

    @Test
    public void deleteClearsTheDeviceRestartsAndBlocksRejoiningForTheWait() {
        String account = "quit" + suffix + "@example.com";
        // A unique account makes the sign-in create a new member, whose idx is read once it has
        // been stored.
        signInWithGoogle(account);
        AppDriver.waitFor("sign-in", () -> !PrefUtil.getStr(PrefKindStr.IDX).isEmpty());
        String me = PrefUtil.getStr(PrefKindStr.IDX);
        String other = member("other", "여자", 30, "한국", "서울");
        open(me);
        // With no network nothing is deleted, on the server or on the device.
        click(R.id.del);
        // Only one request fails, so the confirm's delete request never reaches the server. The
        // tab stays open and the stored idx stays.
        AppDriver.offline(1, () -> pick(-1));
        assertFalse(set.isFinishing());
        assertEquals(me, PrefUtil.getStr(PrefKindStr.IDX));
        click(R.id.del);
        assertEquals(set.getString(R.string.exit_confirm), text(dialog().findViewById(android.R.id.message)));
        pick(-1);
        // A successful delete finishes the tab, clears the stored idx, shows the exited toast and
        // restarts at InitWithPermission.
        AppDriver.waitFor("restart", () -> set.isFinishing());
        assertEquals("", PrefUtil.getStr(PrefKindStr.IDX));
        assertEquals(set.getString(R.string.exited), ShadowToast.getTextOfLatestToast());
        assertEquals(InitWithPermission.class.getName(), AppDriver.nextStarted().getComponent().getClassName());
        // The other member now sees me with withdrawal set to 1.
        assertTrue(AppDriver.post("/friend/view", "idx", me, "my_idx", other).contains("\"withdrawal\":1"));

        signInWithGoogle(account);
        // The alert text fills {#hour} with 24. Signing in again with the same account is refused
        // and leaves no idx stored.
        String alert = set.getString(R.string.exit_no_re_enter_alert).replace("{#hour}", "24");
        AppDriver.waitFor("rejoin alert", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && alert.equals(text(dialog().findViewById(android.R.id.message))));
        assertEquals("", PrefUtil.getStr(PrefKindStr.IDX));
    }

    /** On the sign-in screen, Google with account. */
    static void signInWithGoogle(String account) {
        SocialLoginActivity login = Robolectric.buildActivity(SocialLoginActivity.class).setup().get();
        login.findViewById(R.id.google_login_btn).performClick();
        AppDriver.pickAccount(login, account);
    }
}
