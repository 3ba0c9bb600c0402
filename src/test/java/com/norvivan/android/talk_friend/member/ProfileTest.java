/*
 * Tests my own profile tab, ProfileActivity hosted in MainActivity's tab 3, against the server. It
 * covers the shown fields, album grid and points, edits made through text, choice and two-field
 * dialogs, the album visibility setting, and photo changes that go through a camera or gallery
 * pick followed by a crop. Changes are read back through friend/view or member/view_img. Images
 * are told apart by their first pixel, since each one the test makes is an 8×8 PNG of a single
 * colour. Helpers build multipart uploads, register camera and gallery handlers with the package
 * manager, and answer the started intents with files they write.
 */
package com.norvivan.android.talk_friend.member;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.norvivan.android.talk_friend.AppDriver;
import com.norvivan.android.talk_friend.MainActivity;
import com.norvivan.android.talk_friend.MainTest;
import com.norvivan.android.talk_friend.R;
import com.norvivan.android.talk_friend.util.Constant;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.TalkServer;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * me is the member signed in and edited, while other only looks at me through friend/view.
     */
    private String me;
    private String other;

    @Before
    public void setUp() {
        AppDriver.setUp();
        me = AppDriver.newMember("하늘", "여자", "1995", "일본", "도쿄");
        other = AppDriver.newMember("바다", "남자", "1990", "한국", "서울");
    }

    /** The profile tab of the main screen as member me, once profile and album have loaded. */
    private ProfileActivity open() {
        // Signing in before the main screen is built makes the profile tab load me.
        AppDriver.signIn(me);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tab 3 of the main screen hosts ProfileActivity.
        main.getTabHost().setCurrentTab(3);
        ProfileActivity p = AppDriver.hostedIn(main, ProfileActivity.class);
        // Ready once the loading dialog has closed and every album URL in image has a local copy
        // in files.
        AppDriver.waitFor("my profile", () -> !p.pdLoading.isShowing() && p.files.size() == p.image.size());
        return p;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * A JSONException becomes an AssertionError, so callers, lambdas passed to waitFor included,
     * need not handle a checked exception.
     */
    private static JSONObject json(String path, String... kv) {
        try {
            return new JSONObject(AppDriver.post(path, kv));
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** What member other sees of me (friend/view). */
    private JSONObject seen() {
        return json("/friend/view", "idx", me, "my_idx", other);
    }

    private JSONArray album() {
        // The URLs of my album in the order the server keeps them.
        return json("/member/view_img", "idx", me).optJSONObject("img").optJSONArray("url");
    }

    private static byte[] png(int color) {
        // One colour fills all 64 pixels, so any pixel tells the image apart; PNG is lossless, so
        // the colour survives.
        Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** The colour of the image the server serves at path. */
    private static int color(String path) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(Constant.BASE_URL + path).openConnection();
        try (InputStream in = c.getInputStream()) {
            byte[] b = in.readAllBytes();
            // Decodes the served bytes and reads pixel (0,0), which holds the image's one colour.
            return BitmapFactory.decodeByteArray(b, 0, b.length).getPixel(0, 0);
        }
    }

    /** The album of me as another phone would upload it (img[0..]). */
    private void upload(int... colors) throws IOException {
        // Same shape as an upload from the app: an idx part, one img[i] part of raw PNG bytes per
        // colour, then the closing boundary. upload(RED, GREEN) thus gives an album of red then
        // green.
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(("--*****\r\nContent-Disposition: form-data; name=\"idx\"\r\n\r\n" + me + "\r\n").getBytes(UTF_8));
        for (int i = 0; i < colors.length; i++) {
            body.write(("--*****\r\nContent-Disposition: form-data; name=\"img[" + i + "]\"; filename=\"a.png\"\r\n"
                    + "Content-Type: application/octet-stream\r\n\r\n").getBytes(UTF_8));
            body.write(png(colors[i]));
            body.write("\r\n".getBytes(UTF_8));
        }
        body.write("--*****--\r\n".getBytes(UTF_8));
        HttpURLConnection c = (HttpURLConnection) new URL(Constant.BASE_URL + "/member/update_img").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data;boundary=*****");
        c.getOutputStream().write(body.toByteArray());
        // Reading the whole response makes the upload complete before the test goes on.
        c.getInputStream().readAllBytes();
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Runs the main looper a few frames on, so that dialogs answer and the grid lays out. */
    private static void frames() {
        // idleFor moves the looper clock 100 ms on, so delayed posts run as well as queued ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void click(View v) {
        v.performClick();
        frames();
    }

    /** The view of the album grid's slot i: its photo, or its delete button. */
    private static View slot(ProfileActivity p, int i, int id) {
        // Frames run first so the grid has laid out its children before child i is read.
        frames();
        return p.grid_main.getChildAt(i).findViewById(id);
    }

    /** Picks row which of the latest single-choice dialog and confirms. */
    private static void choose(int which) {
        // The item click selects row which; confirming then applies it.
        dialog().getListView().performItemClick(null, which, which);
        click(dialog().getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** The user types in the latest dialog's field and confirms. */
    private static void type(String s) {
        ((EditText) ((ViewGroup) dialog().findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).setText(s);
        // The text typed into the custom view's first child is what the positive button submits.
        click(dialog().getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private static Intent started(String action) {
        Intent[] i = new Intent[1];
        // Started intents with other actions are taken off and dropped until one with the wanted
        // action turns up.
        AppDriver.waitFor(action, () -> (i[0] = AppDriver.nextStarted()) != null && action.equals(i[0].getAction()));
        return i[0];
    }

    private static void write(Activity a, Uri uri, byte[] data) throws IOException {
        try (OutputStream out = a.getContentResolver().openOutputStream(uri)) {
            out.write(data);
        }
    }

    private static void takePhoto(ProfileActivity p, View v, int source, int color) throws IOException {
        takePhoto(p, v, source, color, () -> { });
    }

    /** From the photo-source menu tapped on v: camera (0) or album (1), meanwhile, then the crop, answering color. */
    private static void takePhoto(ProfileActivity p, View v, int source, int color, Runnable meanwhile) throws IOException {
        // A handler for image capture and an empty one for pick let both menu choices resolve to
        // an activity.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "camera.Capture";
        shadowOf(p.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        shadowOf(p.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), new ResolveInfo());
        // v opens the source menu, where item 0 is the camera and item 1 the album.
        click(v);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(source);
        // data stays null for the camera, whose photo goes to the EXTRA_OUTPUT URI; the album
        // answer carries the picked file's URI instead.
        Intent data = null;
        Intent ask;
        // The source photo is always black, so only the colour written by the crop can reach the
        // server.
        if (source == 0) {
            ask = started(MediaStore.ACTION_IMAGE_CAPTURE);
            write(p, ask.getParcelableExtra(MediaStore.EXTRA_OUTPUT), png(Color.BLACK));
        } else {
            ask = started(Intent.ACTION_PICK);
            File picked = new File(p.getFilesDir(), "picked.png");
            Files.write(picked.toPath(), png(Color.BLACK));
            data = new Intent().setData(Uri.fromFile(picked));
        }
        // meanwhile runs after the source activity has started and before its result comes back,
        // the moment the camera is open.
        meanwhile.run();
        shadowOf(p).receiveResult(ask, Activity.RESULT_OK, data);
        // The crop starts only after the source result; its output file gets the final colour,
        // which color() later reads from the server.
        Intent crop = started("com.android.camera.action.CROP");
        write(p, crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT), png(color));
        shadowOf(p).receiveResult(crop, Activity.RESULT_OK, null);
    }

    @Test
    public void showsMyProfileAlbumAndPoints() throws Exception {
        // An extra item, visibility 2 and two photos are set on the server before the tab opens.
        AppDriver.post("/member/update_ect2", "idx", me, "ect2", "취미", "ect2_content", "등산");
        AppDriver.post("/member/update_public", "idx", me, "publica", "2");
        upload(Color.RED, Color.GREEN);
        ProfileActivity p = open();
        assertEquals("하늘", text(p, R.id.main_item_1));
        assertEquals("여자", text(p, R.id.main_item_2));
        assertEquals("1995", text(p, R.id.main_item_3));
        assertEquals("일본", text(p, R.id.main_item_4));
        assertEquals("도쿄", text(p, R.id.main_item_5));
        assertEquals("하늘 입니다", text(p, R.id.main_item_6));
        assertEquals(p.getString(R.string.open_only_friend), text(p, R.id.profile_pu));
        assertEquals("취미", text(p, R.id.title2));
        assertEquals("등산", text(p, R.id.text2));
        // Two photos plus one add slot make 3 cells; three photos make 4, as later tests show.
        assertEquals(3, p.grid_main.getAdapter().getCount());
        // frame_main is hidden while the album has photos and visible once it is empty.
        assertEquals(View.GONE, p.frame_main.getVisibility());
        // The points are fetched separately, and the text must show them in the my_remain_point
        // format.
        String point = json("/point/remain_point", "idx", me).getString("result");
        AppDriver.waitFor("points", () -> text(p, R.id.my_point).contains(point));
        assertEquals(p.getString(R.string.my_remain_point, point), text(p, R.id.my_point));
    }

    @Test
    public void changesNicknameCountryCityAndIntroduction() throws Exception {
        ProfileActivity p = open();
        click(p.findViewById(R.id.cate1));
        // A blank nickname is rejected with a toast, and the old nickname stays.
        type("   ");
        assertEquals(p.getString(R.string.input_nickname), ShadowToast.getTextOfLatestToast());
        assertEquals("하늘", text(p, R.id.main_item_1));
        click(p.findViewById(R.id.cate1));
        // Eleven characters are typed and ten are kept, the last one dropped.
        type("가나다라마바사아자차카");
        assertEquals("가나다라마바사아자차", text(p, R.id.main_item_1));
        AppDriver.waitFor("nickname", () -> p.getString(R.string.changed).equals(ShadowToast.getTextOfLatestToast()));

        click(p.findViewById(R.id.cate4));
        // Row 2 of the country list gives 미국, and the city is reset until one is chosen.
        choose(2);
        assertEquals("미국", text(p, R.id.main_item_4));
        assertEquals("선택안함", text(p, R.id.main_item_5));
        click(p.findViewById(R.id.cate5));
        choose(1);
        // Row 1 of the city3 list, the city array used for that country.
        String city = p.getResources().getStringArray(R.array.city3)[1];
        assertEquals(city, text(p, R.id.main_item_5));

        click(p.findViewById(R.id.cate6));
        // An empty introduction is allowed and saved as empty.
        type("");
        AppDriver.waitFor("introduction", () -> seen().optString("introduce").isEmpty());
        JSONObject seen = seen();
        assertEquals("가나다라마바사아자차", seen.getString("nickname"));
        assertEquals("미국", seen.getString("country"));
        assertEquals(city, seen.getString("location"));

        // Reopening shows the nickname and city came back from the server.
        ProfileActivity again = open();
        assertEquals("가나다라마바사아자차", text(again, R.id.main_item_1));
        assertEquals(city, text(again, R.id.main_item_5));
    }

    @Test
    public void editsAnExtraItem() throws Exception {
        ProfileActivity p = open();
        // The title 좋아하는음식은 (7 characters) is kept whole, while the content 김치찌개와된장국 (8) is stored
        // cut to 7 as 김치찌개와된장.
        click(p.findViewById(R.id.eee4));
        ((EditText) dialog().findViewById(R.id.et_username)).setText("좋아하는음식은");
        ((EditText) dialog().findViewById(R.id.et_password)).setText("김치찌개와된장국");
        click(dialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("좋아하는음식은", text(p, R.id.title4));
        AppDriver.waitFor("ect4", () -> seen().optString("ect4_content").equals("김치찌개와된장"));
        assertEquals("좋아하는음식은", seen().optString("ect4"));
    }

    @Test
    public void setsWhoSeesMyAlbum() throws Exception {
        ProfileActivity p = open();
        // A new member's album visibility starts at 1.
        assertEquals(1, seen().optInt("public"));
        // After a pick deep in the nation list, the three-row visibility dialog opens at its first.
        click(p.findViewById(R.id.cate4));
        // The country dialog is left on a deep row, and the visibility dialog confirmed with no
        // choice still applies its first row, open_all.
        choose(8);
        click(p.findViewById(R.id.profile_pu));
        click(dialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(p.getString(R.string.open_all), text(p, R.id.profile_pu));
        click(p.findViewById(R.id.profile_pu));
        // Row 2 is open_not and row 1 is open_only_friend; the server stores the row plus one, so
        // 3 and 2.
        choose(2);
        assertEquals(p.getString(R.string.open_not), text(p, R.id.profile_pu));
        AppDriver.waitFor("public", () -> seen().optInt("public") == 3);
        click(p.findViewById(R.id.profile_pu));
        choose(1);
        AppDriver.waitFor("public", () -> seen().optInt("public") == 2);
        // A freshly opened tab shows the last saved visibility.
        assertEquals(p.getString(R.string.open_only_friend), text(open(), R.id.profile_pu));
    }

    @Test
    public void changesMyPhotoFromTheCamera() throws Exception {
        // The profile URL taken before the change tells the wait when the new photo has replaced
        // it.
        String before = seen().optString("profile");
        ProfileActivity p = open();
        takePhoto(p, p.mainprofile, 0, Color.BLUE);
        AppDriver.waitFor("new photo", () -> !seen().optString("profile").equals(before));
        // member/view reports the same new profile URL that friend/view shows.
        assertEquals(Color.BLUE, color(seen().optString("profile")));
        assertEquals(seen().optString("profile"), json("/member/view", "idx", me).getString("profile"));
    }

    @Test
    public void addsAndRemovesAlbumPhotos() throws Exception {
        ProfileActivity p = open();
        // An empty album hides the grid, so the first photo is added through album_img, from the
        // gallery (source 1).
        assertEquals(View.GONE, p.grid_main.getVisibility());
        takePhoto(p, p.album_img, 1, Color.RED);
        AppDriver.waitFor("first photo", () -> album().length() == 1);
        assertEquals(View.GONE, p.frame_main.getVisibility());
        // With one photo, slot 1 is the add slot; this photo comes from the camera.
        takePhoto(p, slot(p, 1, R.id.imageview0), 0, Color.GREEN);
        AppDriver.waitFor("second photo", () -> album().length() == 2);
        assertEquals(Color.RED, color(album().optString(0)));
        assertEquals(Color.GREEN, color(album().optString(1)));
        assertEquals(3, p.grid_main.getAdapter().getCount());
        // Removing slot 0 drops red and leaves green first; removing again empties the album and
        // frame_main shows.
        click(slot(p, 0, R.id.close_imageview0));
        AppDriver.waitFor("removal", () -> album().length() == 1);
        assertEquals(Color.GREEN, color(album().optString(0)));
        click(slot(p, 0, R.id.close_imageview0));
        AppDriver.waitFor("empty album", () -> album().length() == 0);
        assertEquals(View.VISIBLE, p.frame_main.getVisibility());
    }

    @Test
    public void aReopenedAlbumKeepsItsPhotosInOrder() throws Exception {
        upload(Color.RED, Color.GREEN, Color.BLUE);
        ProfileActivity p = open();
        // Three photos and the add slot make 4 cells, so slot 3 adds the fourth.
        assertEquals(4, p.grid_main.getAdapter().getCount());
        takePhoto(p, slot(p, 3, R.id.imageview0), 0, Color.YELLOW);
        AppDriver.waitFor("fourth photo", () -> album().length() == 4);
        // Deleting the first photo keeps the rest in order: green, blue, yellow.
        click(slot(p, 0, R.id.close_imageview0));
        AppDriver.waitFor("removal", () -> album().length() == 3);
        int[] left = {Color.GREEN, Color.BLUE, Color.YELLOW};
        for (int i = 0; i < 3; i++) {
            assertEquals(left[i], color(album().optString(i)));
        }
    }

    @Test
    public void albumCopiesDownloadedWhileTheCameraIsOpenStayOutOfItsPhoto() throws Exception {
        upload(Color.RED, Color.GREEN);
        // a slow network: the album copies come only once the camera is open for the add slot
        CountDownLatch slow = new CountDownLatch(1);
        // A task queued first on the downloads executor waits on the latch, holding back the album
        // copies until it is counted down.
        ProfileActivity.downloads.execute(() -> {
            try {
                slow.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        AppDriver.signIn(me);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.getTabHost().setCurrentTab(3);
        ProfileActivity p = AppDriver.hostedIn(main, ProfileActivity.class);
        // The finally block releases the latch even if a wait fails, so the held task does not
        // stay blocked.
        try {
            // Only the loading dialog is awaited here, since the copies are still held back.
            AppDriver.waitFor("my profile", () -> !p.pdLoading.isShowing());
            takePhoto(p, slot(p, 2, R.id.imageview0), 0, Color.BLUE, () -> {
                slow.countDown();
                // While the camera is open, the copies are let through and awaited until both are
                // in files.
                AppDriver.waitFor("the copies", () -> p.files.size() == 2);
            });
        } finally {
            slow.countDown();
        }
        // The camera photo becomes the third entry after red and green, with no copy mixed into
        // it.
        AppDriver.waitFor("third photo", () -> album().length() == 3);
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        for (int i = 0; i < 3; i++) {
            assertEquals(colors[i], color(album().optString(i)));
        }
        assertEquals(4, p.grid_main.getAdapter().getCount());
    }

    @Test
    public void withoutNetworkMyProfileStopsLoadingAndNoChangeSaysChanged() throws Exception {
        // A loaded tab stays open to test offline edits after the rebuilt one.
        ProfileActivity loaded = open();
        MainTest.drain();
        ProfileActivity[] p = {null};
        // select_pay2, member_view then view_img, remain_point, ask_send_list, room_list
        AppDriver.offline(6, () -> p[0] = AppDriver.hostedIn(loaded.getParent(), ProfileActivity.class));
        // With its loads failing, the rebuilt tab still closes the loading dialog and shows
        // frame_main as for an empty album.
        assertFalse(p[0].pdLoading.isShowing());
        assertEquals(View.VISIBLE, p[0].frame_main.getVisibility());

        // Nickname and introduction are each typed and saved with the network off.
        for (int id : new int[]{R.id.cate1, R.id.cate6}) {
            click(loaded.findViewById(id));
            AppDriver.offline(1, () -> type("바람"));
        }
        click(loaded.findViewById(R.id.eee4));
        AppDriver.offline(1, () -> click(dialog().getButton(DialogInterface.BUTTON_POSITIVE)));
        click(loaded.findViewById(R.id.profile_pu));
        AppDriver.offline(1, () -> choose(2));
        // None of the four failed saves showed a toast.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void freeMembersSeeTheInterstitialAndBackClosesAtOnce() throws Exception {
        ProfileActivity p = open();
        // A free member gets an interstitial object that has not loaded; back then finishes at
        // once with result code 999.
        AppDriver.waitFor("interstitial", () -> p.fb_interstitialAd != null && !p.fb_interstitialAd.isAdLoaded());
        p.onBackPressed();
        assertTrue(p.isFinishing());
        assertEquals(999, shadowOf(p).getResultCode());

        // A paid member gets no ad and closes on the second back within two seconds.
        TalkServer.store().setPayOk2(Integer.parseInt(me), 1);
        // After pay_ok2 is set to 1 on the server, the reopened tab creates no interstitial.
        ProfileActivity q = open();
        AppDriver.waitFor("pay flag", () -> q.pay_ok2 == 1);
        assertNull(q.fb_interstitialAd);
        // The first back only shows back_finish_msg and keeps the screen; the second back finishes
        // it.
        q.onBackPressed();
        assertEquals(q.getString(R.string.back_finish_msg), ShadowToast.getTextOfLatestToast());
        assertFalse(q.isFinishing());
        q.onBackPressed();
        assertTrue(q.isFinishing());
    }
}
