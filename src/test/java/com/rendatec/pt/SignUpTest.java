package com.rendatec.pt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.rendatec.pt.fragment.LoginFragment;
import com.rendatec.pt.fragment.NewComunitaFragment;
import com.rendatec.pt.fragment.NewUserFragment;
import com.rendatec.pt.fragment.ScegliComunitaFragment;
import com.rendatec.pt.model.Comunita;

import org.junit.Test;

/** Jobs 4, 5 and 6: sign up, choose a community, add a community. */
public class SignUpTest extends AppTestBase {

	private void openSignUp() throws Exception {
		startApp();
		click(R.id.ll_registrati);
		assertTrue(screen() instanceof NewUserFragment);
	}

	private void fill(String nome, String email, String nick, String pass, String pass2) {
		type(R.id.et_nome, nome);
		type(R.id.et_email, email);
		type(R.id.et_nick, nick);
		type(R.id.et_pass, pass);
		type(R.id.et_pass2, pass2);
	}

	private String error(int id) {
		CharSequence error = ((EditText) view(id)).getError();
		return error == null ? null : error.toString();
	}

	@Test
	public void signUpWithACommunityThenLogIn() throws Exception {
		openSignUp();
		click(R.id.ll_scegli_comunita);
		assertTrue(screen() instanceof ScegliComunitaFragment);
		assertEquals(2, rows(R.id.lv_comunita));
		clickItem(R.id.lv_comunita, 1);
		assertTrue(screen() instanceof NewUserFragment);
		assertEquals("Comunità della Pace", text(R.id.tv_comunita));

		fill("Luca", "luca@posta.example", "luca", "lucaprega1", "lucaprega1");
		click(R.id.ll_registrati);
		assertTrue(screen() instanceof LoginFragment);
		assertEquals("luca", text(R.id.et_user));

		type(R.id.et_pass, "lucaprega1");
		click(R.id.ll_login);
		assertEquals("4", MySingleton.getInstance().getUser().getIdUser());
	}

	@Test
	public void leavingWhileTheRegistrationRunsStillEndsOnLogin() throws Exception {
		openSignUp();
		fill("Luca", "luca@posta.example", "luca", "lucaprega1", "lucaprega1");
		view(R.id.ll_registrati).performClick();
		activity.onBackPressed();
		settle();
		assertEquals(string(R.string.alert_new_reg_ok), alert());
		assertTrue(screen() instanceof LoginFragment);
		assertEquals("luca", text(R.id.et_user));
	}

	@Test
	public void checksRunInOrderAndAnExistingNickAlerts() throws Exception {
		openSignUp();
		fill("", "", "", "", "");
		click(R.id.ll_registrati);
		assertEquals(string(R.string.alert_new_reg_campi_obbligatori), alert());
		assertEquals(string(R.string.alert_new_user_campo_vuoto), error(R.id.et_nome));

		fill("Luca", "", "luca", "corta", "corta");
		click(R.id.ll_registrati);
		assertEquals(string(R.string.alert_new_reg_pass_corta), alert());

		fill("Luca", "", "luca", "lucaprega1", "lucaprega2");
		click(R.id.ll_registrati);
		assertEquals(string(R.string.alert_new_reg_pass_non_corr), alert());

		fill("Luca", "luca.posta", "luca", "lucaprega1", "lucaprega1");
		click(R.id.ll_registrati);
		assertEquals(string(R.string.alert_new_reg_email_non_valida), alert());

		fill("Luca<b>", "", "luca rossi", "lucaprega1", "lucaprega1");
		click(R.id.ll_registrati);
		assertEquals(string(R.string.alert_new_user_campi_ricontrollare), alert());
		assertEquals(string(R.string.alert_new_user_campi_non_alfan_2), error(R.id.et_nome));
		assertEquals(string(R.string.alert_new_user_campi_spazi), error(R.id.et_nick));

		fill("Luca", "", "lucaIdiota", "lucaprega1", "lucaprega1");
		click(R.id.ll_registrati);
		assertEquals(string(R.string.alert_new_preg_trovata_b_word), alert());

		fill("Luca", "", "Marta", "lucaprega1", "lucaprega1");
		click(R.id.ll_registrati);
		assertEquals(string(R.string.alert_new_reg_user_esistente), alert());
		assertTrue(screen() instanceof NewUserFragment);
	}

	@Test
	public void communityListFiltersAndRefreshes() throws Exception {
		openSignUp();
		click(R.id.ll_scegli_comunita);
		click(R.id.iv_filtri);
		type(R.id.et_cerca, "PACE");
		assertEquals(1, rows(R.id.lv_comunita));
		type(R.id.et_cerca, " ");
		assertEquals(2, rows(R.id.lv_comunita));

		post("/insertComunita.php", "{\"nome\":\"Oratorio San Luigi\",\"indirizzo\":\"Via Po 1\",\"citta\":\"Torino\",\"prayKey\":\"0\"}");
		java.lang.reflect.Field listener = android.support.v4.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(view(R.id.swipe_container))).onRefresh();
		settleFor(3100);
		assertEquals(3, rows(R.id.lv_comunita));
		assertEquals(3, MySingleton.getInstance().getAllComunita().size());
	}

	@Test
	public void addCommunityChecksThenCreatesAndRefusesADuplicate() throws Exception {
		openSignUp();
		click(R.id.ll_scegli_comunita);
		click(R.id.ll_aggiungi_comunita);
		assertTrue(screen() instanceof NewComunitaFragment);

		click(R.id.ll_conf_comunita);
		assertEquals(string(R.string.alert_new_reg_campi_obbligatori), alert());
		assertEquals(string(R.string.alert_new_user_campo_vuoto), error(R.id.et_citta));

		type(R.id.et_nome, "Gruppo stupido");
		type(R.id.et_ind, "Via Po 1");
		type(R.id.et_citta, "Torino");
		click(R.id.ll_conf_comunita);
		assertEquals(string(R.string.alert_new_preg_trovata_b_word), alert());

		pressAlert(DialogInterface.BUTTON_NEUTRAL);
		type(R.id.et_nome, "Oratorio {San Luigi}");
		click(R.id.ll_conf_comunita);
		assertNull(alert());
		assertEquals(string(R.string.alert_new_user_campi_non_alfan_2), error(R.id.et_nome));

		type(R.id.et_nome, "Parrocchia San Marco");
		click(R.id.ll_conf_comunita);
		assertEquals(string(R.string.alert_new_reg_user_esistente), alert());

		type(R.id.et_nome, "Oratorio San Luigi");
		serverFails();
		click(R.id.ll_conf_comunita);
		assertEquals(string(R.string.alert_errore_server), alert());
		assertEquals(View.INVISIBLE, view(R.id.ll_void).getVisibility());

		MySingleton.getInstance().setBaseUrl("127.0.0.1:" + server.port());
		click(R.id.ll_conf_comunita);
		assertEquals(string(R.string.alert_new_com_ok), alert());
		assertTrue(screen() instanceof ScegliComunitaFragment);
		boolean listed = false;
		for (Comunita c : MySingleton.getInstance().getAllComunita())
			listed |= c.getNome().equals("Oratorio San Luigi");
		assertTrue(listed);
	}
}
