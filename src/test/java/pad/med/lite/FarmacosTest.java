/*
 * Exercises the drug search screen and the pages it opens, using ContentTest's dialog, long-press
 * and text helpers. Rows are located by the name held in each PojoFarmaco. names joins the current
 * adapter contents with ';', so one string comparison checks both which drugs are listed and their
 * order. The tests cover filtering, the subtype chooser, the dialog for a locked drug, and the
 * favourite and note entries reached from a long press and from the drug page. They check the
 * intents started as well as the rows written to favoritos, favoritos_uso and notas.
 */
package pad.med.lite;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;

import pad.med.lite.adapters.PojoFarmaco;
import pad.med.lite.db.Data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class FarmacosTest extends ContentTest {

	/** Taps the drug row with this name, as the list shows it now. */
	static void tapDrug(FarmacosSearch screen, String name) {
		ListView list = screen.findViewById(R.id.lv_farms);
		// The adapter is searched rather than the visible children, and the idle lets the click's
		// work run before the caller inspects the result.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (((PojoFarmaco) list.getAdapter().getItem(i)).getName().equals(name)) {
				list.performItemClick(null, i, 0);
				idle(100);
				return;
			}
		throw new AssertionError(name + " not listed");
	}

	static String names(ListView list) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			out.append(((PojoFarmaco) list.getAdapter().getItem(i)).getName()).append(';');
		return out.toString();
	}

	@Test
	public void typingFiltersAndClearShowsAllAgain() {
		FarmacosSearch screen = start(FarmacosSearch.class);
		ListView list = screen.findViewById(R.id.lv_farms);
		View clear = screen.findViewById(R.id.iv_delete);
		assertEquals("Fármaco Alfa;Fármaco Beta;Fármaco Delta;", names(list));
		assertTrue(texts(screen).contains("Fármaco Beta\nVial de muestra\n"));
		((EditText) screen.findViewById(R.id.et_search_farm)).setText("beta");
		// Filtering does not finish at once, so the count is awaited before the names are
		// compared.
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("Fármaco Beta;", names(list));
		assertEquals(View.VISIBLE, clear.getVisibility());
		clear.performClick();
		waitFor(() -> list.getAdapter().getCount() == 3);
		assertEquals(View.GONE, clear.getVisibility());
	}

	@Test
	public void typingInsideTheSearchFiltersTheWholeList() {
		FarmacosSearch screen = start(FarmacosSearch.class);
		ListView list = screen.findViewById(R.id.lv_farms);
		EditText box = screen.findViewById(R.id.et_search_farm);
		box.setText("eta");
		waitFor(() -> names(list).equals("Fármaco Beta;"));
		// Inserting 'l' at index 1 turns "eta" into "elta", which matches only Delta; if only
		// Beta's row were searched again, the result would be empty.
		box.getText().insert(1, "l");
		waitFor(() -> names(list).equals("Fármaco Delta;"));
	}

	@Test
	public void oneSubtypeOpensItsPage() {
		FarmacosSearch screen = start(FarmacosSearch.class);
		tapDrug(screen, "Fármaco Beta");
		Activity page = follow(screen);
		assertTrue(texts(page).startsWith("Fármaco Beta\nForma única\n"));
		// Each entry is a label followed by its sample text. Only the vial entry has " de
		// muestra\n" appended; the others match as prefixes of the shown text.
		for (String field : new String[] {"Ampolla\nVial", "Indicaciones\nIndicaciones", "bolo\nBolo",
				"mantenimiento\nMantenimiento", "renal\nRenal", "hepática\nHepática", "Contraindicaciones\nContra"})
			assertTrue(field, texts(page).contains(field + (field.endsWith("Vial") ? " de muestra\n" : "")));
		// Opening the page records one use: frequency 1, type 0, id 8 and the name prefixed with
		// "FARMACO - ".
		assertEquals("1|0|8|FARMACO - Fármaco Beta\n", rows("SELECT frecuencia, tipo, id, name FROM favoritos_uso"));
	}

	@Test
	public void severalSubtypesOpenAChooserThenThePage() {
		FarmacosSearch screen = start(FarmacosSearch.class);
		tapDrug(screen, "Fármaco Alfa");
		// Alfa starts nothing on the first tap; the chooser must be answered first.
		assertEquals(null, started(screen));
		tap("Forma B");
		assertFalse(dialog().isShowing());
		Intent page = started(screen);
		assertEquals("Forma B", page.getStringExtra("subname"));
		// The page receives the subtype name and the drug id, both as strings.
		assertEquals("6", page.getStringExtra("id"));
		assertTrue(texts(start(page)).contains("Indicaciones\nIndicaciones de muestra B\n"));
	}

	@Test
	public void lockedDrugShowsTheLiteDialog() {
		FarmacosSearch screen = start(FarmacosSearch.class);
		tapDrug(screen, "Fármaco Delta");
		assertEquals(null, started(screen));
		// The first dialog is closed with "not now". The second tap is then checked by
		// assertLiteDialog, which presses buy and resets the dialogs.
		dialog().findViewById(R.id.bt_notnow).performClick();
		assertFalse(dialog().isShowing());
		tapDrug(screen, "Fármaco Delta");
		assertLiteDialog(screen);
		// A locked drug writes no usage row.
		assertEquals("", rows("SELECT * FROM favoritos_uso"));
	}

	@Test
	public void longPressAddsFavouriteAndNote() {
		FarmacosSearch screen = start(FarmacosSearch.class);
		ListView list = screen.findViewById(R.id.lv_farms);
		// Visible row 1 is Fármaco Beta, the second name in the list.
		longPress(list, 1);
		assertEquals(null, started(screen));
		tap("Añadir a Favoritos");
		assertEquals("0|8|FARMACO - Fármaco Beta\n", rows("SELECT tipo, id, name FROM favoritos"));
		assertTrue(texts(screen).contains(screen.getString(R.string.farmaco_added_to_fav)));
		longPress(list, 1);
		tap("Añadir Nota");
		Intent notas = started(screen);
		assertEquals(Notas.class.getName(), notas.getComponent().getClassName());
		assertEquals("0|8", notas.getIntExtra("IDTIPO", -1) + "|" + notas.getIntExtra("IDELE", -1));
		// Notas opens in edit mode for type 0, element 8, and the notas row with the intent's ID
		// already exists when it starts.
		assertEquals(1, notas.getIntExtra("EDIT", 0));
		assertEquals(notas.getIntExtra("ID", -1) + "|0|8|Fármaco Beta\n",
				rows("SELECT _id, id_tipo, id_elemento, name FROM notas"));
		longPress(list, 1);
		// With a note present, the long-press menu offers "Ver Nota", which opens that same note
		// id.
		tap("Ver Nota");
		assertEquals(notas.getIntExtra("ID", -1), started(screen).getIntExtra("ID", -1));
	}

	@Test
	public void pageBookmarkAndNote() {
		FarmacosSearch screen = start(FarmacosSearch.class);
		tapDrug(screen, "Fármaco Beta");
		Activity page = follow(screen);
		page.findViewById(R.id.iv_bookmark).performClick();
		idle(100);
		// The page's bookmark writes the same favourite row that the long-press menu writes.
		assertEquals("0|8|FARMACO - Fármaco Beta\n", rows("SELECT tipo, id, name FROM favoritos"));
		assertTrue(texts(page).contains(page.getString(R.string.favorite_farmac_created)));
		page.findViewById(R.id.iv_notes).performClick();
		Intent notas = started(page);
		assertEquals(Notas.class.getName(), notas.getComponent().getClassName());
		assertEquals("0|8", notas.getIntExtra("IDTIPO", -1) + "|" + notas.getIntExtra("IDELE", -1));
		assertEquals(notas.getIntExtra("ID", -1) + "|" + Data.FARMACOS + "|8|Fármaco Beta\n",
				rows("SELECT _id, id_tipo, id_elemento, name FROM notas"));
	}
}
