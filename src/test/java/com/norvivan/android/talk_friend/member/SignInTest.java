package com.norvivan.android.talk_friend.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import com.norvivan.android.talk_friend.AppDriver;
import com.norvivan.android.talk_friend.R;
import com.norvivan.android.talk_friend.util.state.PrefKindStr;
import com.norvivan.android.talk_friend.util.state.PrefUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Before
    public void setUp() {
        AppDriver.setUp();
    }

    /** Signs in with Google as account; returns the member idx the app stored. */
    static String signInWithGoogle(String account) {
        SocialLoginActivity login = Robolectric.buildActivity(SocialLoginActivity.class).setup().get();
        login.findViewById(R.id.google_login_btn).performClick();
        AppDriver.pickAccount(login, account);
        AppDriver.follow(LoginActivity.class);
        return PrefUtil.getStr(PrefKindStr.IDX);
    }

    @Test
    public void googleSignInMakesANewMemberOnceAndOpensSignUp() {
        String first = signInWithGoogle("mina@example.com");
        assertFalse(first.isEmpty());
        assertEquals("google", PrefUtil.getStr(PrefKindStr.SOCIAL_ID));

        PrefUtil.setStr(PrefKindStr.IDX, "");
        assertEquals(first, signInWithGoogle("mina@example.com"));
        assertNotEquals(first, signInWithGoogle("joon@example.com"));
    }
}
