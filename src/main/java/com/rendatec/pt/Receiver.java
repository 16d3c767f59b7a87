/*
 * Handles Parse push notifications. Opening one records the open in Parse analytics, reads the
 * JSON payload from the "com.parse.Data" extra and starts SplashScreen with the payload's "alert"
 * text as the "testo" extra. Dismissals are only logged.
 */
package com.rendatec.pt;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.parse.ParseAnalytics;
import com.parse.ParsePushBroadcastReceiver;

import org.json.JSONException;
import org.json.JSONObject;

public class Receiver extends ParsePushBroadcastReceiver {

	@Override
	public void onPushOpen(Context context, Intent intent) {
		Log.e("Push", "Clicked");
		try {
			ParseAnalytics.trackAppOpened(intent);
			JSONObject jObject = new JSONObject(intent.getExtras().getString("com.parse.Data"));
			Intent i = new Intent(context, SplashScreen.class);
			i.putExtra("testo", jObject.getString("alert"));
			// A new task is required because the activity is started from a receiver context, not
			// from an activity.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPushDismiss(Context context, Intent intent) {
		Log.e("Push", "Dismiss");
	}

}
