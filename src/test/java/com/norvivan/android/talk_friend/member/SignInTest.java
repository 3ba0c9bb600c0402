/*
 * Drives the sign-in screen under Robolectric through Google, Facebook and phone sign-in, and
 * checks what lands in PrefUtil, which screen follows, and which toasts and dialogs appear. Every
 * test starts from AppDriver.setUp. The helpers build on each other: tap builds a resumed
 * SocialLoginActivity and presses one button, and signInWithGoogle and verifyPhone build on tap so
 * SignUpTest can reuse them. Results are read from shared preferences, the latest toast or dialog,
 * the log entries that carry the sent code, and AppDriver's queue of started activities. One test
 * renumbers members by setting a system property and restarting TalkServer, then restores both.
 */
package com.norvivan.android.talk_friend.member;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.TextView;

import com.norvivan.android.talk_friend.AppDriver;
import com.norvivan.android.talk_friend.R;
import com.norvivan.android.talk_friend.state.MemberInitInfoCheck;
import com.norvivan.android.talk_friend.util.CommonUtils;
import com.norvivan.android.talk_friend.util.state.PrefKindStr;
import com.norvivan.android.talk_friend.util.state.PrefUtil;

import java.io.IOException;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

import standin.server.TalkServer;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Before
    public void setUp() {
        AppDriver.setUp();
    }


    /** A new sign-in screen whose button is tapped. */
    static SocialLoginActivity tap(int button) {
        // setup() takes the activity through create, start and resume, so its buttons are laid out
        // and wired before the click.
        SocialLoginActivity login = Robolectric.buildActivity(SocialLoginActivity.class).setup().get();
        login.findViewById(button).performClick();
        return login;
    }

    /** Signs in with Google as account and follows the screen the app opens next. */
    public static <T extends Activity> T signInWithGoogle(String account, Class<T> next) {
        // The tap opens an account chooser, which pickAccount answers with account; follow then
        // returns the screen the app opens, typed as next.
        AppDriver.pickAccount(tap(R.id.google_login_btn), account);
        return AppDriver.follow(next);
    }

    /**
     * Sets the text of field, presses button, then idles the main looper so toasts, new dialogs
     * and other posted work happen before the caller asserts.
     */
    static void typeAndTap(AlertDialog dialog, int field, String text, int button) {
        ((EditText) dialog.findViewById(field)).setText(text);
        dialog.findViewById(button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** In the phone dialog shown: a bad number, then number; a wrong code (refused), then the one sent. */
    static void verifyPhone(Activity screen, String number) {
        // The same dialog object serves both numbers, because a refused number leaves it open.
        AlertDialog phone = ShadowAlertDialog.getLatestAlertDialog();
        // "010" must be refused with the enter_phone_number toast.
        typeAndTap(phone, R.id.edit_text_phone, "010", R.id.button_next);
        assertEquals(screen.getString(R.string.enter_phone_number), ShadowToast.getTextOfLatestToast());
        typeAndTap(phone, R.id.edit_text_phone, number, R.id.button_next);
        // A valid number makes the code dialog the latest dialog.
        AlertDialog codeDialog = ShadowAlertDialog.getLatestAlertDialog();
        List<ShadowLog.LogItem> sms = ShadowLog.getLogsForTag("PhoneAuthStandIn");
        // The code is the last word of the newest log entry under that tag. The greedy ".* "
        // removes everything up to the last space, so a message ending " 482913" yields "482913".
        String code = sms.get(sms.size() - 1).msg.replaceAll(".* ", "");
        // The wrong code differs only in its first digit: a leading '1' becomes '2' and anything
        // else becomes '1'. For example, "123456" becomes "223456" and "987654" becomes "187654",
        // so it can never match by chance.
        typeAndTap(codeDialog, R.id.edit_text_code, (code.charAt(0) == '1' ? "2" : "1") + code.substring(1), R.id.button_verify);
        assertEquals(screen.getString(R.string.code_wrong), ShadowToast.getTextOfLatestToast());
        assertTrue(codeDialog.isShowing());
        assertNull(AppDriver.nextStarted());
        // The sent code must now be accepted; the caller follows to whatever screen opens.
        typeAndTap(codeDialog, R.id.edit_text_code, code, R.id.button_verify);
    }

    /**
     * The first sign-in with a new account creates a member and stores its idx and the provider
     * name "google".
     */
    @Test
    public void googleSignInMakesANewMemberOnceAndOpensSignUp() {
        signInWithGoogle("mina@example.com", LoginActivity.class);
        String first = PrefUtil.getStr(PrefKindStr.IDX);
        assertFalse(first.isEmpty());
        assertEquals("google", PrefUtil.getStr(PrefKindStr.SOCIAL_ID));

        // Clearing IDX makes the next sign-in fetch the idx again. The checks below then show that
        // the same account maps to the same member, while another account gets a different one.
        PrefUtil.setStr(PrefKindStr.IDX, "");
        signInWithGoogle("mina@example.com", LoginActivity.class);
        assertEquals(first, PrefUtil.getStr(PrefKindStr.IDX));
        signInWithGoogle("joon@example.com", LoginActivity.class);
        assertNotEquals(first, PrefUtil.getStr(PrefKindStr.IDX));
    }

    @Test
    public void facebookSignInOpensSignUpAndACancelledOneShowsTheToast() {
        // Facebook goes through the same account-picking path as Google and must store "facebook".
        AppDriver.pickAccount(tap(R.id.facebook_login_btn), "sora@example.com");
        AppDriver.follow(LoginActivity.class);
        assertEquals("facebook", PrefUtil.getStr(PrefKindStr.SOCIAL_ID));

        SocialLoginActivity login = tap(R.id.google_login_btn);
        // Answers the intent started by the Google button with RESULT_CANCELED and no data. This
        // must give the fail_social_login toast and start nothing.
        shadowOf(login).receiveResult(AppDriver.nextStarted(), Activity.RESULT_CANCELED, null);
        assertEquals(login.getString(R.string.fail_social_login), ShadowToast.getTextOfLatestToast());
        assertNull(AppDriver.nextStarted());
    }

    @Test
    public void phoneSignInRefusesABadNumberAndAWrongCode() {
        // The full phone path, refused number and code included, ends on the sign-up screen with
        // the social id "Phone".
        verifyPhone(tap(R.id.phone_login_btn), "+82 10-2345-6789");
        AppDriver.follow(LoginActivity.class);
        assertEquals("Phone", PrefUtil.getStr(PrefKindStr.SOCIAL_ID));
    }

    @Test
    public void aCdmaPhoneWithNoCountryKnownStillOpensThePhoneDialog() {
        SocialLoginActivity login = Robolectric.buildActivity(SocialLoginActivity.class).setup().get();
        // SIM and network country codes are empty, the phone type is CDMA and the CDMA home
        // operator property is empty, so the device yields no country; the phone button must still
        // open its dialog.
        ShadowTelephonyManager phone = shadowOf(login.getSystemService(TelephonyManager.class));
        phone.setSimCountryIso("");
        phone.setNetworkCountryIso("");
        phone.setPhoneType(TelephonyManager.PHONE_TYPE_CDMA);
        ShadowSystemProperties.override("ro.cdma.home.operator.numeric", "");
        login.findViewById(R.id.phone_login_btn).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void resendWorksAgainAfterTheCodeDialogIsClosedWithinTheMinute() {
        // Opens the code dialog for one number, resends, then closes it before starting over with
        // a second number.
        SocialLoginActivity login = tap(R.id.phone_login_btn);
        typeAndTap(ShadowAlertDialog.getLatestAlertDialog(), R.id.edit_text_phone, "+82 10-2345-6789", R.id.button_next);
        AlertDialog codeDialog = ShadowAlertDialog.getLatestAlertDialog();
        codeDialog.findViewById(R.id.text_view_resend).performClick();
        shadowOf(getMainLooper()).idle();
        codeDialog.findViewById(R.id.image_view_close).performClick();

        // No looper time is advanced between the first resend and this one. Even so, the resend
        // below must add exactly one new log entry.
        login.findViewById(R.id.phone_login_btn).performClick();
        typeAndTap(ShadowAlertDialog.getLatestAlertDialog(), R.id.edit_text_phone, "+82 10-4567-8901", R.id.button_next);
        codeDialog = ShadowAlertDialog.getLatestAlertDialog();
        List<ShadowLog.LogItem> sms = ShadowLog.getLogsForTag("PhoneAuthStandIn");
        // The entry count before resending is also the index of the entry the resend adds.
        int sent = sms.size();
        codeDialog.findViewById(R.id.text_view_resend).performClick();
        shadowOf(getMainLooper()).idle();
        sms = ShadowLog.getLogsForTag("PhoneAuthStandIn");
        assertEquals(sent + 1, sms.size());
        // Verifying with the resent code must be accepted and lead to the sign-up screen.
        typeAndTap(codeDialog, R.id.edit_text_code, sms.get(sent).msg.replaceAll(".* ", ""), R.id.button_verify);
        AppDriver.follow(LoginActivity.class);
        assertEquals("Phone", PrefUtil.getStr(PrefKindStr.SOCIAL_ID));
    }

    @Test
    public void aWithdrawnMemberSeesTheHoursLeft() {
        signInWithGoogle("left@example.com", LoginActivity.class);
        // Withdraws the member on the server by its stored idx before signing in with the same
        // account again.
        AppDriver.post("/setting/del_member", "idx", PrefUtil.getStr(PrefKindStr.IDX));
        SocialLoginActivity login = tap(R.id.google_login_btn);
        AppDriver.pickAccount(login, "left@example.com");
        // The notice appears only after the server answers, so the test waits for a dialog instead
        // of asserting at once.
        AppDriver.waitFor("the notice", () -> ShadowDialog.getLatestDialog() != null);
        // The message must be exit_no_re_enter_alert with {#hour} set to "24", and no activity may
        // start.
        assertEquals(login.getString(R.string.exit_no_re_enter_alert).replace("{#hour}", "24"),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertNull(AppDriver.nextStarted());
    }

    @Test
    public void aMemberPastLastUserIdVerifiesThePhoneThenGoesOn() throws IOException {
        // Makes the server's first new idx equal CommonUtils.LAST_USER_ID. The restart is needed
        // because the server reads this setting when it starts.
        System.setProperty("talkserver.first_idx", String.valueOf(CommonUtils.LAST_USER_ID));
        restartServer();
        try {
            // The member gets idx LAST_USER_ID and is sent to PhoneVerificationActivity rather
            // than the sign-up screen.
            PhoneVerificationActivity verify = signInWithGoogle("late@example.com", PhoneVerificationActivity.class);
            assertEquals(String.valueOf(CommonUtils.LAST_USER_ID), PrefUtil.getStr(PrefKindStr.IDX));
            // without network the number isn't saved and the code dialog stays; verifying again goes on
            AppDriver.offline(1, () -> verifyPhone(verify, "+82 10-3456-7890"));
            // The verification screen must stay open after the save failed offline.
            assertFalse(verify.isFinishing());
            // Tapping verify again on the dialog left open repeats the save, now with the network
            // back.
            ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.button_verify).performClick();
            // MemberInitInfoCheck starts first and the sign-up screen after it; only then does the
            // verification screen finish.
            AppDriver.follow(MemberInitInfoCheck.class);
            // the server now answers isPhoneVerified "1": on to sign-up
            AppDriver.follow(LoginActivity.class);
            assertTrue(verify.isFinishing());
        } finally {
            System.clearProperty("talkserver.first_idx");   // the default numbering again
            restartServer();
        }
    }

    /** A fresh server (settings read again) on the same port. */
    static void restartServer() throws IOException {
        String base = System.getProperty("talkfriend.base_url");
        TalkServer.stop();
        TalkServer.start(Integer.parseInt(base.substring(base.lastIndexOf(':') + 1)));
    }
}
