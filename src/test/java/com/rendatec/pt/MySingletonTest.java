/*
 * Sets MySingleton's community and saint lists directly, without the screens, and checks the
 * filters built on them and the list of saints used when writing a prayer.
 */
package com.rendatec.pt;

import static org.junit.Assert.assertEquals;

import com.rendatec.pt.model.Comunita;
import com.rendatec.pt.model.Saint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The filters the searches rest on, and the saint list of the new-prayer screen. */
public class MySingletonTest extends AppTestBase {

	@Test
	public void filtersAndSaintListWithTheNoneEntry() {
		MySingleton s = MySingleton.getInstance();
		s.setAllComunita(new ArrayList<Comunita>(Arrays.asList(new Comunita("1", "Parrocchia San Marco", "", "Milano"),
				new Comunita("2", "Comunità della Pace", "", "Napoli"))));
		// A blank filter keeps both communities. "PACE" finds only the one with "Pace" in its
		// name, so matching ignores case. " pace " finds none, so the filter text is not trimmed.
		assertEquals(2, s.getAllComunitaFiltered("  ").size());
		List<Comunita> pace = s.getAllComunitaFiltered("PACE");
		assertEquals("2", pace.get(0).getId());
		assertEquals(1, pace.size());
		assertEquals(0, s.getAllComunitaFiltered(" pace ").size());

		s.setAllSaint(new ArrayList<Saint>(Arrays.asList(new Saint("7", "Rita", "da Cascia", "Cascia", "", "", ""))));
		// "ri" matches the one saint, whose first name begins with "Ri".
		assertEquals(1, s.getAllSaintFiltered("ri").size());
		// getAllSaintMod puts an extra entry with id "0" before the saints, while getAllSaint
		// still holds only the one saint that was set.
		List<Saint> mod = s.getAllSaintMod();
		assertEquals(2, mod.size());
		assertEquals("0", mod.get(0).getId());
		assertEquals("7", mod.get(1).getId());
		assertEquals(1, s.getAllSaint().size());
	}
}
