/*
 * Checks the algorithm list screen through its expandable list. The first test reads the
 * categories and their items from the adapter. The others check what a tap, a tap on a locked row
 * and a long press change in the database and which screen they open next. Each test starts a
 * fresh screen. Tables are read back with SQL, and the expected strings show each row as its
 * columns joined by a bar and ended by a newline.
 */
package pad.med.lite;

import android.app.Activity;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import org.junit.Test;

import pad.med.lite.adapters.PojoAlgoritmo;

import static org.junit.Assert.assertEquals;

public class AlgoritmosTest extends ContentTest {

	@Test
	public void listsCategoriesWithTheirAlgorithms() {
		AlgoritmosActivity screen = start(AlgoritmosActivity.class);
		ExpandableListAdapter adapter = ((ExpandableListView) screen.findViewById(R.id.algoritmosView)).getExpandableListAdapter();
		StringBuilder shown = new StringBuilder();
		// Reads groups and children from the adapter rather than from on-screen rows, so collapsed
		// groups still count. Each group prints as "category: item item;".
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			shown.append(((PojoAlgoritmo) adapter.getGroup(g))._cat).append(':');
			for (int c = 0; c < adapter.getChildrenCount(g); c++)
				shown.append(' ').append(((PojoAlgoritmo.PojoAlgoritmoItem) adapter.getChild(g, c))._name);
			shown.append(';');
		}
		assertEquals("Cardiología: Algoritmo ejemplo 5;Neumología: Algoritmo ejemplo 19;Urología: Algoritmo ejemplo 7;",
				shown.toString());
	}

	@Test
	public void openAlgorithmShowsItsImageAndCountsAUse() throws Exception {
		AlgoritmosActivity screen = start(AlgoritmosActivity.class);
		// Group 1, child 0 is the first algorithm of the second category.
		tapChild(screen.findViewById(R.id.algoritmosView), 1, 0);
		// A frecuencia of 1 shows that this single tap was counted as one use. tipo 2 goes with
		// the ALGORITMO name prefix, as it does in the favourites row of longPressAddsFavourite.
		assertEquals("1|2|19|ALGORITMO - Algoritmo ejemplo 19\n", rows("SELECT frecuencia, tipo, id, name FROM favoritos_uso"));
		Activity page = follow(screen);
		assertEquals("Algoritmo ejemplo 19\n", texts(page));
		assertShowsImage(page, "algoritmo_19.png");
	}

	@Test
	public void lockedAlgorithmShowsTheLiteDialog() {
		AlgoritmosActivity screen = start(AlgoritmosActivity.class);
		tapChild(screen.findViewById(R.id.algoritmosView), 2, 0);
		// A null started intent means the tap opened no screen; the dialog is shown instead.
		assertEquals(null, started(screen));
		assertLiteDialog(screen);
	}

	@Test
	public void longPressAddsFavourite() {
		AlgoritmosActivity screen = start(AlgoritmosActivity.class);
		ExpandableListView list = screen.findViewById(R.id.algoritmosView);
		// Expanding group 0 and idling lets the list lay out its children. Flat position 1 is then
		// the first child, because position 0 is the group header.
		list.expandGroup(0);
		idle(100);
		longPress(list, 1);
		assertEquals(null, started(screen));
		tap("Añadir a Favoritos");
		assertEquals("2|5|ALGORITMO - Algoritmo ejemplo 5\n", rows("SELECT tipo, id, name FROM favoritos"));
		assertEquals(true, texts(screen).contains(screen.getString(R.string.protocolo_added_to_fav)));
		// A second long press opens the menu again, this time to reach the notes option.
		longPress(list, 1);
		tap("Añadir Nota");
		assertEquals(Notas.class.getName(), started(screen).getComponent().getClassName());
		assertEquals("2|1|5|Algoritmo ejemplo 5\n", rows("SELECT id_tipo, id_cat, id_elemento, name FROM notas"));
	}
}
