/*
 * Drives the sign-up screen (LoginActivity) and the terms screen (TosActivity) that follow a
 * sign-in, checking required fields, what the server stores, and behaviour without network. answer
 * taps a field and answers the dialog it opens, locating list and text views through find. photo
 * acts as the gallery and crop apps by delivering activity results and writing a PNG where the
 * crop intent asks. fillIn chains these into a complete form and returns the terms screen for
 * reuse. Server state is read back by posting to /member/view through AppDriver.
 */
package com.norvivan.android.talk_friend.member;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.norvivan.android.talk_friend.AppDriver;
import com.norvivan.android.talk_friend.MainActivity;
import com.norvivan.android.talk_friend.R;
import com.norvivan.android.talk_friend.util.state.PrefKindStr;
import com.norvivan.android.talk_friend.util.state.PrefUtil;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Year;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    @Before
    public void setUp() {
        AppDriver.setUp();
    }


    /**
     * Depth-first search for the first view of cls at or under v. The loop stops at once when v
     * itself matches and is skipped when v is not a ViewGroup. The result is then v itself, a
     * match found in a child, or null.
     */
    static <T extends View> T find(View v, Class<T> cls) {
        for (int i = 0; !cls.isInstance(v) && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), cls);
            if (t != null) {
                return t;
            }
        }
        return cls.isInstance(v) ? cls.cast(v) : null;
    }

    /** Taps view (if any), then in the dialog shown last: item (if >= 0), text (if any), button1. */
    static void answer(View view, int item, String text) {
        if (view != null) {
            view.performClick();
        }
        // Searches from the dialog's decor view, so list and text views inside custom layouts are
        // found too.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        if (item >= 0) {
            // A null view with item as both position and id counts as a tap on that row.
            find(dialog, ListView.class).performItemClick(null, item, item);
        }
        if (text != null) {
            find(dialog, EditText.class).setText(text);
        }
        // button1 is the dialog's positive button. Idling afterwards applies the choice, and shows
        // any follow-up dialog, before the next answer.
        dialog.findViewById(android.R.id.button1).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** Picks the sign-up photo from the album; the screen then uploads it. */
    static void photo(LoginActivity login) {
        // with a gallery app and no camera app
        shadowOf(login.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), new ResolveInfo());
        shadowOf(getMainLooper()).idle();
        // Taps the profile picture and picks item 1 of its dialog, the album choice, which starts
        // the pick intent.
        answer(login.mainprofile, 1, null);
        // Answers the pick with RESULT_OK and a content URI; the screen then starts its crop
        // intent.
        shadowOf(login).receiveResult(AppDriver.nextStarted(), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        Intent crop = AppDriver.nextStarted();   // the crop app writes its result where asked
        // The path comes from the crop intent's EXTRA_OUTPUT URI, so the screen reads back what is
        // written here: a 600 by 600 PNG at quality 100.
        try (FileOutputStream out = new FileOutputStream(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
            Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // photo declares no checked exceptions, so a write failure is rethrown as an
            // AssertionError that fails the test.
            throw new AssertionError(e);
        }
        // Reporting the crop as done with no data makes the screen use the written file and start
        // the upload.
        shadowOf(login).receiveResult(crop, Activity.RESULT_OK, null);
    }

    /** Fills in the sign-up screen (photo from the album) and confirms; returns the terms. */
    public static TosActivity fillIn(LoginActivity login) throws IOException {
        photo(login);
        // PICTURE_URI is filled only once the upload succeeds, so the form continues only after
        // that.
        AppDriver.waitFor("the photo upload", () -> !PrefUtil.getStr(PrefKindStr.PICTURE_URI).isEmpty());

        // Eleven syllables are typed; the first test expects only the first ten to remain.
        answer(login.nickname, -1, "가나다라마바사아자차카");
        answer(login.gender, -1, null);
        // With a null view, answer works on a dialog the previous answer left on screen. The later
        // assertion shows these choices store 여자 and a year 21 before the current one.
        answer(null, 1, null);
        answer(login.year, -1, null);
        answer(null, 2, null);
        // Item 1 for country and city; the agreement test expects 일본 and 오사카 from these picks.
        answer(login.country, 1, null);
        answer(login.location, 1, null);
        answer(login.textViewGreeting, -1, "안녕하세요");
        // The start button confirms the form, and follow returns the terms screen it opens.
        answer(login.findViewById(R.id.start), -1, null);
        return AppDriver.follow(TosActivity.class);
    }

    @Test
    public void signUpNeedsPhotoNicknameGenderAndYearThenOpensTheTerms() throws IOException {
        LoginActivity login = SignInTest.signInWithGoogle("hana@example.com", LoginActivity.class);
        // Tapping start on an empty form must give the choose_must_need toast and open nothing.
        login.findViewById(R.id.start).performClick();
        assertEquals(login.getString(R.string.choose_must_need), ShadowToast.getTextOfLatestToast());
        assertNull(AppDriver.nextStarted());

        fillIn(login);
        assertEquals("가나다라마바사아자차", login.nickname.getText().toString());
        assertTrue(login.isFinishing());
    }

    @Test
    public void agreeingToTheTermsSavesTheProfileAndOpensMainNotAgreeingSavesNothing() throws Exception {
        TosActivity tos = fillIn(SignInTest.signInWithGoogle("yuna@example.com", LoginActivity.class));
        String idx = PrefUtil.getStr(PrefKindStr.IDX);
        // Disagreeing closes the terms and starts nothing, and the server's nickname stays empty.
        // The profile is therefore saved only on agreement.
        tos.findViewById(R.id.tos_disagree).performClick();
        assertTrue(tos.isFinishing());
        assertNull(AppDriver.nextStarted());
        assertTrue(AppDriver.post("/member/view", "idx", idx).contains("\"nickname\":\"\""));

        // A second terms screen built from the same intent lets the agree path run after the
        // disagree path.
        tos = Robolectric.buildActivity(TosActivity.class, tos.getIntent()).setup().get();
        tos.findViewById(R.id.tos_agree).performClick();
        AppDriver.follow(MainActivity.class);
        JSONObject m = new JSONObject(AppDriver.post("/member/view", "idx", idx));
        // The six stored fields, joined by spaces, must match the fillIn choices; the year is the
        // current year minus 21.
        assertEquals("가나다라마바사아자차 여자 " + (Year.now().getValue() - 21) + " 일본 오사카 안녕하세요",
                String.join(" ", m.getString("nickname"), m.getString("gender"), m.getString("year"),
                        m.getString("country"), m.getString("location"), m.getString("introduce")));

        // complete now: signing in again goes straight to MainActivity
        PrefUtil.setStr(PrefKindStr.IDX, "");
        SignInTest.signInWithGoogle("yuna@example.com", MainActivity.class);
    }

    @Test
    public void withoutNetworkSignUpKeepsItsScreensAndGoesOnOnceBack() throws IOException {
        // Signs in a new member whose profile fields are all empty, skipping the social sign-in
        // path.
        AppDriver.signIn(AppDriver.newMember("", "", "", "", ""));
        LoginActivity[] login = new LoginActivity[1];
        // Building the screen and picking the photo happen under offline with a count of 2. The
        // upload fails, so PICTURE_URI stays empty.
        AppDriver.offline(2, () -> {
            login[0] = Robolectric.buildActivity(LoginActivity.class).setup().get();
            photo(login[0]);
        });
        assertTrue(PrefUtil.getStr(PrefKindStr.PICTURE_URI).isEmpty());

        // fillIn picks the photo again, now with the network back, and waits for its upload.
        TosActivity tos = fillIn(login[0]);
        AppDriver.offline(1, () -> tos.findViewById(R.id.tos_agree).performClick());
        // Agreeing offline must leave the terms screen open; agreeing again with the network goes
        // on to MainActivity.
        assertFalse(tos.isFinishing());
        tos.findViewById(R.id.tos_agree).performClick();
        AppDriver.follow(MainActivity.class);
    }

    @Test
    public void anotherCountryOpensItsCitiesAtTheFirst() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Picks country 0 and its city 16, then switches to country 3. The next city dialog,
        // confirmed with no row chosen, must show the first entry of R.array.city4 rather than
        // position 16 carried over.
        answer(login.country, 0, null);
        answer(login.location, 16, null);
        answer(login.country, 3, null);
        answer(login.location, -1, null);
        assertEquals(login.getResources().getStringArray(R.array.city4)[0], login.location.getText().toString());
    }
}
