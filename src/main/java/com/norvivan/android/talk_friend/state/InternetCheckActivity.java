/*
 * Waiting screen shown while the device is offline. A Timer polls the connection, and once it is
 * up the screen starts MemberInitInfoCheck, without animation, and closes. onDestroy stops the
 * polling if the screen goes away first.
 */
package com.norvivan.android.talk_friend.state;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;

import com.norvivan.android.talk_friend.R;
import com.norvivan.android.talk_friend.util.network.NetworkCheck;

import java.util.Timer;
import java.util.TimerTask;

public class InternetCheckActivity extends Activity {
    //네트워크가 꺼져있을 경우
    Timer timer;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_internet_check);
        ButterKnife.bind(this);

        timer = new Timer();

        final TimerTask tt = new TimerTask(){
            @Override
            public void run() {
                networkCheck();
            }
        };

        // Checks at once, then every 2000 ms on the Timer's own thread, until a check succeeds or
        // the activity is destroyed.
        timer.schedule(tt, 0, 2000);

    }


    void networkCheck() {
        //네트워크 연결 확인 Timer
        if(NetworkCheck.isConnect(InternetCheckActivity.this)){
            // Stopped here, not only in onDestroy, so a tick before onDestroy cannot start the
            // check a second time.
            timer.cancel();
            Intent intent = new Intent(InternetCheckActivity.this, MemberInitInfoCheck.class);
            startActivity(intent);
            overridePendingTransition(0, 0);
            finish();
        }
    }

    @Override
    protected void onDestroy(){
        // timer is null only if onCreate never reached its creation. A second cancel after
        // networkCheck's has no effect.
        if(timer != null){
            timer.cancel();
        }
        super.onDestroy();
    }
}
