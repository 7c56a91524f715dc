/*
 * Keeps a static list of Activity objects that screens add and remove. An activity registered
 * twice needs two removals, since remove drops one entry.
 */
package com.norveto.aerialphotography.ui;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The screens that are alive, from onCreate to onDestroy.
 */
public class ActivityTracker {
	private static final List<Activity> activities = new ArrayList<Activity>();

	public static void register(Activity activity) {
		activities.add(activity);
	}

	public static void unregister(Activity activity) {
		activities.remove(activity);
	}
}
