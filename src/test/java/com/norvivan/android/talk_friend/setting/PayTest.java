/*
 * Drives the points screen end to end under Robolectric. Each test starts signed in as a fresh
 * member, on the PayActivity reached from the pay row of SetActivity, with the point label already
 * loaded. Purchase results come from the static BillingClient.store: a test may swap it, and
 * tearDown restores the value captured at construction. Balances are always checked against the
 * server's remain_point, not only against the label. The same screen also sends paid friend
 * requests and plays a rewarded video, whose reward a scheduled TimeTrackerWorker later takes
 * back.
 */
package com.norvivan.android.talk_friend.setting;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import androidx.work.WorkInfo;
import androidx.work.impl.WorkManagerImpl;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.norvivan.android.talk_friend.AppDriver;
import com.norvivan.android.talk_friend.R;
import com.norvivan.android.talk_friend.friend.TimeTrackerWorker;
import com.norvivan.android.talk_friend.util.state.PrefKindInt;
import com.norvivan.android.talk_friend.util.state.PrefUtil;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayTest {

    /**
     * Captured before any test swaps the static store. Without the restore in tearDown, a paying
     * store would carry over into later tests in the same JVM.
     */
    private final BillingClient.Store unpaid = BillingClient.store;
    private String me;
    private PayActivity pay;

    @Before
    public void setUp() throws Exception {
        AppDriver.setUp();
        me = AppDriver.newMember("포인트", "남자", "1990", "한국", "서울");
        AppDriver.signIn(me);
        SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        set.findViewById(R.id.pay).performClick();
        pay = AppDriver.follow(PayActivity.class);
        // Tests start only once the label has text. Otherwise the first assertion could race the
        // points request.
        AppDriver.waitFor("my points", () -> pay.my_point.getText().length() > 0);
    }

    @After
    public void tearDown() {
        BillingClient.store = unpaid;
    }

    /**
     * Posts the key/value pairs to path, parses the reply as one JSON object and returns the entry
     * under key as text. JSONObject.get throws if the key is absent, which fails the calling test.
     */
    private static String get(String path, String key, String... kv) throws Exception {
        return new JSONObject(AppDriver.post(path, kv)).get(key).toString();
    }

    private String points() throws Exception {
        return get("/point/remain_point", "result", "idx", me);
    }

    private void toastAfterClick(int button, String text) {
        // Resetting first keeps a toast left over from an earlier click with the same text from
        // satisfying the wait.
        ShadowToast.reset();
        pay.findViewById(button).performClick();
        AppDriver.waitFor(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void buyingAddsPointsOnlyForACompletedPurchase() throws Exception {
        assertEquals("내 포인트: " + points(), pay.my_point.getText().toString());
        String start = points();

        // With the default store the flow yields no purchases, so the listener gets
        // BILLING_UNAVAILABLE. A purchase in state 4 gets the same toast and adds nothing, so only
        // state 0 counts as paid.
        toastAfterClick(R.id.point_buy_btn, "결제가 완료되지 않았습니다.");
        BillingClient.store = params -> Collections.singletonList(purchase(params.getSku(), 4));
        toastAfterClick(R.id.point_buy_btn, "결제가 완료되지 않았습니다.");
        assertEquals(start, points());

        BillingClient.store = params -> Collections.singletonList(purchase(params.getSku(), 0));
        // Selects the second option, which the next toast shows is worth 300 points.
        pay.point_group.getChildAt(1).performClick();
        toastAfterClick(R.id.point_buy_btn, "300 포인트가 적립되었습니다.");
        // For example, a start of "120" gives a total of "420". Both the label and the server must
        // reach that value.
        String total = String.valueOf(Integer.parseInt(start) + 300);
        AppDriver.waitFor("points shown", () -> pay.my_point.getText().toString().equals("내 포인트: " + total));
        assertEquals(total, points());
    }

    private static Purchase purchase(String sku, int state) {
        try {
            // Builds the purchase from its JSON with only productId and purchaseState, and an
            // empty signature. The checked JSONException becomes an AssertionError so this can be
            // called inside the Store lambda.
            return new Purchase(new JSONObject().put("productId", sku).put("purchaseState", state).toString(), "");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void requestToManyCostsFortyPointsAndReachesOnlyMatchingMembers() throws Exception {
        String near = AppDriver.newMember("최근", "여자", "1992", "일본", "도쿄");
        String male = AppDriver.newMember("남성", "남자", "1992", "일본", "도쿄");
        String away = AppDriver.newMember("오래", "여자", "1992", "일본", "도쿄");
        // Only near and male are marked connected; away is not. With the default reach (first item
        // of item_group), away receives nothing.
        AppDriver.post("/member/update_connect", "idx", near);
        AppDriver.post("/member/update_connect", "idx", male);
        int start = Integer.parseInt(points());

        pay.request_friend_btn.performClick();
        // Sending with an empty message shows a dialog and charges nothing.
        assertEquals("내용을 입력해 주세요.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        pay.gender_group.getChildAt(2).performClick();
        pay.countrySelector.performClick();
        AlertDialog countries = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(countries).clickOnItem(1);
        countries.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main looper so the dialog's confirm has updated textViewCountry before the
        // check.
        shadowOf(getMainLooper()).idle();
        assertEquals("일본", pay.textViewCountry.getText().toString());
        pay.message.setText("안녕하세요");
        send("최근");
        // Each send costs 40. male is filtered out by gender and away by the default reach.
        assertEquals(String.valueOf(start - 40), points());
        assertEquals("안녕하세요", received(near));
        assertNull(received(male));
        assertNull(received(away));

        // The second item widens the reach so away is included. near keeps its first message
        // rather than getting the new one.
        pay.item_group.getChildAt(1).performClick();
        pay.message.setText("반가워요");
        send("오래");
        assertEquals("반가워요", received(away));
        assertEquals("안녕하세요", received(near));
        assertEquals(String.valueOf(start - 80), points());

        pay.message.setText("또");
        // The third send must hit the shortage toast. The test therefore holds only if a new
        // member starts with at least 80 and under 120 points.
        toastAfterClick(R.id.request_friend_btn, "포인트가 부족합니다. (40 포인트 필요)");
        assertEquals(String.valueOf(start - 80), points());
    }

    /** Sends the request; the dialog tells as many as the server counted, among them who. */
    private void send(String who) throws Exception {
        // The dialog shown before the click lets the wait tell the result dialog apart from an
        // older one.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        pay.request_friend_btn.performClick();
        AppDriver.waitFor("sent", () -> ShadowAlertDialog.getLatestAlertDialog() != before);
        // The count shown must equal the server's receive_count for me, and must be at least one,
        // since who is among the recipients.
        String count = get("/friend/receive_count", "result", "idx", me);
        assertTrue(Integer.parseInt(count) >= 1);
        assertEquals(count + "명에게 친구 신청을 보냈습니다.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** The message of my request in idx's received list, or null. */
    private String received(String idx) throws Exception {
        // optJSONArray gives null when the reply has no idx array; the loop condition treats that
        // as an empty list.
        JSONArray from = new JSONObject(AppDriver.post("/friend/ask_send_list", "idx", idx)).optJSONArray("idx");
        for (int i = 0; from != null && i < from.length(); i++) {
            if (me.equals(from.getString(i))) {
                // The message is read from the recipient's side, with my_idx set to the recipient
                // and idx set to me.
                return get("/friend/view", "message", "my_idx", idx, "idx", me);
            }
        }
        return null;
    }

    @Test
    public void videoUnblursPhotosForAnHour() throws Exception {
        // Starting from 0 means that waiting for 1 proves the reward was granted by this click.
        PrefUtil.setInt(PrefKindInt.ADS, 0);
        pay.watchVideoAd.performClick();
        AppDriver.waitFor("reward", () -> PrefUtil.getInt(PrefKindInt.ADS) == 1);
        assertEquals("1시간 동안 사진 흐림이 해제됩니다.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // the work waits an hour (as WorkManager would); then it runs
        WorkManagerImpl wm = WorkManagerImpl.getInstance(RuntimeEnvironment.getApplication());
        // The list is read through a future; get blocks until the query is done. The last entry is
        // taken as the work this click enqueued.
        List<WorkInfo> work = wm.getWorkInfosByTag(TimeTrackerWorker.class.getName()).get();
        String id = work.get(work.size() - 1).getId().toString();
        assertEquals(WorkInfo.State.ENQUEUED, work.get(work.size() - 1).getState());
        // One hour is 3,600,000 ms. The work must still be waiting with exactly that delay.
        assertEquals(Duration.ofHours(1).toMillis(), wm.getWorkDatabase().workSpecDao().getWorkSpec(id).initialDelay);
        // Starting the work by id skips the delay. Its run puts ADS back to 0.
        wm.startWork(id);
        AppDriver.waitFor("an hour later", () -> PrefUtil.getInt(PrefKindInt.ADS) == 0);
    }
}
