/*
 * Opens the info screen from the login screen's header and checks the version line. One developer
 * row must start a chooser that wraps a message/rfc822 send intent. Another row, when no activity
 * can take the mail intent, must show the toast checked at the end.
 */
package com.rendatec.pt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.rendatec.pt.fragment.InfoFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 18: the info screen. */
public class InfoTest extends AppTestBase {

	@Test
	public void versionLineAndMailRows() throws Exception {
		startApp();
		click(R.id.iv_info);
		assertTrue(screen() instanceof InfoFragment);
		assertEquals("Versione 1.0", text(R.id.tv_versione));

		click(R.id.ll_sviluppo2);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the mail intent as EXTRA_INTENT, and the recipient is the first
		// entry of its EXTRA_EMAIL array.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("message/rfc822", mail.getType());
		assertEquals("developer2@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

		// checkActivities(true) makes startActivity throw ActivityNotFoundException when no
		// activity resolves the intent. The screen answers with the toast checked next.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		click(R.id.ll_idea);
		assertEquals("There are no email clients installed.", ShadowToast.getTextOfLatestToast());
	}
}
