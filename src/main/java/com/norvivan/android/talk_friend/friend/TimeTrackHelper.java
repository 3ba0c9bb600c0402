/*
 * initWork enqueues one TimeTrackerWorker run with WorkManager, delayed by one hour. Each call
 * adds another independent request, because the work is not given a unique name.
 */
package com.norvivan.android.talk_friend.friend;

import android.util.Log;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import java.util.concurrent.TimeUnit;

public class TimeTrackHelper {

	public void initWork(){

		Log.d("WorkerRunning", "work started");

		OneTimeWorkRequest work = new OneTimeWorkRequest.Builder(TimeTrackerWorker.class)
				.setInitialDelay(1, TimeUnit.HOURS)
				.build();
		WorkManager.getInstance().enqueue(work);
	}
}
