/*
 * Keeps one process-wide, last-in-first-out list of activities so callers can find the most
 * recently pushed one still open.
 */
package com.bramevo.android.core.ui;

import android.app.Activity;

import java.util.Stack;

public class ActivityStack {
	private final Stack<Activity> activities = new Stack<>();
	private static ActivityStack instance = null;

	/**
	 * Synchronized so two threads calling first cannot create two separate stacks.
	 */
	public synchronized static ActivityStack getInstance() {
		if (instance == null) {
			instance = new ActivityStack();
		}
		return instance;
	}

	ActivityStack() {
	}

	public void push(Activity activity) {
		if (activity != null) {
			activities.add(activity);
		}
	}

	/**
	 * Removes the first equal entry wherever it sits, not only the top; null is ignored, as in
	 * push.
	 */
	public void remove(Activity activity) {
		if (activity != null) {
			activities.remove(activity);
		}
	}

	/**
	 * The activity pushed last and not yet removed, or null when there is none.
	 */
	public Activity getTopActivity() {
		return activities.isEmpty() ? null : activities.peek();
	}
}
