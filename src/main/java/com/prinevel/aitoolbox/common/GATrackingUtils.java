/*
 * Reports a screen view to Google Analytics through the app-wide tracker; the activity's
 * Application must be an AIToolBoxApplication or the cast fails.
 */
package com.prinevel.aitoolbox.common;

import android.app.Activity;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class GATrackingUtils {

	public static void sendScreen(Activity activity, String name) {
		Tracker tracker = ((AIToolBoxApplication)activity.getApplication()).getTracker(AIToolBoxApplication.TrackerName.APP_TRACKER);
		tracker.setScreenName(name);
		tracker.send(new HitBuilders.AppViewBuilder().build());
	}
}
