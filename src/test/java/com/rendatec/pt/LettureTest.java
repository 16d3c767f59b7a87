/*
 * Covers the readings screen against the two rows AppTestBase adds: today's, with an empty second
 * reading, and the row from ten days back, which has one. Dates are chosen in the DatePickerDialog
 * opened by the filter and date buttons, and each panel is read from the HTML last loaded into the
 * WebView. The tests check which panels are dimmed, which dates the screen refuses, what stays
 * shown after a failed load, and the share link.
 */
package com.rendatec.pt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.webkit.WebView;

import com.rendatec.pt.fragment.LettureFragment;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Job 16: daily readings, their panels, dates and share link. */
public class LettureTest extends AppTestBase {

	private String page() {
		return shadowOf((WebView) view(R.id.wv_dett)).getLastLoadDataWithBaseURL().data;
	}

	/**
	 * Sets the picker to daysBack days before the run's local today and confirms. For example, 10
	 * lands on the row added for day(-10).
	 */
	private void pickDate(int daysBack) {
		click(R.id.iv_filtri);
		click(R.id.ll_data);
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DAY_OF_MONTH, -daysBack);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
	}

	@Test
	public void todaysPanelsWithTheMissingOneDimmed() throws Exception {
		login("marta", "martaprega1");
		click(R.id.ll_menu_5);
		assertTrue(screen() instanceof LettureFragment);
		assertTrue(page().contains("<b>Dal libro di Isaia</b><br><br>Testo della prima lettura"));
		assertTrue(page().startsWith("Oggi, "));
		// Today's row has no second reading, so its panel is at half alpha and has no click
		// listener.
		assertEquals(0.5f, view(R.id.ll_sec_lett).getAlpha(), 0f);
		assertFalse(view(R.id.ll_sec_lett).hasOnClickListeners());

		click(R.id.ll_vangelo);
		assertTrue(page().contains("Testo del Vangelo"));
		// The header title is read from the activity, not from the fragment, because the header
		// belongs to MainActivity.
		assertEquals(string(R.string.lettura_tasto_vangelo), ((android.widget.TextView) activity.findViewById(R.id.tv_header_title)).getText().toString());
		click(R.id.ll_meditazione);
		assertTrue(page().contains("Testo della meditazione"));
	}

	@Test
	public void otherDatesUpTo31DaysBack() throws Exception {
		login("marta", "martaprega1");
		click(R.id.ll_menu_5);

		pickDate(10);
		assertNull(alert());
		// tv_data shows the date as dd/MM/yyyy, rebuilt here from day(-10)'s yyyy-MM-dd:
		// characters 8–10 are the day, 5–7 the month and 0–4 the year.
		assertEquals(day(-10).substring(8, 10) + "/" + day(-10).substring(5, 7) + "/" + day(-10).substring(0, 4), text(R.id.tv_data));
		assertEquals(1f, view(R.id.ll_sec_lett).getAlpha(), 0f);
		click(R.id.ll_sec_lett);
		assertTrue(page().contains("Testo della seconda lettura"));

		// A date twenty days back has no reading row and still raises alert_data_errata. The date
		// shown after dismissing the alert is kept so it can be compared after the next pick.
		pickDate(20);
		assertEquals(string(R.string.alert_data_errata), alert());
		pressAlert(DialogInterface.BUTTON_NEUTRAL);
		String shown = text(R.id.tv_data);

		// Forty days back raises the same alert, and tv_data keeps its previous text, so a refused
		// date leaves the shown date unchanged.
		pickDate(40);
		assertEquals(string(R.string.alert_data_errata), alert());
		assertEquals(shown, text(R.id.tv_data));
	}

	@Test
	public void aDateThatFailsToLoadAlertsAndKeepsNoOldReadings() throws Exception {
		login("marta", "martaprega1");
		click(R.id.ll_menu_5);
		String today = page();
		// After loads start failing, picking a date raises the server-error alert. The page stays
		// exactly today's page, and the gospel panel click changes nothing either.
		serverFails();
		pickDate(10);
		assertEquals(string(R.string.alert_errore_server), alert());
		assertEquals(today, page());
		click(R.id.ll_vangelo);
		assertEquals(today, page());
	}

	@Test
	public void shareLinkOpensTheShareDialog() throws Exception {
		login("marta", "martaprega1");
		click(R.id.ll_menu_5);
		WebView web = view(R.id.wv_dett);
		// The page carries a link with the app's share scheme. Calling shouldOverrideUrlLoading
		// with it acts as a tap and must open the share dialog.
		assertTrue(page().contains("href=\"prayapp://condividi\""));
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "prayapp://condividi"));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.iv_share) != null);
	}
}
