package com.rendatec.pt;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.parse.Parse;

import java.util.HashMap;

/**
 * The application: it creates MySingleton before any activity needs it, initialises Parse for the
 * push notices and hands out the analytics tracker. The Parse application id and server address
 * are settings (system properties pray.parse.appId and pray.parse.server), pointing at this
 * machine by default.
 */
public class PrayApplication extends Application {

	public enum TrackerName {
		APP_TRACKER
	}

	HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

	@Override
	public void onCreate() {
		super.onCreate();
		MySingleton.initInstance();
		Parse.initialize(new Parse.Configuration.Builder(this)
				.applicationId(System.getProperty("pray.parse.appId", "preghiamo-insieme"))
				.server(System.getProperty("pray.parse.server", "http://localhost:1337/parse/"))
				.build());
	}

	public synchronized Tracker getTracker(TrackerName trackerId) {
		if (!mTrackers.containsKey(trackerId)) {
			mTrackers.put(trackerId, GoogleAnalytics.getInstance(this).newTracker(getString(R.string.ga_tracking_id)));
		}
		return mTrackers.get(trackerId);
	}
}
