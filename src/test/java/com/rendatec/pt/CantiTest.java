/*
 * Walks the songs section as a logged-in user. It opens the song types, then the titles of the
 * first type, and checks the search filter. It then opens a song's text and audio panels, follows
 * the share link, and finally makes a song fail to load. Panel content is read from the HTML last
 * loaded into the detail WebView.
 */
package com.rendatec.pt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.rendatec.pt.fragment.CantoDettFragment;
import com.rendatec.pt.fragment.TipologieCantiFragment;
import com.rendatec.pt.fragment.TitoliCantiFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Job 17: song types, titles with the search, a song's panels and share link. */
public class CantiTest extends AppTestBase {

	private String page() {
		// Returns the last HTML passed to loadDataWithBaseURL. Tests check how it starts to tell
		// which panel is showing.
		return shadowOf((WebView) view(R.id.wv_dett)).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void typesTitlesSearchAndSong() throws Exception {
		login("marta", "martaprega1");
		click(R.id.ll_menu_6);
		assertTrue(screen() instanceof TipologieCantiFragment);
		assertEquals(2, rows(R.id.lv_lista));
		clickItem(R.id.lv_lista, 0);
		assertTrue(screen() instanceof TitoliCantiFragment);
		assertEquals(2, rows(R.id.lv_lista));
		ListView list = view(R.id.lv_lista);
		// Title rows show the id, a dot and the title, as AdaptersTest also checks.
		assertEquals("1. Apriamo le porte", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());

		click(R.id.iv_filtri);
		type(R.id.et_cerca, "venite");
		assertEquals(1, rows(R.id.lv_lista));
		clickItem(R.id.lv_lista, 0);
		assertTrue(screen() instanceof CantoDettFragment);
		assertTrue(page().startsWith("Venite, fratelli"));
		// The song reached through the search has its audio panel at half alpha. The song opened
		// from row 0 after going back has it at full alpha, and its audio panel loads an audio
		// tag.
		assertEquals(0.5f, view(R.id.ll_audio).getAlpha(), 0f);

		activity.onBackPressed();
		settle();
		clickItem(R.id.lv_lista, 0);
		assertEquals(1f, view(R.id.ll_audio).getAlpha(), 0f);
		click(R.id.ll_audio);
		assertTrue(page().startsWith("<audio controls"));
		click(R.id.ll_testo);
		WebView web = view(R.id.wv_dett);
		// Calls the WebViewClient directly with the app's share link, as a tap on the link would.
		// A true result means the app handled the link, and the share dialog is then open.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "prayapp://condividi"));
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.iv_face) != null);

		activity.onBackPressed();
		settle();
		serverFails();
		clickItem(R.id.lv_lista, 0);
		assertEquals(string(R.string.alert_errore_server), alert());
		// With loads failing, opening a song shows the server-error alert, and the void view stays
		// INVISIBLE.
		assertEquals(View.INVISIBLE, view(R.id.ll_void).getVisibility());
	}
}
