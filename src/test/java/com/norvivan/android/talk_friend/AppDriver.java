package com.norvivan.android.talk_friend;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.server.TalkServer;

/**
 * The test side of the host: starts the stand-in server once and points the app at it (before
 * Constant is first read), gives WorkManager the delegate that Robolectric's missing startup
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
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
        }
        Configuration config = new Configuration.Builder().build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(RuntimeEnvironment.getApplication(), config,
                new WorkManagerTaskExecutor(config.getTaskExecutor()), true));
    }

    /** Runs the main looper until done is true, for at most ten seconds. */
    public static void waitFor(String what, BooleanSupplier done) {
        for (int i = 0; i < 400; i++) {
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

    /** The intent of the next activity the app started, or null. */
    public static Intent nextStarted() {
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf(app).getNextStartedActivity();
    }

    /** Asserts that the app started expected next, and creates, starts and resumes it. */
    public static <T extends Activity> T follow(Class<T> expected) {
        Intent intent = nextStarted();
        assertNotNull("no activity started, expected " + expected.getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }
}
