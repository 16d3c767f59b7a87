/*
 * STAND-IN for Google Analytics (com.google.android.gms.analytics), a tracking service that cannot
 * be had here. Only the members the app calls; it logs what it is handed and sends nothing.
 */
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class GoogleAnalytics {

	private static GoogleAnalytics instance;

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleAnalytics();
		}
		return instance;
	}

	public Tracker newTracker(String trackingId) {
		return new Tracker(trackingId);
	}

	public void reportActivityStart(Activity activity) {
		Log.i("AnalyticsStandIn", "start " + activity.getClass().getSimpleName());
	}

	public void reportActivityStop(Activity activity) {
		Log.i("AnalyticsStandIn", "stop " + activity.getClass().getSimpleName());
	}
}
