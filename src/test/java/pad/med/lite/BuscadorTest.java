/*
 * Exercises the search screen. It checks the full list against the row count of datos_all_android,
 * and filtering as the text is typed, edited and cleared. It also checks where a tap on each kind
 * of result leads: the drug form chooser, a protocol section and its algorithm, an algorithm
 * image, a calculator, and the locked item dialog. Counts are checked through waitFor on the
 * adapter, so the test does not depend on the filter finishing inside setText.
 */
package pad.med.lite;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;

import pad.med.lite.adapters.PojoBuscador;
import pad.med.lite.calculos.IMCAdultosActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class BuscadorTest extends ContentTest {

	/** Taps the row with this name, as the list shows it now. */
	static void tapItem(BuscadorSearch screen, String name) {
		// Looks only at the adapter's current items, so a filtered list can only match names it
		// still holds. performItemClick runs the screen's item listener, and the thrown error
		// makes a misspelt name fail loudly.
		ListView list = screen.findViewById(R.id.lv_buscador);
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (((PojoBuscador) list.getAdapter().getItem(i)).getName().equals(name)) {
				list.performItemClick(null, i, 0);
				idle(100);
				return;
			}
		throw new AssertionError(name + " not listed");
	}

	@Test
	public void typingFiltersAndClearShowsAllAgain() {
		BuscadorSearch screen = start(BuscadorSearch.class);
		ListView list = screen.findViewById(R.id.lv_buscador);
		int all = list.getAdapter().getCount();
		// rows ends its output with a newline, so the adapter count gets one too.
		assertEquals(rows("SELECT COUNT(*) FROM datos_all_android"), all + "\n");
		assertTrue(texts(screen).contains("Aclaramiento de creatinina\nCálculo\n"));
		// The first row is drawn on a light grey background.
		assertEquals(Color.LTGRAY, ((ColorDrawable) list.getChildAt(0).getBackground()).getColor());
		EditText box = screen.findViewById(R.id.et_search_calc);
		View clear = screen.findViewById(R.id.iv_delete);
		box.setText("ejemplo 13");
		// "ejemplo 13" matches 2 items. Deleting the last character leaves "ejemplo 1", which
		// matches 6.
		waitFor(() -> list.getAdapter().getCount() == 2);
		box.getText().delete(box.length() - 1, box.length());
		waitFor(() -> list.getAdapter().getCount() == 6);
		assertEquals(View.VISIBLE, clear.getVisibility());
		clear.performClick();
		waitFor(() -> list.getAdapter().getCount() == all);
		assertEquals(View.GONE, clear.getVisibility());
	}

	@Test
	public void editingTheSearchFiltersTheWholeList() {
		BuscadorSearch screen = start(BuscadorSearch.class);
		ListView list = screen.findViewById(R.id.lv_buscador);
		EditText box = screen.findViewById(R.id.et_search_calc);
		box.setText("ejemplo x3");
		waitFor(() -> list.getAdapter().getCount() == 0);
		// Characters 8 to 9 of "ejemplo x3" are the "x", so the text becomes "ejemplo 13". The
		// first match, "Protocolo ejemplo 133", shows the filter matches substrings.
		box.getText().replace(8, 9, "1");
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("Protocolo ejemplo 133", ((PojoBuscador) list.getAdapter().getItem(0)).getName());
	}

	@Test
	public void drugThroughItsChooserThenBookmark() {
		BuscadorSearch screen = start(BuscadorSearch.class);
		tapItem(screen, "Fármaco Gamma");
		// Gamma has no forms, so the screen shows NO TIENE DATOS and stays where it is.
		assertTrue(texts(screen).contains("NO TIENE DATOS\n"));
		tapItem(screen, "Fármaco Alfa");
		tap("Forma A");
		Activity page = follow(screen);
		assertTrue(texts(page).startsWith("Fármaco Alfa\nForma A\n"));
		page.findViewById(R.id.iv_bookmark).performClick();
		// The bookmark stores tipo 0, the FARMACO prefix and drug id 6.
		assertEquals("0|6|FARMACO - Fármaco Alfa\n", rows("SELECT tipo, id, name FROM favoritos"));
	}

	@Test
	public void protocolSectionAndAlgorithm() throws Exception {
		BuscadorSearch screen = start(BuscadorSearch.class);
		tapItem(screen, "Protocolo ejemplo 10");
		tap("Definición");
		Activity section = follow(screen);
		assertEquals("Protocolo ejemplo 10\n Definición\n", texts(section));
		tap("Ver Algoritmo");
		Activity algorithm = follow(screen);
		assertEquals("Algoritmo ejemplo 5\n", texts(algorithm));
		assertShowsImage(algorithm, "algoritmo_5.png");
	}

	@Test
	public void algorithmShowsItsImageUnderItsName() throws Exception {
		BuscadorSearch screen = start(BuscadorSearch.class);
		tapItem(screen, "Algoritmo ejemplo 19");
		Activity page = follow(screen);
		assertEquals("Algoritmo ejemplo 19\n", texts(page));
		assertShowsImage(page, "algoritmo_19.png");
	}

	@Test
	public void calculatorOpensItsScreen() {
		BuscadorSearch screen = start(BuscadorSearch.class);
		tapItem(screen, "Índice de masa corporal");
		// Only the class of the started intent is checked; the calculator is not run.
		assertEquals(IMCAdultosActivity.class.getName(), started(screen).getComponent().getClassName());
	}

	@Test
	public void lockedItemShowsTheLiteDialog() {
		BuscadorSearch screen = start(BuscadorSearch.class);
		tapItem(screen, "Protocolo ejemplo 4");
		// A null started intent means the locked item opened nothing.
		assertEquals(null, started(screen));
		assertLiteDialog(screen);
	}
}
