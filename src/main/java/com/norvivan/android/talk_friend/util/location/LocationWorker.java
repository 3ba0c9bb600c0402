/*
 * Background job that reads the device's last known location, saves it to preferences and posts it
 * with the stored user index to the update_gps endpoint. doWork starts the asynchronous location
 * request, and its success listener chains the AQuery upload. Each path writes a Result into a
 * shared one-element array and counts down a latch. doWork blocks up to four seconds on that
 * latch, then returns the stored Result, or retry when none arrived.
 */
package com.norvivan.android.talk_friend.util.location;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.norvivan.android.talk_friend.util.Constant;
import com.norvivan.android.talk_friend.util.state.PrefKindStr;
import com.norvivan.android.talk_friend.util.state.PrefUtil;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class LocationWorker extends Worker {
    /**
     * Assigned on each doWork run and used only within that run.
     */
    private FusedLocationProviderClient fusedLocationClient;

    public LocationWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public ListenableWorker.Result doWork() {
        Log.d("tf_location", "background_1");
        // The callbacks are anonymous classes and need an effectively final holder to report the
        // result back to doWork. Its name differs from AjaxCallback's inherited result field,
        // which would hide it inside the AQuery callback.
        final Result[] workResult = new Result[1];
        // Holds one count: the first callback path to finish releases the waiting doWork thread.
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        Log.d("tf_location", "background_2");
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(getApplicationContext());
        // Tasks deliver this listener on the main thread, so doWork, running on a worker thread,
        // can block on the latch without stalling it. A failed location task never calls this
        // listener, which leaves the latch to time out.
        fusedLocationClient.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
              try {
                  Log.d("tf_location", "background_3");
                  // getLastLocation yields null when no fix is cached, and the else branch below
                  // turns that into retry.
                  if(location != null) {
                      Log.d("tf_location", "background_4");
                      // The coordinates are stored before the upload, so they persist even if the
                      // request fails.
                      PrefUtil.setStr(PrefKindStr.LONGITUDE,String.valueOf(location.getLongitude()));
                      PrefUtil.setStr(PrefKindStr.LATITUDE,String.valueOf(location.getLatitude()));
                      final Map<String, Object> params = new HashMap<>();
                      // The server identifies the user by the stored index, and getStr gives an
                      // empty string if none is saved.
                      params.put("my_idx", PrefUtil.getStr(PrefKindStr.IDX));
                      params.put("longitude", location.getLongitude()+"");
                      params.put("latitude",  location.getLatitude()+"");
                      Log.d("tf_location", "background_5");
                      new AQuery(getApplicationContext()).ajax(Constant.update_gps, params, String.class, new AjaxCallback<String>(){
                          @Override
                          public void callback(String url, String reso, AjaxStatus status)
                          {
                              try {
                                  Log.d("tf_location", "background_6");
                                  // Only the exact body "success" counts as success; a null body
                                  // throws here, and the catch below turns that into retry.
                                  if(reso.equals("success")) {
                                      workResult[0] = Result.success();
                                      Log.d("tf_location", "background_7");
                                      countDownLatch.countDown();
                                  } else {
                                      Log.d("tf_location", "background_7_fail");
                                      Log.d("tf_location", params.get("my_idx").toString());
                                      Log.d("tf_location", params.get("longitude").toString());
                                      Log.d("tf_location", params.get("latitude").toString());
                                      Log.d("tf_location", status.getMessage());
                                      Log.d("tf_location", reso);
                                      workResult[0] = Result.retry();
                                      countDownLatch.countDown();
                                  }
                              }catch (Exception e) {
                                  Log.d("tf_location", "background_8");
                                  Log.d("tf_location", e.toString());
                                  workResult[0] = Result.retry();
                                  Log.d("tf_location", "background_9");
                                  countDownLatch.countDown();

                              }
                          }
                      });
                  }else {
                      workResult[0] = Result.retry();
                      Log.d("tf_location", "background_10");
                      countDownLatch.countDown();
                  }
              }catch (Exception e) {
                  workResult[0] = Result.retry();
                  Log.d("tf_location", "background_11");
                  Log.d("tf_location", e.toString());
                  countDownLatch.countDown();
              }
            }
        });

        try {
            // The await result is not checked: on timeout or interruption workResult[0] may still
            // be null, which the fallback below maps to retry.
            countDownLatch.await(4, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Log.d("tf_location", "background_12");
        if(workResult[0] != null) return workResult[0];
        return Result.retry();

    }
}
