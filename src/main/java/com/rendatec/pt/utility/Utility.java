/*
 * Static helpers for the screens: alerts that end the app, pass a message to a caller's Handler or
 * open a store link; analytics hits through the application's tracker; login and draft strings
 * kept in one private preference file; and the text checks for form fields. The preference helpers
 * reach the file through MainActivity.getInstance(), so they need that activity to exist. The
 * black-word check reads the list held by MySingleton.
 */
package com.rendatec.pt.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.android.gms.analytics.Tracker;
import com.rendatec.pt.MainActivity;
import com.rendatec.pt.MySingleton;
import com.rendatec.pt.PrayApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * Alerts, saved preferences, analytics and the text checks shared by the screens.
 */
public class Utility {

	/** Letters, digits, spaces and plain punctuation (alert_new_user_campi_non_alfan_2). */
	public static String regex_check_simple = "[\\p{L}\\p{N}\\s.,;:!?'()\\-]+";
	/** Letters, digits, dot, dash and underscore: no spaces (alert_new_user_campi_spazi). */
	public static String regex_check_simple_nick = "[\\p{L}\\p{N}._\\-]+";

	/**
	 * Name of the single preference file that holds both the login and the draft.
	 */
	private static final String PREFS = "pray_prefs";

	public static boolean isConnectingToInternet(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			// No active network, or one that is not connected, counts as offline.
			return info != null && info.isConnected();
		}
		return false;
	}

	public static void showAlert(Context context, String title, String message) {
		new AlertDialog.Builder(context)
		.setTitle(title)
		.setMessage(message)
		.setNeutralButton("Ok", null)
		.show();
	}

	/** Ok ends the app. */
	public static void showAlertAndQuit(final Activity activity, String title, String message) {
		new AlertDialog.Builder(activity)
		.setTitle(title)
		.setMessage(message)
		.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// After finish the process is killed, which ends the whole app rather than only
				// this activity.
				activity.finish();
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		})
		.show();
	}

	/** Ok sends the handler a message whose data holds "message"; No only closes the alert. */
	public static void showAlertLogoutAndQuit(Context context, String title, String message, final Handler handler) {
		new AlertDialog.Builder(context)
		.setTitle(title)
		.setMessage(message)
		.setCancelable(false)
		.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// The value stored under "message" is "logout"; the caller's handler decides what
				// that does.
				inviaMessaggio(handler, "logout");
			}
		})
		.setNegativeButton("No", null)
		.show();
	}

	/** The user's notice: Ok, the only way on, sends the handler a message whose data holds "message". */
	public static void showAlertAvviso(Context context, String title, String message, final Handler handler) {
		new AlertDialog.Builder(context)
		.setTitle(title)
		.setMessage(message)
		.setCancelable(false)
		.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// Here the value stored under "message" is "letto".
				inviaMessaggio(handler, "letto");
			}
		})
		.show();
	}

	private static void inviaMessaggio(Handler handler, String testo) {
		// obtainMessage ties the message to this handler, so sendMessage delivers it on that
		// handler's thread.
		Message msg = handler.obtainMessage();
		Bundle data = new Bundle();
		data.putString("message", testo);
		msg.setData(data);
		handler.sendMessage(msg);
	}

	/** An older version: the store link is offered, and the app can still be used. */
	public static void showObsoleteAlert(final Context context, String title, String message, final String url) {
		new AlertDialog.Builder(context)
		.setTitle(title)
		.setMessage(message)
		.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// Ok opens the URL with an app that handles ACTION_VIEW and leaves the current
				// screen open.
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}
		})
		.setNegativeButton("No", null)
		.show();
	}

	/** A blocked version: the alert cannot be dismissed, and its only button opens the store. */
	public static void showObsoleteBlockAlert(final Activity activity, String title, String message, final String url) {
		new AlertDialog.Builder(activity)
		.setTitle(title)
		.setMessage(message)
		.setCancelable(false)
		.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				// The activity finishes after the store opens, so the user cannot get past this
				// alert.
				activity.finish();
			}
		})
		.show();
	}

	public static void sendScreenView(PrayApplication app, String screen) {
		Tracker tracker = app.getTracker(PrayApplication.TrackerName.APP_TRACKER);
		// The screen name is also set on the tracker itself, so later hits from this tracker carry
		// it too.
		tracker.setScreenName(screen);
		tracker.send(hit("screenview", screen));
	}

	public static void sendAction(PrayApplication app, String action) {
		app.getTracker(PrayApplication.TrackerName.APP_TRACKER).send(hit("event", action));
	}

	/**
	 * &t is the hit type and &cd the screen-name parameter of the analytics protocol; events and
	 * screen views both put their value in &cd.
	 */
	private static Map<String, String> hit(String type, String value) {
		Map<String, String> hit = new HashMap<String, String>();
		hit.put("&t", type);
		hit.put("&cd", value);
		return hit;
	}

	private static SharedPreferences preferenze() {
		return MainActivity.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static void loginSalvaSharedPref(String user, String pass) {
		// User and password are saved together in one edit; apply writes it in the background.
		preferenze().edit().putString("user", user).putString("pass", pass).apply();
	}

	public static String loginLeggiUserSharedPref() {
		// Returns an empty string when nothing has been saved.
		return preferenze().getString("user", "");
	}

	public static String loginLeggiPassSharedPref() {
		return preferenze().getString("pass", "");
	}

	public static void bozzaSalvaSharedPref(String messaggio) {
		preferenze().edit().putString("bozza", messaggio).apply();
	}

	public static String bozzaLeggiSharedPref() {
		// With no draft saved, this gives an empty string, which becomes the prayer field's text.
		return preferenze().getString("bozza", "");
	}

	/** True when the text holds one of the server's black words, whatever the case. */
	public static boolean trovate_b_word(String testo) {
		// Both sides are lowercased and each word is trimmed, and blank entries are skipped. The
		// test is a substring match, not a whole-word match: the word " Foo " matches the text
		// "xfoox".
		String minuscolo = testo.toLowerCase();
		for (String word : MySingleton.getInstance().getmAllBlackWord()) {
			if (word.trim().length() > 0 && minuscolo.contains(word.trim().toLowerCase()))
				return true;
		}
		return false;
	}

	public static String capitalizeFirstLetter(String testo) {
		if (testo == null || testo.length() == 0)
			return testo;
		// Only the first character changes: "roma" becomes "Roma", while "rOMA" becomes "ROMA".
		return testo.substring(0, 1).toUpperCase() + testo.substring(1);
	}
}
