package com.rendatec.pt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.ListView;

import com.rendatec.pt.fragment.BozzaFragment;
import com.rendatec.pt.fragment.MenuFragment;
import com.rendatec.pt.fragment.NuovaPreghieraFragment;
import com.rendatec.pt.fragment.PreghiereForSaintFragment;
import com.rendatec.pt.model.Pray;
import com.rendatec.pt.model.Saint;

import org.junit.Test;

/** Jobs 13 and 14: write a new prayer, and the draft. */
public class NewPrayerTest extends AppTestBase {

	private void send(String title, String text) {
		type(R.id.et_titolo, title);
		type(R.id.et_preg, text);
		click(R.id.ll_invia);
	}

	private String newestOnTheWall() {
		click(R.id.ll_menu_1);
		String title = ((Pray) ((ListView) view(R.id.lv_preghiere)).getAdapter().getItem(0)).getTitolo();
		activity.onBackPressed();
		settle();
		return title;
	}

	@Test
	public void newPrayerWithASaintShowsOnTheWallAndTheSaintsList() throws Exception {
		login("marta", "martaprega1");
		click(R.id.ll_menu_2);
		assertTrue(screen() instanceof NuovaPreghieraFragment);
		assertEquals(4, rows(R.id.lv_santi));
		assertEquals("-", ((Saint) ((ListView) view(R.id.lv_santi)).getAdapter().getItem(0)).getNome());

		clickItem(R.id.lv_santi, 2);
		send("Per mia sorella", "Chiara, proteggi mia sorella che parte.");
		assertEquals(string(R.string.alert_new_preg_ok), alert());
		assertTrue(screen() instanceof MenuFragment);
		assertEquals("Per mia sorella", newestOnTheWall());

		click(R.id.ll_menu_3);
		clickItem(R.id.lv_santi, 1);
		assertTrue(screen() instanceof PreghiereForSaintFragment);
		assertEquals(1, rows(R.id.lv_preghiere));
		activity.onBackPressed();
		settle();
		activity.onBackPressed();
		settle();

		click(R.id.ll_menu_2);
		send("Per tutti", "Signore, ascolta chi non ha nessuno che preghi per lui.");
		assertEquals("Per tutti", newestOnTheWall());
	}

	@Test
	public void emptyTitleAndBlackWordsAreRefused() throws Exception {
		login("marta", "martaprega1");
		click(R.id.ll_menu_2);
		send(" ", "Un testo");
		assertEquals(string(R.string.alert_new_reg_campi_obbligatori), alert());
		assertEquals(string(R.string.alert_new_user_campo_vuoto), ((android.widget.EditText) view(R.id.et_titolo)).getError().toString());

		pressAlert(DialogInterface.BUTTON_NEUTRAL);
		send("Per i <vicini>", "Un testo");
		assertEquals(string(R.string.alert_new_user_campi_ricontrollare), alert());

		pressAlert(DialogInterface.BUTTON_NEUTRAL);
		send("Per i vicini", "Quel vicino stupido");
		assertEquals(string(R.string.alert_new_preg_trovata_b_word), alert());
		assertTrue(screen() instanceof NuovaPreghieraFragment);
	}

	@Test
	public void draftIsKeptAndHandedToTheNewPrayer() throws Exception {
		login("marta", "martaprega1");
		click(R.id.ll_menu_4);
		assertTrue(screen() instanceof BozzaFragment);
		type(R.id.et_preg, "Signore, dammi pazienza.");
		click(R.id.ll_salva);
		assertEquals(string(R.string.bozza_salva_ok), alert());
		activity.onBackPressed();
		settle();

		click(R.id.ll_menu_4);
		assertEquals("Signore, dammi pazienza.", text(R.id.et_preg));
		click(R.id.ll_invia);
		assertTrue(screen() instanceof NuovaPreghieraFragment);
		assertEquals("Signore, dammi pazienza.", text(R.id.et_preg));
		assertFalse(MySingleton.getInstance().getFromBozza());
	}
}
