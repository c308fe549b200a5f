package com.cylatra.app;

import android.app.Activity;

import java.util.Stack;

/**
 * Keeps the meeting's open screens so that leaving the meeting can close them all.
 */
public class ActivityManager {

	private static ActivityManager ins;
	private final Stack<Activity> activities = new Stack<Activity>();

	public static synchronized ActivityManager getIns() {
		if (ins == null) {
			ins = new ActivityManager();
		}
		return ins;
	}

	public void push(Activity activity) {
		activities.push(activity);
	}

	public void pop(Activity activity) {
		activities.remove(activity);
	}

	/**
	 * @param finish whether the kept screens are finished, or only forgotten
	 */
	public void clear(boolean finish) {
		if (finish) {
			for (Activity activity : activities) {
				if (!activity.isFinishing()) {
					activity.finish();
				}
			}
		}
		activities.clear();
	}
}
