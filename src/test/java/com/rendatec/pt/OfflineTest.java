package com.rendatec.pt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.rendatec.pt.fragment.MenuFragment;
import com.rendatec.pt.fragment.PreghiereFragment;

import org.junit.Test;

/** Job 20: no connection on a screen change. */
public class OfflineTest extends AppTestBase {

	@Test
	public void offlineAlertRetriesOnOk() throws Exception {
		login("marta", "martaprega1");
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		click(R.id.ll_menu_1);
		assertEquals(string(R.string.alert_no_internet), alert());
		pressAlert(DialogInterface.BUTTON_NEUTRAL);
		assertEquals(string(R.string.alert_no_internet), alert());
		assertTrue(screen() instanceof MenuFragment);

		shadowOf(cm).setActiveNetworkInfo(online);
		pressAlert(DialogInterface.BUTTON_NEUTRAL);
		assertTrue(screen() instanceof PreghiereFragment);
	}
}
