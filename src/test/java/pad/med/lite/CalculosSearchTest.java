/*
 * Drives the CalculosSearch screen under Robolectric and checks its calculator list through the
 * AdapterCalculo behind the ListView. names waits for the background filter before it reads the
 * adapter's rows. nameColor renders one row to read the color of its name. tap finds a row by
 * calculator id rather than by position, so filtering cannot move its target. The first test types
 * into the search box and uses the clear icon; the second taps one unlocked and one locked
 * calculator and checks what each opens.
 */
package pad.med.lite;

import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import pad.med.lite.adapters.AdapterCalculo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The calculator list: its rows, filter, clear icon, and what a tap on a row opens. */
public class CalculosSearchTest extends PadmedTest {

	static ListView list(CalculosSearch s) {
		return (ListView) s.findViewById(R.id.lv_calcs);
	}

	/** Taps the row of calculator id, as the user taps it. */
	static void tap(CalculosSearch s, int id) {
		AdapterCalculo a = (AdapterCalculo) list(s).getAdapter();
		// Positions shift whenever the list is filtered, so the adapter is scanned for the
		// calculator id and the first matching row is clicked.
		for (int p = 0; p < a.getCount(); p++)
			if (a.getIdCalculo(p) == id) {
				shadowOf(list(s)).performItemClick(p);
				return;
			}
		// Reached only when no row in the current, possibly filtered, list carries that id.
		throw new AssertionError("no row " + id);
	}

	private static List<String> names(CalculosSearch s) throws InterruptedException {
		AdapterCalculo a = (AdapterCalculo) list(s).getAdapter();
		// Fifty rounds of a 20 ms sleep plus idle give the filter thread about a second to post
		// its results to the main looper; reading sooner could still see the previous list.
		for (int i = 0; i < 50; i++) { // the filter runs on its own thread
			Thread.sleep(20);
			idle(10);
		}
		List<String> out = new ArrayList<String>();
		for (int p = 0; p < a.getCount(); p++)
			out.add(a.getItem(p).getName());
		return out;
	}

	private static int nameColor(CalculosSearch s, int position) {
		// No convertView is passed, so the color comes from the adapter binding this position into
		// a fresh row.
		View row = list(s).getAdapter().getView(position, null, list(s));
		return ((TextView) row.findViewById(R.id.name)).getCurrentTextColor();
	}

	@Test
	public void listFiltersByNameOrSubtitleAndClears() throws Exception {
		CalculosSearch s = start(CalculosSearch.class);
		assertEquals(80, names(s).size());
		int kcal = names(s).indexOf("Calorías del alcohol"), apgar = names(s).indexOf("Test de Apgar");
		assertEquals(Color.BLACK, nameColor(s, kcal));
		assertEquals(Color.GRAY, nameColor(s, apgar));
		EditText box = (EditText) s.findViewById(R.id.et_search_calc);
		box.setText("gap");
		assertEquals("[Anion gap plasmático, Anion gap urinario, Gap osmolal]", names(s).toString());
		View clear = s.findViewById(R.id.iv_delete);
		// Deleting index 2 turns "gap" into "ga"; the clear icon stays visible while any text
		// remains.
		box.getText().delete(2, 3);
		assertEquals(View.VISIBLE, clear.getVisibility());
		// One click empties the box, hides the icon and brings back all 80 rows.
		clear.performClick();
		assertEquals("", box.getText().toString());
		assertEquals(View.GONE, clear.getVisibility());
		assertEquals(80, names(s).size());
		box.setText("lípidos");
		assertEquals("[Colesterol LDL, Colesterol VLDL, Criterios MedPed]", names(s).toString());
		box.setText("glasgow"); // replaced, not shortened: filters the whole list again
		assertEquals("[Escala de coma de Glasgow]", names(s).toString());
	}

	@Test
	public void unlockedRowStartsItsClassLockedRowShowsLiteDialog() {
		CalculosSearch s = start(CalculosSearch.class);
		tap(s, 51);
		assertEquals("pad.med.lite.calculos.CriteriosRansonActivity",
				started(s).getComponent().getClassName());
		tap(s, 1);
		// Calculator 1 starts nothing; the dialog with the not_available message appears in its
		// place.
		assertNull(started(s));
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertEquals(s.getString(R.string.not_available),
				((TextView) d.findViewById(R.id.tv_message)).getText().toString());
		// "Not now" closes the dialog without starting anything.
		d.findViewById(R.id.bt_notnow).performClick();
		assertTrue(!d.isShowing());
	}
}
