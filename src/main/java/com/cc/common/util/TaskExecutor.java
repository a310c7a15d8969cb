package com.cc.common.util;

import android.os.Handler;
import android.os.Looper;

public class TaskExecutor {
	/**
	 * Runs the task on the main thread after delay milliseconds.
	 */
	public static void scheduleTaskOnUiThread(long delay, Runnable task) {
		new Handler(Looper.getMainLooper()).postDelayed(task, delay);
	}
}
