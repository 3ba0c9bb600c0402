package com.norvivan.android.talk_friend;

import static android.os.Looper.getMainLooper;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.TabActivity;
import android.content.Intent;
import android.provider.Settings;
import android.widget.EditText;

import androidx.core.content.FileProvider;
import androidx.work.Configuration;

import butterknife.internal.DebouncingOnClickListener;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.androidquery.util.AQUtility;
import com.norvivan.android.talk_friend.util.state.PrefKindStr;
import com.norvivan.android.talk_friend.util.state.PrefUtil;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.json.JSONException;
import org.json.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.server.TalkServer;
import standin.signin.AccountPickerActivity;

/**
 * The test side of the host: starts the stand-in server once and points the app at it (before
 * Constant is first read), gives the device its ANDROID_ID, gives WorkManager the delegate that Robolectric's missing startup
 * provider would have made, runs the main looper while AQuery's requests are on their own threads,
 * and opens the activity that the app started.
 */
public final class AppDriver {

    private AppDriver() {
    }

    /** Call first in every test's @Before. */
    public static void setUp() {
        if (System.getProperty("talkfriend.base_url") == null) {
            try {
                String base = "http://127.0.0.1:" + TalkServer.start(0);
                System.setProperty("talkfriend.base_url", base);
                System.setProperty("talkfriend.market_url", base + "/market/details?id=");
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        }
        // A device has an ANDROID_ID (DeviceUUID reads it); Robolectric's settings start without one.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, Long.toHexString(new Random().nextLong()));
        // Static library state that outlives a test here (not on a phone): ButterKnife's debounce
        // turns taps off until the main looper runs its re-enable, so a test that ended right after
        // a tap would leave every later tap ignored; FileProvider keeps the last test's files dir.
        try {
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        Configuration config = new Configuration.Builder().build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(RuntimeEnvironment.getApplication(), config,
                new WorkManagerTaskExecutor(config.getTaskExecutor()), true));
    }

    /** Posts a form to the stand-in server as the app does; returns the body. */
    public static String post(String path, String... keysAndValues) {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(URLEncoder.encode(keysAndValues[i], UTF_8))
                    .append('=').append(URLEncoder.encode(keysAndValues[i + 1], UTF_8));
        }
        return send(path, "application/x-www-form-urlencoded", form.toString().getBytes(UTF_8));
    }

    /**
     * Makes a member with a complete profile as sign-up does (social_login, login_update and a
     * profile photo) and returns its idx.
     */
    public static String newMember(String nickname, String gender, String year, String country, String city) {
        try {
            String idx = new JSONObject(post("/member/social_login", "uuid", UUID.randomUUID().toString(),
                    "socialid", "google", "socialkey", UUID.randomUUID().toString())).getString("idx");
            post("/member/login_update", "idx", idx, "nickname", nickname, "gender", gender, "year", year,
                    "country", country, "location", city, "introduce", nickname + " 입니다");
            String part = "--*****\r\nContent-Disposition: form-data; name=\"idx\"\r\n\r\n" + idx
                    + "\r\n--*****\r\nContent-Disposition: form-data; name=\"profile\"; filename=\"p.png\"\r\n"
                    + "Content-Type: application/octet-stream\r\n\r\nPNG\r\n--*****--\r\n";
            send("/member/update_profile", "multipart/form-data;boundary=*****", part.getBytes(UTF_8));
            return idx;
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** The app as signed in as member idx (what the sign-in screens store). */
    public static void signIn(String idx) {
        PrefUtil.setStr(PrefKindStr.IDX, idx);
    }

    private static String send(String path, String type, byte[] body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("talkfriend.base_url") + path).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", type);
            c.getOutputStream().write(body);
            return new String(c.getInputStream().readAllBytes(), UTF_8);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until done is true, for at most thirty seconds. */
    public static void waitFor(String what, BooleanSupplier done) {
        for (int i = 0; i < 1200; i++) {
            shadowOf(getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /**
     * Runs step with the server out of reach, as with no network, until n requests have failed and
     * the main looper has run their callbacks; then the server answers again. AQuery catches what a
     * callback throws (the callback just stops there): that fails the test here.
     */
    public static void offline(int n, Runnable step) {
        int before = TalkServer.refused.get();
        List<Throwable> thrown = new ArrayList<>();
        AQUtility.setExceptionHandler((thread, e) -> thrown.add(e));
        TalkServer.offline = true;
        try {
            step.run();
            waitFor(n + " failed requests", () -> TalkServer.refused.get() >= before + n);
            for (int i = 0; i < 8; i++) {
                Thread.sleep(25);
                shadowOf(getMainLooper()).idle();
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        } finally {
            TalkServer.offline = false;
            AQUtility.setExceptionHandler(null);
        }
        if (!thrown.isEmpty()) {
            throw new AssertionError("a callback threw on a failed request", thrown.get(0));
        }
    }

    /** The intent of the next activity the app started, or null. */
    public static Intent nextStarted() {
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf(app).getNextStartedActivity();
    }

    /** Waits until the app starts an activity, asserts it is expected, and creates and resumes it. */
    public static <T extends Activity> T follow(Class<T> expected) {
        Intent[] intent = new Intent[1];
        waitFor(expected.getSimpleName() + " to start", () -> (intent[0] = nextStarted()) != null);
        assertEquals(expected.getName(), intent[0].getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent[0]).setup().get();
    }

    /**
     * Builds the activity of a tab as its TabActivity would host it (the host's part that
     * LocalActivityManager can't do here): parent is the TabActivity, intent the tab's content.
     */
    public static <T extends Activity> T hostedIn(Activity parent, Class<T> cls) {
        Intent intent = shadowOf(shadowOf(((TabActivity) parent).getTabHost())
                .getSpecByTag(((TabActivity) parent).getTabHost().getCurrentTabTag())).getContentAsIntent();
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
        shadowOf(controller.get()).setParent(parent);
        return controller.setup().get();
    }

    /** The user types account in the sign-in stand-in that from opened, and confirms. */
    public static void pickAccount(Activity from, String account) {
        Intent ask = nextStarted();
        AccountPickerActivity picker = Robolectric.buildActivity(AccountPickerActivity.class, ask).setup().get();
        ((EditText) picker.findViewById(android.R.id.edit)).setText(account);
        picker.findViewById(android.R.id.button1).performClick();
        shadowOf(from).receiveResult(ask, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }
}
