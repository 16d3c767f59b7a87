package com.rendatec.pt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.rendatec.pt.fragment.MenuFragment;
import com.rendatec.pt.fragment.PreghieraFragment;
import com.rendatec.pt.fragment.UserLinkedFragment;
import com.rendatec.pt.model.Pray;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Jobs 7 to 12: the saint of the day, the wall, a prayer, join, report, share. */
public class PrayerWallTest extends AppTestBase {

	private void openPrayer(String title) {
		click(R.id.ll_menu_1);
		ListView list = view(R.id.lv_preghiere);
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (((Pray) list.getAdapter().getItem(i)).getTitolo().equals(title))
				clickItem(R.id.lv_preghiere, i);
		assertTrue(screen() instanceof PreghieraFragment);
	}

	@Test
	public void menuShowsTheSaintOfTheDay() throws Exception {
		login("marta", "martaprega1");
		assertTrue(screen() instanceof MenuFragment);
		assertEquals("Santa Lucia - San Giovanni", text(R.id.tv_santo));
		click(R.id.tv_santo);
		assertEquals("Santa Lucia\nSan Giovanni", alert());

		pressAlert(DialogInterface.BUTTON_NEUTRAL);
		controller.pause().stop().restart().start().resume();
		click(R.id.tv_santo);
		assertEquals("Santa Lucia\nSan Giovanni", alert());
	}

	@Test
	public void wallListsThePrayersNewestFirstAndRefreshes() throws Exception {
		login("marta", "martaprega1");
		click(R.id.ll_menu_1);
		assertEquals(3, rows(R.id.lv_preghiere));
		View row = ((ListView) view(R.id.lv_preghiere)).getAdapter().getView(0, null, view(R.id.lv_preghiere));
		assertEquals("PER LA MIA FAMIGLIA", ((android.widget.TextView) row.findViewById(R.id.tv_titolo)).getText().toString());

		String key = MySingleton.getInstance().getUser().getPrayKey();
		post("/ipray.php", "{\"type\":\"INSERT\",\"IdUser\":\"2\",\"prayKey\":\"" + key + "\",\"title\":\"Per gli studenti\",\"description\":\"esami\",\"idSanto\":\"0\"}");
		Field listener = android.support.v4.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(view(R.id.swipe_container))).onRefresh();
		settleFor(3100);
		assertEquals(4, rows(R.id.lv_preghiere));
	}

	@Test
	public void prayerShowsItsDetailsAndTheJoinedUsers() throws Exception {
		login("marta", "martaprega1");
		openPrayer("Per la pace");
		assertEquals("PER LA PACE", text(R.id.tv_titolo));
		assertEquals("Ti preghiamo per i popoli in guerra: dona loro la pace.", text(R.id.tv_messaggio));
		assertEquals("Scritta il 05-12-2026\nda giulio", text(R.id.tv_data));
		assertEquals("2", text(R.id.tv_pers_unite));
		assertEquals(R.drawable.mani, drawable((ImageView) view(R.id.iv_unisciti)));

		click(R.id.ll_linked_user);
		assertTrue(screen() instanceof UserLinkedFragment);
		ListView list = view(R.id.lv_lista);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("marta (Bianchi)\nParrocchia San Marco", list.getAdapter().getItem(0));
	}

	@Test
	public void joinChangesTheIconAndTheCount() throws Exception {
		login("marta", "martaprega1");
		openPrayer("Per la mia famiglia");
		assertEquals(View.INVISIBLE, view(R.id.ll_pers_unite).getVisibility());
		assertEquals(R.drawable.unisciti, drawable((ImageView) view(R.id.iv_unisciti)));
		click(R.id.ll_unisciti);
		assertEquals(string(R.string.alert_preg_unisciti), alert());
		assertEquals(R.drawable.unisciti_hover, drawable((ImageView) view(R.id.iv_unisciti)));
		assertEquals(View.VISIBLE, view(R.id.ll_pers_unite).getVisibility());
		assertEquals("1", text(R.id.tv_pers_unite));
	}

	@Test
	public void reportIsConfirmedSentAndAcknowledged() throws Exception {
		login("marta", "martaprega1");
		openPrayer("Per la pace");
		click(R.id.ll_segnala);
		assertEquals(string(R.string.alert_preg_segnala_alert), alert());
		pressAlert(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(0, server.reports.size());

		click(R.id.ll_segnala);
		pressAlert(DialogInterface.BUTTON_POSITIVE);
		assertEquals(string(R.string.alert_preg_segnala), alert());
		assertEquals("2", server.reports.get(0).get("IdPreghiera"));
	}

	@Test
	public void shareOffersFacebookAndPlainText() throws Exception {
		login("marta", "martaprega1");
		openPrayer("Per la pace");
		click(R.id.ll_social);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.iv_face).performClick();
		assertFalse(dialog.isShowing());
		boolean shared = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FacebookStandIn"))
			shared |= item.msg.startsWith("tracking share:") && item.msg.contains("ti preghiamo per i popoli in guerra");
		assertTrue(shared);

		click(R.id.ll_social);
		ShadowDialog.getLatestDialog().findViewById(R.id.iv_share).performClick();
		Intent send = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(string(R.string.social_share_1) + " ti preghiamo per i popoli in guerra: dona loro la pace. "
				+ string(R.string.social_share_2), send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void shareDisabledByTheServerIsDimmed() throws Exception {
		setting("socialShareEnable", "0");
		login("marta", "martaprega1");
		openPrayer("Per la pace");
		assertEquals(0.5f, view(R.id.ll_social).getAlpha(), 0f);
		assertFalse(view(R.id.ll_social).hasOnClickListeners());
	}
}
