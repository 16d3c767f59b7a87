package com.rendatec.pt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Job 21: a push notice opened. */
public class PushTest extends AppTestBase {

	@Test
	public void openedNoticeStartsSplashScreenWithItsText() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent open = new Intent("com.parse.push.intent.OPEN");
		open.setPackage(app.getPackageName());
		open.putExtra("com.parse.Data", "{\"alert\":\"Stasera alle 21 preghiamo insieme\"}");
		app.sendBroadcast(open);
		shadowOf(Looper.getMainLooper()).idle();

		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(SplashScreen.class.getName(), started.getComponent().getClassName());
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, started).setup().get();
		assertEquals("Stasera alle 21 preghiamo insieme", alert());
		pressAlert(DialogInterface.BUTTON_NEUTRAL);
		assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}
}
