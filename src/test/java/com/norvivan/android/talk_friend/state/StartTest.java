/*
 * Covers app start. InitWithPermission checks the permissions in PERMISSIONS. When all are granted
 * and no member is stored, it goes to social login. On a denial it toasts and finishes.
 * MemberInitInfoCheck looks the stored member up on the server and opens MainActivity,
 * SocialLoginActivity or LoginActivity depending on the answer. When the network is down it waits
 * on InternetCheckActivity instead. info reads the member record by Google key, and check runs one
 * MemberInitInfoCheck and expects the screen it opens.
 */
package com.norvivan.android.talk_friend.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.norvivan.android.talk_friend.AppDriver;
import com.norvivan.android.talk_friend.MainActivity;
import com.norvivan.android.talk_friend.R;
import com.norvivan.android.talk_friend.member.LoginActivity;
import com.norvivan.android.talk_friend.member.SignInTest;
import com.norvivan.android.talk_friend.member.SignUpTest;
import com.norvivan.android.talk_friend.member.SocialLoginActivity;
import com.norvivan.android.talk_friend.util.state.PrefKindStr;
import com.norvivan.android.talk_friend.util.state.PrefUtil;
import com.google.firebase.iid.FirebaseInstanceId;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.permission.PermissionRequestActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Order matters: answers to the request are matched by index, so index 2 is CAMERA.
     */
    public static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    @Before
    public void setUp() {
        AppDriver.setUp();
    }


    @Test
    public void allGrantedWithNoMemberOpensSocialLoginOnceWithItsThreeButtons() {
        // With all permissions already granted, InitWithPermission skips the request and goes
        // straight on.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        InitWithPermission init = Robolectric.buildActivity(InitWithPermission.class).setup().get();

        SocialLoginActivity login = AppDriver.follow(SocialLoginActivity.class);
        assertTrue(init.isFinishing());
        // Exactly one screen is started; nothing else follows the social login.
        assertNull(AppDriver.nextStarted());
        for (int id : new int[]{R.id.google_login_btn, R.id.facebook_login_btn, R.id.phone_login_btn}) {
            assertTrue(login.findViewById(id).isShown());
        }
    }

    @Test
    public void oneDeniedShowsTheToastAndFinishesWithoutGoingOn() {
        InitWithPermission init = Robolectric.buildActivity(InitWithPermission.class).setup().get();

        PermissionRequestActivity ask = AppDriver.follow(PermissionRequestActivity.class);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, AppDriver.nextStarted().getAction());
        // A new int array holds 0, which is PERMISSION_GRANTED, so only CAMERA is denied.
        int[] answers = new int[PERMISSIONS.length];
        answers[2] = PackageManager.PERMISSION_DENIED;
        ask.onRequestPermissionsResult(1, PERMISSIONS, answers);

        assertEquals(init.getString(R.string.reject_right_no_use_app), ShadowToast.getTextOfLatestToast());
        assertTrue(init.isFinishing());
        assertNull(AppDriver.nextStarted());
    }

    static String info(String key) {
        // The server's record of the member with the Google social key key, as raw reply text.
        return AppDriver.post("/member/select_by_socialid", "socialid", "google", "socialkey", key);
    }

    static void check(Class<? extends Activity> next) {
        // Builds and runs one check, then expects next to be the screen it starts.
        Robolectric.buildActivity(MemberInitInfoCheck.class).setup();
        AppDriver.follow(next);
    }

    @Test
    public void aStoredMemberGoesThroughMemberInitInfoCheckToTheScreenTheServerNames() throws Exception {
        // Signs up a Google member, fills in the profile and agrees to the terms, ending on
        // MainActivity.
        SignUpTest.fillIn(SignInTest.signInWithGoogle("dami@example.com", LoginActivity.class))
                .findViewById(R.id.tos_agree).performClick();
        AppDriver.follow(MainActivity.class);
        String key = PrefUtil.getStr(PrefKindStr.SOCIAL_KEY);
        // A fresh sign-up stores an empty push token.
        assertTrue(info(key).contains("\"push_token\":\"\""));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        Robolectric.buildActivity(InitWithPermission.class).setup();
        AppDriver.follow(MemberInitInfoCheck.class);
        AppDriver.follow(MainActivity.class);
        // The next check must send the device's token to the server; the test waits until the
        // record holds it.
        String token = FirebaseInstanceId.getInstance().getToken();
        AppDriver.waitFor("the changed push token sent", () -> info(key).contains(token));

        // no social id stored: the device's UUID finds the member and its social id
        PrefUtil.setStr(PrefKindStr.SOCIAL_ID, "");
        check(MainActivity.class);
        assertEquals("google", PrefUtil.getStr(PrefKindStr.SOCIAL_ID));

        // A key the server doesn't know gets no member, so the check sends the user to social
        // login.
        PrefUtil.setStr(PrefKindStr.SOCIAL_KEY, "unknown");
        check(SocialLoginActivity.class);

        // A second key is registered only through social_login. Storing its idx and key makes the
        // check open LoginActivity instead of MainActivity.
        String bare = AppDriver.post("/member/social_login", "socialid", "google", "socialkey", "bare" + key);
        PrefUtil.setStr(PrefKindStr.IDX, new JSONObject(bare).getString("idx"));
        PrefUtil.setStr(PrefKindStr.SOCIAL_KEY, "bare" + key);
        check(LoginActivity.class);
    }

    @Test
    public void whenTheMemberLookupFailsTheCheckOpensSignIn() {
        // with a social id stored it asks select_by_socialid, without one insert_select
        for (String socialId : new String[]{"google", ""}) {
            PrefUtil.setStr(PrefKindStr.SOCIAL_ID, socialId);
            // The one lookup request fails in both passes, and each time the check falls back to
            // social login.
            AppDriver.offline(1, () -> Robolectric.buildActivity(MemberInitInfoCheck.class).setup());
            AppDriver.follow(SocialLoginActivity.class);
        }
    }

    @Test
    public void offlineTheAppWaitsOnInternetCheckUntilTheNetworkIsBack() {
        NetworkInfo net = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)
                .getActiveNetworkInfo();
        shadowOf(net).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        Robolectric.buildActivity(MemberInitInfoCheck.class).setup();
        // A one-element array lets the lambda hand the started intent back to the test.
        Intent[] next = new Intent[1];
        AppDriver.waitFor("InternetCheckActivity", () -> (next[0] = AppDriver.nextStarted()) != null);
        assertEquals(InternetCheckActivity.class.getName(), next[0].getComponent().getClassName());
        // built here to be destroyed at the end (destroying stops its timer)
        ActivityController<InternetCheckActivity> offline = Robolectric.buildActivity(InternetCheckActivity.class, next[0]).setup();
        // With the network back, InternetCheckActivity returns to MemberInitInfoCheck and
        // finishes.
        shadowOf(net).setConnectionStatus(NetworkInfo.State.CONNECTED);
        AppDriver.follow(MemberInitInfoCheck.class);
        assertTrue(offline.get().isFinishing());
        offline.destroy();
    }
}
