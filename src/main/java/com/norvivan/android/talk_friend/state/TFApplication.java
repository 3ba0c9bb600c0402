package com.norvivan.android.talk_friend.state;

import android.app.Application;
import android.content.Context;

/**
 * The application object. It keeps the application context for classes that have no context of
 * their own (PrefUtil, DeviceUUID), and the app-wide count of profile and chat opens that decides
 * when an interstitial is shown.
 */
public class TFApplication extends Application {

    private static Context context;

    // Raised on every profile or chat open; reset to 0 when it reaches Constant.AdsClickCount.
    public static int clickAds = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any activity or worker runs, so PrefUtil's setters always find a context.
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
