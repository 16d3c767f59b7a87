/*
 * Checks seven list adapters, each built over one list and then handed another through
 * setItemList. The count and one rendered row must match the new list, whether it grew or shrank.
 * startApp runs first only to get a live MainActivity, which row uses as the context for a
 * throwaway ListView parent. Each row is inflated fresh with a null convertView, so the test reads
 * what getView builds for that position and never a recycled view.
 */
package com.rendatec.pt;

import static org.junit.Assert.assertEquals;

import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.rendatec.pt.adapter.ComunitaAdapter;
import com.rendatec.pt.adapter.IntercessioniAdapter;
import com.rendatec.pt.adapter.IntercessioniNuovaPregAdapter;
import com.rendatec.pt.adapter.PreghiereAdapter;
import com.rendatec.pt.adapter.TipoCantiAdapter;
import com.rendatec.pt.adapter.TitoloCantiAdapter;
import com.rendatec.pt.adapter.VangeliAdapter;
import com.rendatec.pt.model.Comunita;
import com.rendatec.pt.model.Pray;
import com.rendatec.pt.model.Saint;
import com.rendatec.pt.model.TipoCanto;
import com.rendatec.pt.model.TitoloCanto;
import com.rendatec.pt.model.Vangelo;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

/** The list adapters' setItemList: the rows then follow the new list, longer or shorter. */
public class AdaptersTest extends AppTestBase {

	/**
	 * Renders one position with nothing to recycle and a new ListView as parent, then reads the
	 * TextView with the given id. It throws if that row layout has no view with the id.
	 */
	private String row(ArrayAdapter<?> adapter, int position, int textId) {
		return ((TextView) adapter.getView(position, null, new ListView(activity)).findViewById(textId)).getText().toString();
	}

	@Test
	public void setItemListReplacesTheRows() throws Exception {
		// activity stays null until startApp runs, and both the adapters and the row helper need
		// it as their Context.
		startApp();
		Comunita marco = new Comunita("1", "Parrocchia San Marco", "", "Milano");
		// Arrays.asList returns a fixed-size list, so the initial rows are copied into an
		// ArrayList that the adapter can grow or shrink.
		ComunitaAdapter comunita = new ComunitaAdapter(activity, R.layout.comunita_item, new ArrayList<>(Arrays.asList(marco)));
		comunita.setItemList(Arrays.asList(marco, new Comunita("2", "Comunità della Pace", "", "Napoli")));
		assertEquals(2, comunita.getCount());
		assertEquals("Comunità della Pace", row(comunita, 1, R.id.tv_comunita));

		Pray pace = new Pray("1", "3", "giulio", "Per la pace", "pace", "2026-12-05");
		PreghiereAdapter preghiere = new PreghiereAdapter(activity, R.layout.pray_item,
				new ArrayList<>(Arrays.asList(pace, new Pray("2", "2", "marta", "Per la famiglia", "casa", "2026-12-06"))));
		// Two prayers are replaced by one, which checks the shrinking case. The expected row shows
		// that the adapter upper-cases the prayer title.
		preghiere.setItemList(Arrays.asList(new Pray("3", "2", "marta", "Per gli studenti", "esami", "2026-12-07")));
		assertEquals(1, preghiere.getCount());
		assertEquals("PER GLI STUDENTI", row(preghiere, 0, R.id.tv_titolo));

		Saint pio = new Saint("3", "Pio", "da Pietrelcina", "", "", "icon_pio.png", "img_pio.png");
		Saint chiara = new Saint("2", "Chiara", "d'Assisi", "", "", "icon_chiara.png", "img_chiara.png");
		IntercessioniAdapter santi = new IntercessioniAdapter(activity, R.layout.intercessione_item, new ArrayList<>(Arrays.asList(pio)));
		// The first saint is kept and a second is appended, so row 1 must be the new entry.
		santi.setItemList(Arrays.asList(pio, chiara));
		assertEquals(2, santi.getCount());
		assertEquals("Chiara", row(santi, 1, R.id.tv_saint));

		IntercessioniNuovaPregAdapter scelta = new IntercessioniNuovaPregAdapter(activity, R.layout.intercessione_nuova_preg_item,
				new ArrayList<>(Arrays.asList(pio, chiara)), "0");
		// The list shrinks from two saints to one, and row 0 must now be the saint that was kept.
		scelta.setItemList(Arrays.asList(chiara));
		assertEquals(1, scelta.getCount());
		assertEquals("Chiara", row(scelta, 0, R.id.tv_saint));

		TipoCantiAdapter tipi = new TipoCantiAdapter(activity, R.layout.tipo_canto_item, new ArrayList<>(Arrays.asList(new TipoCanto("1", "Ingresso"))));
		tipi.setItemList(Arrays.asList(new TipoCanto("1", "Ingresso"), new TipoCanto("2", "Comunione")));
		assertEquals(2, tipi.getCount());
		assertEquals("Comunione", row(tipi, 1, R.id.tv_testo));

		TitoloCantiAdapter titoli = new TitoloCantiAdapter(activity, R.layout.tipo_canto_item,
				new ArrayList<>(Arrays.asList(new TitoloCanto("1", "", "Apriamo le porte"), new TitoloCanto("2", "", "Venite, fratelli"))));
		// The expected text "2. Venite, fratelli" shows the row is built from the id, a dot and a
		// space, then the title: id "2" and title "Venite, fratelli".
		titoli.setItemList(Arrays.asList(new TitoloCanto("2", "", "Venite, fratelli")));
		assertEquals(1, titoli.getCount());
		assertEquals("2. Venite, fratelli", row(titoli, 0, R.id.tv_testo));

		Vangelo lunedi = new Vangelo("1", "lunedì", "Mc 1,1-8", "v. 3", "2026-12-14");
		VangeliAdapter vangeli = new VangeliAdapter(activity, R.layout.vangelo_item, new ArrayList<>(Arrays.asList(lunedi)));
		vangeli.setItemList(Arrays.asList(lunedi, new Vangelo("2", "martedì", "Mt 18,12-14", "v. 14", "2026-12-15")));
		assertEquals(2, vangeli.getCount());
		// The expected row upper-cases the day name and writes the stored year-month-day date as
		// day-month-year joined by dashes, after " - ".
		assertEquals("MARTEDÌ - 15-12-2026", row(vangeli, 1, R.id.tv_titolo));
	}
}
