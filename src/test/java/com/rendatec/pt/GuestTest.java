/*
 * Enters as a guest, with no login. Menu items 2, 3 and 4 must each show the guest-block alert and
 * leave the menu on screen once it is dismissed. The first prayer of the list must show its
 * report, join and linked-user buttons at half alpha, and the join button must have no click
 * listener.
 */
package com.rendatec.pt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import com.rendatec.pt.fragment.MenuFragment;
import com.rendatec.pt.fragment.PreghieraFragment;

import org.junit.Test;

/** Job 3: enter as guest. */
public class GuestTest extends AppTestBase {

	@Test
	public void guestIsRefusedWritingAndSeesPrayerActionsDimmed() throws Exception {
		startApp();
		click(R.id.ll_login_guest);
		assertTrue(screen() instanceof MenuFragment);
		assertTrue(MySingleton.getInstance().getIsGuest());

		// After each alert the neutral button is pressed and the menu must still be showing, so
		// the next item can be clicked.
		for (int item : new int[] { R.id.ll_menu_2, R.id.ll_menu_3, R.id.ll_menu_4 }) {
			click(item);
			assertEquals(string(R.string.alert_block_guest), alert());
			pressAlert(DialogInterface.BUTTON_NEUTRAL);
			assertTrue(screen() instanceof MenuFragment);
		}

		click(R.id.ll_menu_1);
		clickItem(R.id.lv_preghiere, 0);
		assertTrue(screen() instanceof PreghieraFragment);
		assertEquals(0.5f, view(R.id.ll_segnala).getAlpha(), 0f);
		assertEquals(0.5f, view(R.id.ll_unisciti).getAlpha(), 0f);
		assertEquals(0.5f, view(R.id.ll_linked_user).getAlpha(), 0f);
		assertEquals(false, view(R.id.ll_unisciti).hasOnClickListeners());
	}
}
