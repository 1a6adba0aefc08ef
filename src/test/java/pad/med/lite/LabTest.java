/*
 * Drives the laboratory section with Robolectric the way a user would, going from the signed-in
 * main menu to the supercategory list, then through the selector's expandable list to a single
 * test's page. Along the way it checks the intents each tap starts and the rows written to the
 * favoritos_uso, favoritos and notas tables. The helpers chain together: supercats() clicks the
 * menu button and starts whatever the menu launched, tapSupercat() clicks a row and hands back the
 * intent it started, and selector() joins the two for row 1. A locked entry must show the lite
 * dialog and start nothing. started() takes the next queued intent off the queue, so each started
 * intent can be read only once.
 */
package pad.med.lite;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import pad.med.lite.adapters.AdapterLabSupercat;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LabTest extends PadmedTest {

	/**
	 * follow() builds the launched screen through its whole start, so the list is already filled
	 * when it is returned.
	 */
	private static LaboratorioSupercats supercats() {
		PadMedActivity menu = menu();
		menu.findViewById(R.id.ll_button_laboratorio).performClick();
		return follow(menu);
	}

	private static Intent tapSupercat(LaboratorioSupercats a, int position) {
		ListView lv = (ListView) a.findViewById(R.id.list);
		// Runs pending main-looper work so the rows exist before the click.
		idle(10);
		shadowOf(lv).performItemClick(position);
		// Null when the tap started nothing, as with a locked row.
		return started(a);
	}

	/** Taps a child of the expandable list as the user does, after expanding its group. */
	static void tapChild(ExpandableListView elv, int group, int child) {
		elv.expandGroup(group);
		idle(10);
		// Turns the packed (group, child) position into a flat index. For example, with group 0
		// expanded at the top, group 0 is flat 0, child 0 is flat 1 and child 1 is flat 2.
		int flat = elv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
		// The row view is found among the visible children, so the first visible position is
		// subtracted from the flat index.
		elv.performItemClick(elv.getChildAt(flat - elv.getFirstVisiblePosition()), flat,
				elv.getItemIdAtPosition(flat));
	}

	private static LabSelector selector() {
		return start(tapSupercat(supercats(), 1));
	}

	@Test
	public void supercategoryTwoReachesItsTests() {
		LaboratorioSupercats list = supercats();
		assertEquals("Laboratorio\nBioquímica\nHematología\n", texts(list));
		ListView lv = (ListView) list.findViewById(R.id.list);
		// Row 0 is locked and drawn light grey, while the usable row 1 is white.
		assertEquals(Color.LTGRAY, ((ColorDrawable) lv.getChildAt(0).getBackground()).getColor());
		assertEquals(Color.WHITE, ((ColorDrawable) lv.getChildAt(1).getBackground()).getColor());
		Intent i = tapSupercat(list, 1);
		assertEquals(LabSelector.class.getName(), i.getComponent().getClassName());
		// Tapping list position 1 sends category 2.
		assertEquals(2, i.getIntExtra("cat", 0));

		LabSelector sel = start(i);
		ExpandableListView elv = (ExpandableListView) sel.findViewById(R.id.expandableListView1);
		// Group 0 child 1 is Prueba B, which opens test ID 2 and records one use of type 5.
		tapChild(elv, 0, 1);
		assertTrue(texts(sel).contains("Grupo de muestra 2\nPrueba A\nPrueba B\nGrupo de muestra 3\n"));
		Intent lab = started(sel);
		assertEquals(Lab.class.getName(), lab.getComponent().getClassName());
		assertEquals(2, lab.getIntExtra("ID", 0));
		assertEquals("1|5|2|LABORATORIO - Prueba B\n",
				rows("SELECT frecuencia, tipo, id, name FROM favoritos_uso"));
	}

	@Test
	public void supercategoryFilterWidensAgain() {
		ListView lv = (ListView) supercats().findViewById(R.id.list);
		AdapterLabSupercat adapter = (AdapterLabSupercat) lv.getAdapter();
		adapter.getFilter().filter("hema");
		// The filter works off the main thread, so the count is polled. The empty filter then
		// brings back both rows, including the locked one.
		waitFor(() -> adapter.getCount() == 1);
		adapter.getFilter().filter("");
		waitFor(() -> adapter.getCount() == 2);
	}

	/**
	 * Asserts that the latest dialog is showing the not_available text, that no activity was
	 * started, and that the "not now" button closes it.
	 */
	private static void assertLiteDialog(Activity a) {
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertEquals(a.getString(R.string.not_available),
				((TextView) d.findViewById(R.id.tv_message)).getText().toString());
		assertNull(started(a));
		d.findViewById(R.id.bt_notnow).performClick();
		assertFalse(d.isShowing());
	}

	@Test
	public void lockedSupercategoryAndCategoryShowTheLiteDialog() {
		LaboratorioSupercats list = supercats();
		assertNull(tapSupercat(list, 0));
		assertLiteDialog(list);

		LabSelector sel = selector();
		// In the selector, group 1 child 0 is locked.
		tapChild((ExpandableListView) sel.findViewById(R.id.expandableListView1), 1, 0);
		assertLiteDialog(sel);
		// Locked taps leave no usage row.
		assertEquals("", rows("SELECT * FROM favoritos_uso"));
	}

	@Test
	public void typingSelectsAndSearchFilters() {
		LabSelector sel = selector();
		ExpandableListView elv = (ExpandableListView) sel.findViewById(R.id.expandableListView1);
		EditText et = (EditText) sel.findViewById(R.id.search_exp);
		// Typing alone only moves the selection to the matching group (group 1); both groups stay
		// listed until the search button filters them.
		et.setText("prueba c");
		assertEquals(1, ExpandableListView.getPackedPositionGroup(elv.getSelectedPosition()));
		assertEquals(2, elv.getExpandableListAdapter().getGroupCount());

		sel.findViewById(R.id.btn_search_exp).performClick();
		assertEquals(1, elv.getExpandableListAdapter().getGroupCount());
		tapChild(elv, 0, 0);
		assertTrue(texts(sel).contains("Grupo de muestra 3\nPrueba C\n"));

		et.setText("ninguna");
		sel.findViewById(R.id.btn_search_exp).performClick();
		// A term with no match leaves zero groups.
		assertEquals(0, elv.getExpandableListAdapter().getGroupCount());
	}

	@Test
	public void testPageShowsItsFieldsAndBookmarks() {
		// Going through selector() first makes sure sign-in has happened before Lab is started
		// directly with ID 1.
		Lab lab = start(new Intent(selector(), Lab.class).putExtra("ID", 1));
		assertTrue(texts(lab).startsWith("Prueba A\nFavorito\nNota\nParámetro\nPrueba A\n"
				+ "Valores de referencia\nReferencia de muestra\nUnidades\nu/L\nFactor de conversión\n1\n"
				+ "Valor SI\nValor SI de muestra\nIndicaciones\nIndicaciones de muestra\n"
				+ "Fundamento\nFundamento de muestra\n"));
		lab.findViewById(R.id.iv_bookmark).performClick();
		// Gives the Crouton time to appear before the texts are read.
		idle(100);
		assertTrue(texts(lab).contains("Creado favorito"));
		// The bookmark uses type 5, the same laboratory type as in favoritos_uso.
		assertEquals("5|1|LABORATORIO - Prueba A\n", rows("SELECT tipo, id, name FROM favoritos"));

		lab.findViewById(R.id.iv_notes).performClick();
		Intent notas = started(lab);
		assertEquals(Notas.class.getName(), notas.getComponent().getClassName());
		assertEquals("5|1", notas.getIntExtra("IDTIPO", -1) + "|" + notas.getIntExtra("IDELE", -1));
		// The notes button creates an empty note for type 5, element 1, and passes that note's _id
		// as ID.
		assertEquals(notas.getIntExtra("ID", 0) + "|5|1|Prueba A|\n",
				rows("SELECT _id, id_tipo, id_elemento, name, contenido FROM notas"));
	}
}
