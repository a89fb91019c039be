/* Stand-in for the Getui push SDK's periodic detect task: each run restarts the current detector. */
package com.igexin.push.address;

import android.util.Log;

import com.igexin.base.core.task.TaskManager;

import java.util.Collections;

public class DetectTaskHolder implements Runnable {
	private static DetectTaskHolder instance;

	public static synchronized DetectTaskHolder getInstance() {
		if (instance == null) {
			instance = new DetectTaskHolder();
		}
		return instance;
	}

	@Override
	public void run() {
		DetectManager.getInstance().restartDetect();
	}

	/** Takes the task off the TaskManager. */
	public void stop() {
		Log.d("DetectTaskHolder", "stop");
		TaskManager.getInstance().tasks.removeAll(Collections.singleton(this));
	}
}
