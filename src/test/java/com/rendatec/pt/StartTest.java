package com.rendatec.pt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.rendatec.pt.fragment.LoginFragment;
import com.rendatec.pt.utility.Connection;

import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;

import server.BackendServer;

/** Job 1: start and version check. */
public class StartTest extends AppTestBase {

	@Test
	public void currentVersionOpensTheLoginScreen() throws Exception {
		startApp();
		assertTrue(screen() instanceof LoginFragment);
		assertNull(alert());
		assertEquals(View.INVISIBLE, view(R.id.ll_void).getVisibility());
		assertEquals("127.0.0.1:" + server.port(), MySingleton.getInstance().getBaseUrl());
	}

	@Test
	public void olderVersionOffersTheStore() throws Exception {
		setting("current_version_android", "2.0");
		startApp();
		assertEquals(string(R.string.alert_login_obsoleta_block), alert());
		assertEquals(View.INVISIBLE, view(R.id.ll_void).getVisibility());
		pressAlert(DialogInterface.BUTTON_POSITIVE);
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("https://store.example/app/com.rendatec.pt", store.getDataString());
	}

	@Test
	public void blockedAndroidVersionBlocksTheApp() throws Exception {
		setting("block_android", "1");
		startApp();
		assertEquals(string(R.string.alert_login_obsoleta_block), alert());
		assertEquals(View.VISIBLE, view(R.id.ll_void).getVisibility());
		pressAlert(DialogInterface.BUTTON_POSITIVE);
		assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void blockAppEndsTheApp() throws Exception {
		setting("blockApp", "1");
		startApp();
		assertEquals(string(R.string.alert_login_block), alert());
		pressAlert(DialogInterface.BUTTON_POSITIVE);
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void failedVersionCheckAlertsAndLeavesTheLoginScreenUsable() throws Exception {
		server = new BackendServer(0, data);
		Connection.checkVersion = "http://127.0.0.1:" + server.port() + "/imageSaintIcon/icon_pio.png";
		startApp();
		assertEquals(string(R.string.alert_errore_server), alert());
		assertEquals(View.INVISIBLE, view(R.id.ll_void).getVisibility());
	}
}
