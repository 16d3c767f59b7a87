package com.rendatec.pt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rendatec.pt.fragment.LoginFragment;

import org.junit.Test;

/** Job 22: a request answered with error_session. */
public class SessionTest extends AppTestBase {

	@Test
	public void expiredSessionAlertsAndReturnsToLogin() throws Exception {
		login("marta", "martaprega1");
		post("/logout_iPray.php", "{\"IdUser\":\"2\",\"prayKey\":\"" + MySingleton.getInstance().getUser().getPrayKey() + "\"}");
		for (int item : new int[] { R.id.ll_menu_1, R.id.ll_menu_6 }) {
			click(item);
			assertEquals(string(R.string.alert_sessione_ko), alert());
			assertTrue(screen() instanceof LoginFragment);
			login("marta", "martaprega1");
			post("/logout_iPray.php", "{\"IdUser\":\"2\",\"prayKey\":\"" + MySingleton.getInstance().getUser().getPrayKey() + "\"}");
		}
	}
}
