/*
 * Covers the login screen against the seeded users. The tests check a successful login with
 * remember-me, followed by a second launch that opens the menu by itself; an empty field, wrong
 * credentials and a failing server; a notice appended to notices.tsv, which is shown once only;
 * and a blocked account, whose notice ends the process.
 */
package com.rendatec.pt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.rendatec.pt.fragment.LoginFragment;
import com.rendatec.pt.fragment.MenuFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;

/** Job 2: log in, remember me, notices. */
public class LoginTest extends AppTestBase {

	@Test
	public void loginOpensTheMenuAndRememberMeLogsInOnTheNextVisit() throws Exception {
		startApp();
		((ToggleButton) view(R.id.toggleButton)).setChecked(true);
		login("marta", "martaprega1");
		assertTrue(screen() instanceof MenuFragment);
		assertEquals("2", MySingleton.getInstance().getUser().getIdUser());

		// Builds a new SplashScreen and MainActivity against the same running server, as a return
		// visit would.
		startApp();
		assertTrue(screen() instanceof MenuFragment);
		assertEquals("marta", com.rendatec.pt.utility.Utility.loginLeggiUserSharedPref());
	}


	@Test
	public void emptyFieldIsMarkedAndWrongCredentialsAlert() throws Exception {
		login("marta", "");
		assertEquals(string(R.string.alert_login_credenziali_incomplete), alert());
		// Only the empty field is marked: the password gets the empty-field error and the user
		// field gets none.
		assertNull(((EditText) view(R.id.et_user)).getError());
		assertEquals(string(R.string.alert_new_user_campo_vuoto), ((EditText) view(R.id.et_pass)).getError().toString());

		login("marta", "sbagliata");
		assertEquals(string(R.string.alert_login_credenziali_invalide), alert());
		assertTrue(screen() instanceof LoginFragment);

		serverFails();
		login("marta", "martaprega1");
		// With the base URL broken, the alert reads "Errore login: -2" instead of the
		// invalid-credentials message, and the login screen stays.
		assertEquals("Errore login: -2", alert());
		assertTrue(screen() instanceof LoginFragment);
	}

	@Test
	public void noticeIsShownAndMarkedReadThenTheMenuOpens() throws Exception {
		// The notice row is for user id 2, the id this login receives, with 0 as its last field.
		// The second login shows no alert, so the notice counts as read on the server once it has
		// been dismissed.
		append("notices.tsv", "2\tBenvenuta nella comunità!\t0");
		login("marta", "martaprega1");
		assertEquals("Benvenuta nella comunità!", alert());
		pressAlert(DialogInterface.BUTTON_NEUTRAL);
		assertTrue(screen() instanceof MenuFragment);

		startApp();
		login("marta", "martaprega1");
		assertNull(alert());
		assertTrue(screen() instanceof MenuFragment);
	}

	@Test
	public void blockedUserSeesTheNoticeAndTheAppEnds() throws Exception {
		// This seeded account is blocked, so its notice is shown, and the neutral button kills the
		// process instead of opening the menu.
		login("giulio", "giulio2024x");
		assertEquals("Il tuo account è stato sospeso per contenuti non adatti.", alert());
		pressAlert(DialogInterface.BUTTON_NEUTRAL);
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
