/*
 * Drives the app through Robolectric as one test, following each activity the app starts with
 * AppDriver.follow and printing it with show before acting on it. The first launch signs up a new
 * member from scratch; the second launch then relies on the stored sign-in to reach MainActivity
 * through MemberInitInfoCheck. show walks the view tree depth-first and collects the shown,
 * non-empty texts.
 */
package com.norvivan.android.talk_friend;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvivan.android.talk_friend.member.LoginActivity;
import com.norvivan.android.talk_friend.member.SignUpTest;
import com.norvivan.android.talk_friend.member.SocialLoginActivity;
import com.norvivan.android.talk_friend.member.TosActivity;
import com.norvivan.android.talk_friend.state.InitWithPermission;
import com.norvivan.android.talk_friend.state.MemberInitInfoCheck;
import com.norvivan.android.talk_friend.state.StartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command (mvn test -Dtest=LaunchApp; no test): from the launcher, permissions
 * granted, Google sign-in as -Daccount, sign-up, terms, MainActivity; then a second start. Prints
 * each screen reached: its class and visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        AppDriver.setUp();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(StartTest.PERMISSIONS);
        show(Robolectric.buildActivity(InitWithPermission.class).setup().get());
        SocialLoginActivity social = show(AppDriver.follow(SocialLoginActivity.class));
        social.findViewById(R.id.google_login_btn).performClick();
        // Without -Daccount, the default address is typed into the picker.
        String account = System.getProperty("account", "user@example.com");
        System.out.println("-- Google sign-in as " + account);
        AppDriver.pickAccount(social, account);
        TosActivity tos = show(SignUpTest.fillIn(show(AppDriver.follow(LoginActivity.class))));
        tos.findViewById(R.id.tos_agree).performClick();
        show(AppDriver.follow(MainActivity.class));

        // Nothing is cleared between the two starts, so the member stored by sign-up is still
        // signed in.
        System.out.println("-- second start");
        show(Robolectric.buildActivity(InitWithPermission.class).setup().get());
        show(AppDriver.follow(MemberInitInfoCheck.class));
        show(AppDriver.follow(MainActivity.class));
    }

    static <T extends Activity> T show(T screen) {
        StringBuilder line = new StringBuilder(screen.getClass().getName());
        texts(screen.getWindow().getDecorView(), line);
        System.out.println(line);
        return screen;
    }

    static void texts(View v, StringBuilder line) {
        // Buttons and edit fields are TextViews too, so their texts print as well; hidden and
        // empty views are skipped.
        if (v instanceof TextView && v.isShown() && ((TextView) v).length() > 0) {
            String text = ((TextView) v).getText().toString().replace('\n', ' ');
            // Long texts are cut, e.g. a 75-character text prints its first 60 characters and an
            // ellipsis.
            line.append(" | ").append(text.length() > 60 ? text.substring(0, 60) + "…" : text);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            texts(((ViewGroup) v).getChildAt(i), line);
        }
    }
}
