package com.rendatec.pt;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

/**
 * Launcher: it opens MainActivity. Started by Receiver with the extra "testo", it first shows the
 * push notice's text and goes on when the user confirms.
 */
public class SplashScreen extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String testo = getIntent().getStringExtra("testo");
		if (testo == null) {
			apriApp();
			return;
		}
		new AlertDialog.Builder(this)
		.setTitle(getResources().getString(R.string.avviso))
		.setMessage(testo)
		.setCancelable(false)
		.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				apriApp();
			}
		})
		.show();
	}

	private void apriApp() {
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}
}
