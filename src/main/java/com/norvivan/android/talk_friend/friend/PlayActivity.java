package com.norvivan.android.talk_friend.friend;

import android.os.Handler;

import com.norvivan.android.talk_friend.util.state.PrefKindInt;
import com.norvivan.android.talk_friend.util.state.PrefUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Static holder for a one-hour timer. It is not an Activity.
 */
public class PlayActivity {
    static Timer timer;

    static Handler handler = new Handler();

    static TimerTask timerTask;

    /**
     * After 3,600,000 ms (one hour) ADS is set to 0 and the timer cancels itself, so the 60,000 ms
     * repeat never runs. A TimerTask can be scheduled only once, so each call cancels the previous
     * timer and schedules a new task: the hour starts again.
     */
    static void removeAd() {
        if (timer != null) timer.cancel();
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        PrefUtil.setInt(PrefKindInt.ADS,0);
                        timer.cancel();
                    }
                });
            }
        };
        //1시간 후 3600000 타이머 삭제
        timer.schedule(timerTask, 3600000, 60000);
    }

}
