/*
 * STAND-IN for the Facebook SDK 3 class of this name (a sign-in and sharing service that needs the
 * Facebook app and an app id, neither of which can be had here). It holds only the members the app
 * calls: it follows the activity's lifecycle, logs what it is handed and talks to no network.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.widget.FacebookDialog;

public class UiLifecycleHelper {

	private static final String TAG = "FacebookStandIn";

	private final Activity activity;
	private FacebookDialog.PendingCall pendingCall;

	/** The real SDK takes a session status callback; the app passes none. */
	public UiLifecycleHelper(Activity activity, Object statusCallback) {
		this.activity = activity;
	}

	public void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "onCreate " + activity.getClass().getSimpleName());
	}

	public void onResume() {
		Log.i(TAG, "onResume");
	}

	public void onSaveInstanceState(Bundle outState) {
		Log.i(TAG, "onSaveInstanceState");
	}

	public void onPause() {
		Log.i(TAG, "onPause");
	}

	public void onDestroy() {
		Log.i(TAG, "onDestroy");
	}

	public void trackPendingDialogCall(FacebookDialog.PendingCall call) {
		pendingCall = call;
		Log.i(TAG, "tracking share: " + call.getDescription());
	}

	/** Without the Facebook app no share dialog ever returns a result: a tracked call ends in onError. */
	public void onActivityResult(int requestCode, int resultCode, Intent data, FacebookDialog.Callback callback) {
		if (pendingCall != null && callback != null) {
			callback.onError(pendingCall, new Exception("Facebook stand-in: no Facebook app here"), null);
		}
		pendingCall = null;
	}
}
