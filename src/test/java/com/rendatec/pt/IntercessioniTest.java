/*
 * Covers the saints screen as a logged-in user. The first test checks the three saints in the seed
 * data, one icon loading on its own thread, the search, one saint's prayers and that saint's info
 * page with its image. The second test checks that opening a saint with no prayers alerts instead.
 */
package com.rendatec.pt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;
import android.widget.ListView;

import com.rendatec.pt.fragment.InfoSaintFragment;
import com.rendatec.pt.fragment.IntercessioniFragment;
import com.rendatec.pt.fragment.PreghiereForSaintFragment;

import org.junit.Test;

/** Job 15: saints, their prayers and their page. */
public class IntercessioniTest extends AppTestBase {

	@Test
	public void saintsWithIconsSearchPrayersAndPage() throws Exception {
		login("marta", "martaprega1");
		click(R.id.ll_menu_3);
		assertTrue(screen() instanceof IntercessioniFragment);
		assertEquals(3, rows(R.id.lv_santi));
		ListView list = view(R.id.lv_santi);
		ImageView icon = (ImageView) list.getAdapter().getView(2, null, list).findViewById(R.id.iv_santo);
		// The icon loads outside the paused executor, so the loop waits up to 100 rounds of
		// settleFor(50), roughly five seconds, before asserting.
		for (int i = 0; i < 100 && icon.getDrawable() == null; i++)
			settleFor(50);
		assertNotNull(icon.getDrawable());

		click(R.id.iv_filtri);
		type(R.id.et_cerca, "chi");
		assertEquals(1, rows(R.id.lv_santi));
		// Clearing the search before clicking makes row 2 refer to the unfiltered list.
		type(R.id.et_cerca, "");

		clickItem(R.id.lv_santi, 2);
		assertTrue(screen() instanceof PreghiereForSaintFragment);
		assertEquals(1, rows(R.id.lv_preghiere));

		click(R.id.iv_info_santo);
		assertTrue(screen() instanceof InfoSaintFragment);
		assertEquals("Pio da Pietrelcina", text(R.id.tv_nome));
		assertEquals("Pietrelcina", text(R.id.tv_citta));
		assertTrue(text(R.id.tv_vita).startsWith("Frate cappuccino"));
		ImageView image = view(R.id.iv_santo);
		// The saint's image also loads on its own thread, so the same bounded wait applies.
		for (int i = 0; i < 100 && image.getDrawable() == null; i++)
			settleFor(50);
		assertNotNull(image.getDrawable());
	}

	@Test
	public void saintWithNoPrayersAlerts() throws Exception {
		login("marta", "martaprega1");
		click(R.id.ll_menu_3);
		// In the seed data, row 1 is a saint with no prayers, so opening it raises
		// alert_preg_null.
		clickItem(R.id.lv_santi, 1);
		assertEquals(string(R.string.alert_preg_null), alert());
	}
}
