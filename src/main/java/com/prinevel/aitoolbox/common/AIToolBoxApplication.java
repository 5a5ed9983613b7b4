package com.prinevel.aitoolbox.common;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.prinevel.aitoolbox.R;

import java.util.HashMap;

/**
 * The app's Application: holds the Google Analytics trackers, one per TrackerName, made on first
 * use from the res/xml/app_tracker.xml settings.
 */
public class AIToolBoxApplication extends Application {

	public enum TrackerName {
		APP_TRACKER
	}

	private final HashMap<TrackerName, Tracker> mTrackers = new HashMap<>();

	public synchronized Tracker getTracker(TrackerName trackerId) {
		if (!mTrackers.containsKey(trackerId)) {
			mTrackers.put(trackerId, GoogleAnalytics.getInstance(this).newTracker(R.xml.app_tracker));
		}
		return mTrackers.get(trackerId);
	}
}
