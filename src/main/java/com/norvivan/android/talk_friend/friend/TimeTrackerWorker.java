/*
 * A background job that WorkManager runs once the delay from TimeTrackHelper has passed. It sets
 * the ADS preference integer to 0 and returns success, so WorkManager does not retry it.
 */
package com.norvivan.android.talk_friend.friend;

import android.content.Context;
import android.util.Log;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.norvivan.android.talk_friend.util.state.PrefKindInt;
import com.norvivan.android.talk_friend.util.state.PrefUtil;

public class TimeTrackerWorker extends Worker {


	public TimeTrackerWorker(Context context, WorkerParameters workerParams) {
		super(context, workerParams);
	}

	@Override
	public Result doWork() {



		PrefUtil.setInt(PrefKindInt.ADS, 0);


		Log.d("WorkerRunning", "My worker started");




		return Result.success();
	}
}
