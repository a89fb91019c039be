/* Stand-in for the Getui push SDK's task scheduler: keeps the added tasks (tests read and run them). */
package com.igexin.base.core.task;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class TaskManager {
	private static TaskManager instance;
	public final List<Runnable> tasks = new ArrayList<>();

	public static synchronized TaskManager getInstance() {
		if (instance == null) {
			instance = new TaskManager();
		}
		return instance;
	}

	public void addTask(Runnable task, boolean runNow, boolean repeat) {
		Log.d("TaskManager", "addTask " + task + " runNow=" + runNow + " repeat=" + repeat);
		tasks.add(task);
	}
}
