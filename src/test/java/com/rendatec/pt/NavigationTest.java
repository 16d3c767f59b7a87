/*
 * Checks the header buttons and the back key on each screen, then logout and quitting. Login,
 * info, registration, menu and prayer list each set header button 1 to the expected icon, or hide
 * it. Back returns to the previous screen, and on the login and menu screens it asks before
 * killing the process. The second test also checks that quitting ends the session on the server.
 */
package com.rendatec.pt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;

import com.rendatec.pt.fragment.InfoFragment;
import com.rendatec.pt.fragment.LoginFragment;
import com.rendatec.pt.fragment.MenuFragment;
import com.rendatec.pt.fragment.NewUserFragment;
import com.rendatec.pt.fragment.PreghiereFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;

/** Job 19: header buttons, the back key per screen, logout. */
public class NavigationTest extends AppTestBase {

	private ImageView header(int id) {
		return (ImageView) activity.findViewById(id);
	}

	@Test
	public void headerButtonsAndBackKeyPerScreen() throws Exception {
		startApp();
		// On the login screen header button 1 is hidden, and header 2 opens the info screen.
		assertEquals(View.INVISIBLE, header(R.id.iv_header_1).getVisibility());
		activity.findViewById(R.id.ll_header_2).performClick();
		settle();
		assertTrue(screen() instanceof InfoFragment);
		assertEquals(R.drawable.close, drawable(header(R.id.iv_header_1)));
		assertEquals(View.INVISIBLE, header(R.id.iv_header_2).getVisibility());
		// The info screen paints the header opaque white: 0xffffffff is alpha, red, green and blue
		// each at 255.
		assertEquals(0xffffffff, ((ColorDrawable) activity.findViewById(R.id.ll_header).getBackground()).getColor());
		activity.findViewById(R.id.ll_header_1).performClick();
		settle();
		assertTrue(screen() instanceof LoginFragment);

		click(R.id.ll_registrati);
		assertTrue(screen() instanceof NewUserFragment);
		assertEquals(R.drawable.close, drawable(header(R.id.iv_header_1)));
		activity.onBackPressed();
		settle();
		assertTrue(screen() instanceof LoginFragment);
		// Going back from registration to login leaves MySingleton's fromLogout flag true. It is
		// set to false by hand before the login below.
		assertTrue(MySingleton.getInstance().getFromLogout());

		MySingleton.getInstance().setFromLogout(false);
		login("marta", "martaprega1");
		assertEquals(R.drawable.logout, drawable(header(R.id.iv_header_1)));
		click(R.id.ll_menu_1);
		assertTrue(screen() instanceof PreghiereFragment);
		activity.onBackPressed();
		settle();
		assertTrue(screen() instanceof MenuFragment);
		// On the menu, header button 1 shows the logout icon, and clicking it returns to the login
		// screen.
		activity.findViewById(R.id.ll_header_1).performClick();
		settle();
		assertTrue(screen() instanceof LoginFragment);

		// Back on the login screen after logout asks alert_quit, and the positive button kills the
		// process.
		activity.onBackPressed();
		assertEquals(string(R.string.alert_quit), alert());
		pressAlert(DialogInterface.BUTTON_POSITIVE);
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void backOnTheMenuAsksThenLogsOut() throws Exception {
		login("marta", "martaprega1");
		String key = MySingleton.getInstance().getUser().getPrayKey();
		activity.onBackPressed();
		assertEquals(string(R.string.alert_quit), alert());
		// The negative button dismisses the question and leaves the menu showing.
		pressAlert(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(screen() instanceof MenuFragment);

		activity.onBackPressed();
		pressAlert(DialogInterface.BUTTON_POSITIVE);
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
		// After the quit is confirmed, the server answers error_session to a request carrying the
		// prayKey saved before. The request is sent directly, as another device would send it.
		assertEquals("{\"status_query\":\"error_session\"}", post("/allPray.php", "{\"IdUser\":\"2\",\"prayKey\":\"" + key + "\"}"));
	}
}
