/*
 * Holds one lazily created stack of activities and ends them; exitApp, the only public action
 * besides getInstance, finishes every tracked activity, empties the stack and then stops the
 * process.
 */
package com.obriBex.sdk.activitystack;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * 应用程序Activity管理类 用于Activity管理和应用程序退出
 *
 */
public final class ActivityStack {
	/**
	 * Created on the first getInstance call, without synchronization.
	 */
	private static ActivityStack instance;
	private Stack<Activity> activities;

	public static ActivityStack getInstance() {
		if (instance == null) {
			instance = new ActivityStack();
		}
		return instance;
	}

	private void initStack() {
		if (activities == null) {
			activities = new Stack<Activity>();
		}
	}

	// 将这个activity加入到activities中;
	private void push(Activity activity) {
		if (activities == null) {
			activities = new Stack<Activity>();
		}
		activities.add(activity);
	}

	// 返回当前的activity就是最后一个加入到stack中的activity;
	private Activity getTopActivity() {
		// lastElement throws NoSuchElementException when the stack is empty.
		Activity activity = activities.lastElement();
		return activity;
	}

	private void removeActivity(Activity act) {
		if (act != null) {
			activities.remove(act);
			act.finish();
		}
	}

	private void finishTopActivity() {
		Activity act = activities.lastElement();
		removeActivity(act);
	}

	private void finishActivitiesByClass(Class<?> cls) {
		List<Activity> arr = new ArrayList<Activity>();
		// Matches are collected first, since removing inside this for-each loop would throw
		// ConcurrentModificationException.
		for (Activity activity : activities) {
			if (activity.getClass().equals(cls)) {
				arr.add(activity);
			}
		}
		activities.removeAll(arr);
		for (Activity activity : arr) {
			removeActivity(activity);
		}
	}

	/**
	 * 结束所有Activity并清空栈
	 */
	private void finishAll() {
		// Creates the stack if it is still null, so exitApp works even when nothing was added.
		initStack();
		int size = activities.size();
		for (int j = 0; j < size; j++) {
			if (null != activities.get(j)) {
				Activity activity = activities.get(j);
				if (!activity.isFinishing()) {
					activity.finish();
				}
			}
		}
		activities.clear();
	}

	/**
	 * 应用退出
	 */
	public final void exitApp() {
		try {
			finishAll();
			// Status 0 ends the JVM; any exception before it is swallowed.
			System.exit(0);
		} catch (Exception e) {
		}
	}
}
