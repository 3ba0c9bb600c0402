package com.norvivan.android.talk_friend.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import com.norvivan.android.talk_friend.AppDriver;
import com.norvivan.android.talk_friend.R;
import com.norvivan.android.talk_friend.member.SocialLoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.permission.PermissionRequestActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    @Before
    public void setUp() {
        AppDriver.setUp();
    }

    @Test
    public void allGrantedWithNoMemberOpensSocialLoginOnceWithItsThreeButtons() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        InitWithPermission init = Robolectric.buildActivity(InitWithPermission.class).setup().get();

        SocialLoginActivity login = AppDriver.follow(SocialLoginActivity.class);
        assertTrue(init.isFinishing());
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
        int[] answers = new int[PERMISSIONS.length];
        answers[2] = PackageManager.PERMISSION_DENIED;
        ask.onRequestPermissionsResult(1, PERMISSIONS, answers);

        assertEquals(init.getString(R.string.reject_right_no_use_app), ShadowToast.getTextOfLatestToast());
        assertTrue(init.isFinishing());
        assertNull(AppDriver.nextStarted());
    }
}
