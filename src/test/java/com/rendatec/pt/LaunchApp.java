/*
 * Starts a BackendServer directly on the data folder and points the version check at it through a
 * system property. It then launches SplashScreen and the MainActivity that SplashScreen started.
 * Unlike AppTestBase, it neither copies the folder nor pauses AsyncTasks, so the app's background
 * work runs on real threads. It waits up to ten seconds of real time for MySingleton's base URL to
 * be set, then prints the visible texts of the window's view tree and draws it into a bitmap.
 */
package com.rendatec.pt;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import server.BackendServer;

/**
 * Starts the app as its host would, not a test: the backend stand-in on the data folder
 * -Dpray.data (default stubs/server/data), the version check pointed at it through the setting
 * pray.checkVersion, then the launcher activity. It prints what the login screen shows and saves
 * its screenshot as target/login.png. Run: mvn -q test -Dtest=LaunchApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

	@Test
	public void launch() throws Exception {
		BackendServer server = new BackendServer(0, new File(System.getProperty("pray.data", "stubs/server/data")));
		// A system property is used here, where AppTestBase assigns Connection.checkVersion.
		System.setProperty("pray.checkVersion", server.checkVersionUrl());
		try {
			Robolectric.buildActivity(SplashScreen.class).setup();
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			MainActivity activity = Robolectric.buildActivity(MainActivity.class, next).setup().get();
			long end = System.currentTimeMillis() + 10000;
			// Polls every 50 ms until the base URL is set or ten seconds have passed. A timeout
			// raises no error, and the screen is captured as it is.
			while (MySingleton.getInstance().getBaseUrl() == null && end > System.currentTimeMillis()) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
			}
			// The extra pause and idle let UI updates posted after the base URL was set reach the
			// views before they are printed.
			Thread.sleep(200);
			shadowOf(Looper.getMainLooper()).idle();

			View root = activity.getWindow().getDecorView();
			System.out.println("=== " + activity.getString(R.string.app_name) + ": the screen shows ===");
			print(root);
			// GraphicsMode NATIVE makes draw produce real pixels. The bitmap takes the decor
			// view's size from the layout pass that setup ran.
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			File png = new File("target/login.png");
			try (FileOutputStream out = new FileOutputStream(png)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("=== screenshot: " + png.getAbsolutePath() + " ===");
		} finally {
			server.stop();
		}
	}

	/**
	 * Depth-first walk that skips any view not shown, together with its children. Edit fields
	 * print their hint in brackets followed by their text. Other TextViews, including buttons,
	 * print only when they hold text.
	 */
	private static void print(View view) {
		if (!view.isShown())
			return;
		if (view instanceof EditText)
			System.out.println("[" + ((EditText) view).getHint() + "] " + ((EditText) view).getText());
		else if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println(((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
