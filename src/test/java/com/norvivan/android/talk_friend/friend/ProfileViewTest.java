/*
 * Tests the profile a member opens on someone else (CheckActivity). It covers the shown fields and
 * points, and the album, whose photos from the third on are blurred until ADS is 1. It also covers
 * the panel chosen by how the two members relate, and the request, reject, delete, report and
 * block actions. Other phones' actions are simulated with AppDriver posts and read back through
 * /friend/view. Small helpers open the activity, answer the latest alert dialog and run the main
 * looper. The last two tests cover a failing network and a repeated rewarded video.
 */
package com.norvivan.android.talk_friend.friend;

import static android.os.Looper.getMainLooper;
import static com.norvivan.android.talk_friend.AppDriver.*;
import static com.norvivan.android.talk_friend.people.PeopleTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.*;

import com.bumptech.glide.load.Transformation;
import com.google.android.gms.ads.AdRequest;
import com.norvivan.android.talk_friend.*;
import com.norvivan.android.talk_friend.util.state.*;

import java.lang.reflect.Field;
import java.net.*;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class ProfileViewTest {

    String me;

    @Before
    public void setUp() {
        AppDriver.setUp();
        // ADS starts at 0 in every test, so the album opens blurred unless a test raises it.
        PrefUtil.setInt(PrefKindInt.ADS, 0);
        // Every test acts as this member, created fresh by setUp.
        me = member("나");
    }

    /**
     * Only the nickname varies, so each helper member shows "여자 1996 일본 도쿄" as in the first test's
     * expected line.
     */
    static String member(String nickname) {
        return newMember(nickname, "여자", "1996", "일본", "도쿄");
    }

    /** Member me opens other's profile as the lists do, once it is shown. */
    static CheckActivity open(String me, String other) {
        // Signing in first makes the activity act for me; the position extra is passed the way the
        // lists pass it.
        signIn(me);
        CheckActivity c = Robolectric.buildActivity(CheckActivity.class,
                new Intent().putExtra("friend_idx", other).putExtra("position", 0)).setup().get();
        // Polls until the loading dialog is gone and the point text is non-empty, which is the
        // sign used here that the profile has loaded.
        until(() -> !c.pdLoading.isShowing() && c.myPoint.length() > 0);
        return c;
    }

    /** Member a acts on b from another phone. */
    static void act(String path, String a, String b) {
        // The same four fields go to every path, so the request message "m" is what the relation
        // test later reads in receive_text.
        post(path, "my_idx", a, "friend_idx", b, "message", "m", "content", "x");
    }

    static JSONObject view(String viewer, String idx) throws Exception {
        // The JSON the viewer gets for idx; tests read ck, deny, outfriendnum and blocknum from
        // it.
        return new JSONObject(post("/friend/view", "my_idx", viewer, "idx", idx));
    }

    static String text(TextView v) {
        return v.getText().toString();
    }

    static void confirm() {
        // Idling the main looper after the click runs the work the button posted, so the next
        // assertion sees its effect.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    static String dialog() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Whether Glide was given the blur for v (Glide 3 keeps the request in the tag). */
    static boolean blurred(ImageView v) throws Exception {
        // Reflection reads the private transformation field of the request Glide stored in the
        // view's tag; the photo counts as blurred when that transformation's id starts with
        // "Blur".
        Field f = v.getTag().getClass().getDeclaredField("transformation");
        f.setAccessible(true);
        return ((Transformation<?>) f.get(v.getTag())).getId().startsWith("Blur");
    }

    @Test
    public void showsTheMemberMyPointsAndTheAlbumBlurredFromTheThirdPhoto() throws Exception {
        String sora = member("소라");
        post("/member/update_ect1", "idx", sora, "ect1", "취미", "ect1_content", "등산");
        post("/member/update_gps", "my_idx", sora, "latitude", "36.0", "longitude", "139.0");
        // My position is one degree of latitude south of sora's (35.0 against 36.0, same
        // longitude); one degree is about 111 km, the distance expected below.
        PrefUtil.setStr(PrefKindStr.LATITUDE, "35.0");
        PrefUtil.setStr(PrefKindStr.LONGITUDE, "139.0");
        // Five photos as the album.
        String body = "--*****\r\nContent-Disposition: form-data; name=\"idx\"\r\n\r\n" + sora + "\r\n";
        // The multipart body uses the boundary ***** with an idx part and then five parts img[0]
        // to img[4], each holding the single byte "P".
        for (int i = 0; i < 5; i++) {
            body += "--*****\r\nContent-Disposition: form-data; name=\"img[" + i + "]\"; filename=\"a.png\"\r\n\r\nP\r\n";
        }
        // The server address comes from the talkfriend.base_url system property.
        HttpURLConnection up = (HttpURLConnection) new URL(System.getProperty("talkfriend.base_url") + "/member/update_img").openConnection();
        up.setDoOutput(true);
        up.setRequestProperty("Content-Type", "multipart/form-data;boundary=*****");
        up.getOutputStream().write((body + "--*****--\r\n").getBytes());
        // Reading the response makes the upload complete before the profile is opened.
        up.getInputStream().close();

        CheckActivity c = open(me, sora);
        // Ten texts are joined with spaces and compared as one line; text[1] holds the ect1
        // content "등산" posted above.
        assertEquals("소라 여자 1996 일본 도쿄 소라 입니다 오래 전 111km 내 포인트: 100 등산", String.join(" ",
                text(c.main_item_1), text(c.main_item_2), text(c.main_item_3), text(c.main_item_4), text(c.main_item_5),
                text(c.main_item_6), text(c.time), text(c.distance), text(c.myPoint), text(c.text[1])));
        assertTrue(c.mainview.isShown() && c.album_se.isShown() && !c.eee[2].isShown() && !c.deleteview.isShown());
        // Index 1 is clear while 2 and 4 are blurred, so blurring starts at the third photo.
        assertTrue(!blurred(c.album_img[1]) && blurred(c.album_img[2]) && blurred(c.album_img[4]));

        // A blurred photo opens nothing; the others open full screen.
        c.album_img[2].performClick();
        // No activity is started for the blurred photo.
        assertNull(nextStarted());
        c.album_img[1].performClick();
        assertEquals(c.album_image.get(1), started(ImageActivity.class).getStringExtra("image"));

        // After the rewarded video (ADS 1) nothing is blurred and every photo opens.
        PrefUtil.setInt(PrefKindInt.ADS, 1);
        // Reopened after ADS is set to 1, the album loads without blur.
        c = open(me, sora);
        assertFalse(blurred(c.album_img[2]));
        c.album_img[4].performClick();
        assertEquals(c.album_image.get(4), started(ImageActivity.class).getStringExtra("image"));
    }

    @Test
    public void relationPicksThePanelAndVisibilityHidesTheAlbum() throws Exception {
        String a = member("가");
        act("/friend/ask_insert", me, a);
        CheckActivity c = open(me, a);
        assertFalse(c.mainview.isShown());
        assertEquals("친구 신청 중입니다.", text(c.send_text));

        // Their unread request: opening marks it read, lowers the badge.
        String b = member("나비");
        act("/friend/ask_insert", b, me);
        // The badge is set to 1 by hand, so the wait below shows that opening b's unread request
        // lowers it to 0.
        PrefUtil.setInt(PrefKindInt.BADGE_FRIEND, 1);
        c = open(me, b);
        assertEquals("나비 m true", text(c.receive_nickname) + " " + text(c.receive_text) + " " + c.receiveview.isShown());
        until(() -> PrefUtil.getInt(PrefKindInt.BADGE_FRIEND) == 0);
        assertEquals(1, new JSONObject(post("/friend/ask_send_list", "idx", me)).getJSONArray("ifread").getInt(0));

        String f = member("다");
        // f is my friend and sets publica 2, shown as "친구 공개": I, a friend, see the album, while
        // a, a stranger, does not.
        act("/friend/friend_insert", f, me);
        post("/member/update_public", "idx", f, "publica", "2");
        c = open(me, f);
        assertTrue(c.ingview.isShown() && c.album_linear.isShown());
        c = open(a, f);
        assertFalse(c.album_linear.isShown() || c.friend_public_view.isShown());
        assertEquals("친구 공개", text(c.friend_public));
        // With publica 3 the label becomes "비공개".
        post("/member/update_public", "idx", f, "publica", "3");
        assertEquals("비공개", text(open(me, f).friend_public));

        String d = member("라");
        act("/friend/ask_insert", me, d);
        // d rejects my request, and then an outfriend_insert from d turns the text into the
        // message that no request is possible.
        act("/friend/ask_deny", d, me);
        assertEquals("라님이 친구 신청을 거절했습니다.", text(open(me, d).delete_text));
        act("/friend/outfriend_insert", d, me);
        c = open(me, d);
        assertFalse(c.tqtq.isShown() || c.mainview.isShown());
        assertEquals("친구 신청을 할 수 없는 회원입니다.", text(c.delete_text));
        String g = member("바");
        // A report and then a deleted account each replace the delete_text shown on g's profile.
        act("/singo/insert_singo", me, g);
        assertEquals("신고된 회원", text(open(me, g).delete_text));
        post("/setting/del_member", "idx", g);
        assertEquals("탈퇴한 회원", text(open(me, g).delete_text));
    }

    @Test
    public void requestRulesCancelRejectOnLeavingDeleteReportOnceAndBlock() throws Exception {
        // Points are spent twice first, so the request at the okay button fails with the shortage
        // toast asking for 40 points.
        post("/point/use_request_point", "idx", me);
        post("/point/use_request_point", "idx", me);
        String x = member("하나");
        CheckActivity s = open(me, x);
        click(s.findViewById(R.id.friend));
        // Pressing okay with an empty message shows a dialog instead of sending.
        click(s.friend_okay);
        assertEquals("내용을 입력해 주세요.", dialog());
        s.friend_edit.setText("안녕");
        click(s.friend_okay);
        until(() -> "포인트가 부족합니다. (40 포인트 필요)".equals(ShadowToast.getTextOfLatestToast()));
        // ck stays 0 from x's side, so the failed request reached no one.
        assertEquals(0, view(x, me).getInt("ck"));
        act("/friend/ask_insert", me, x);
        CheckActivity sent = open(me, x);
        // Cancelling a sent request returns to the main panel and leaves ck at 0.
        click(sent.send_cancel);
        until(sent.mainview::isShown);
        assertEquals(0, view(x, me).getInt("ck"));

        String d = member("다");
        act("/friend/ask_insert", d, me);
        CheckActivity r = open(me, d);
        // The first receive_cancel only swaps in a confirmation text, and send_cancel backs out to
        // the receive panel.
        click(r.findViewById(R.id.receive_cancel));
        assertEquals("친구 신청을 거절합니다.", text(r.send_text));
        click(r.send_cancel);
        assertTrue(r.receiveview.isShown());
        click(r.findViewById(R.id.receive_cancel));
        // After the second receive_cancel, deny is still "0"; the rejection is sent only when the
        // screen is left with back, after which deny reads "1".
        assertEquals("0", view(d, me).getString("deny"));
        r.onBackPressed();
        until(r::isFinishing);
        assertEquals("1", view(d, me).getString("deny"));

        String b = member("나비");
        act("/friend/friend_insert", b, me);
        CheckActivity c = open(me, b);
        // Deleting a friend needs the dialog confirmed, then shows the deleted text and raises
        // outfriendnum to 1.
        click(c.findViewById(R.id.ing_delete));
        confirm();
        until(() -> "삭제된 친구입니다.".equals(text(c.delete_text)));
        assertEquals(1, view(me, b).getInt("outfriendnum"));

        // Three report rounds run: a blank reason brings back the content dialog, the first real
        // reason gives the reported toast, and a second report of the same member gives the
        // already-reported toast.
        for (String[] step : new String[][] {{" ", null}, {"욕설", "신고되었습니다."}, {"욕설", "신고된 회원"}}) {
            click(c.findViewById(R.id.friend_singo));
            ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText(step[0]);
            confirm();
            until(() -> step[1] == null ? dialog().equals("내용을 입력해 주세요.") : step[1].equals(ShadowToast.getTextOfLatestToast()));
        }

        // Blocking needs confirmation, closes the screen with a toast and raises blocknum to 1.
        click(c.findViewById(R.id.friend_block));
        confirm();
        until(c::isFinishing);
        assertEquals("차단되었습니다.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, view(me, b).getInt("blocknum"));
    }

    @Test
    public void withNoNetworkTheLoadingBoxClosesAndABlockIsNotShownAsDone() throws Exception {
        String a = member("가");
        signIn(me);
        CheckActivity[] c = {null};
        // ask_send_list and view, each followed by view_img; select_pay2; remain_point
        offline(6, () -> c[0] = Robolectric.buildActivity(CheckActivity.class,
                new Intent().putExtra("friend_idx", a).putExtra("position", 0)).setup().get());
        // Even with every load failing, the loading dialog closes and the album label falls back
        // to no_regist_pic.
        assertFalse(c[0].pdLoading.isShowing());
        assertEquals(c[0].getString(R.string.no_regist_pic), text(c[0].friend_public));

        click(c[0].findViewById(R.id.friend_block));
        // A block confirmed with the network off leaves the screen open and blocknum at 0.
        offline(1, ProfileViewTest::confirm);
        assertFalse(c[0].isFinishing());
        assertEquals(0, view(me, a).getInt("blocknum"));
    }

    @Test
    public void aSecondRewardedVideoLiftsTheBlurAgain() {
        ActivityController<CheckActivity> c = Robolectric.buildActivity(CheckActivity.class,
                new Intent().putExtra("friend_idx", member("소라")).putExtra("position", 0)).setup();
        // Each of the two rounds loads the reward ad, shows the delete_one_hour_fog dialog and
        // confirms it.
        for (int i = 0; i < 2; i++) {
            c.get().mAd.loadAd("reward", new AdRequest.Builder().build());
            shadowOf(getMainLooper()).idle();
            assertEquals(c.get().getString(R.string.delete_one_hour_fog), dialog());
            confirm();
        }
        // After two rewards ADS is still 1, not 2.
        assertEquals(1, PrefUtil.getInt(PrefKindInt.ADS));
    }
}
