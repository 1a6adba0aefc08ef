/*
 * Covers the notes screen: creating an own note from a name dialog, editing and saving its text,
 * listing notes grouped by type, following a note back to the drug, lab test, protocol or
 * algorithm it belongs to, and deleting a note with a long press. Notes of the other types are
 * written directly with DatabaseManager.createNote before the list opens. The list is reached from
 * the signed-in menu and is refreshed by starting it again through list(). db(), dialog(),
 * assertOpens(), pickSubtype(), click() and longPress() are shared with FavoritosTest.
 */
package pad.med.lite;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.CursorTreeAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import pad.med.lite.db.Data;
import pad.med.lite.db.DatabaseManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pad.med.lite.FavoritosTest.assertOpens;
import static pad.med.lite.FavoritosTest.db;
import static pad.med.lite.FavoritosTest.dialog;

public class NotasTest extends PadmedTest {

	private static NotasExpandableLists list() {
		// list() can run more than once in a test, so messages still queued from the previous
		// screen are cleared before the new one's texts are read.
		Crouton.cancelAllCroutons();
		PadMedActivity menu = menu();
		menu.findViewById(R.id.ll_button_notas).performClick();
		NotasExpandableLists list = follow(menu);
		// Lets the list finish loading before callers read it.
		idle(100);
		return list;
	}

	private static ExpandableListView elv(NotasExpandableLists list, int group) {
		ExpandableListView elv = list.findViewById(R.id.expandableListView1);
		elv.expandGroup(group);
		idle(100);
		return elv;
	}

	/** Taps the first note of a group, answering with the note screen it opens. */
	private static Notas open(NotasExpandableLists list, int group) {
		ExpandableListView elv = elv(list, group);
		// The note is clicked by its flat position alone, without a row view and with id 0.
		elv.performItemClick(null, elv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, 0)), 0);
		return follow(list);
	}

	@Test
	public void ownNoteIsCreatedEditedAndSaved() {
		NotasExpandableLists list = list();
		// With no notes, only the placeholder group appears.
		assertEquals("Notas\nNueva nota\nNo hay notas\n", texts(list));
		list.findViewById(R.id.iv_create).performClick();
		AlertDialog ask = dialog();
		((EditText) shadowOf(ask).getView()).setText(" Mi nota ");
		// The name is typed with surrounding spaces, and the note's title shows it trimmed as "Mi
		// nota".
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(100);
		Intent opened = started(list);
		// An own note has type Data.PROPIO and element -1.
		assertOpens(opened, Notas.class, "IDTIPO", Data.PROPIO, "IDELE", -1);
		Notas nota = start(opened);
		// A new note shows only its title and the Editar button until editing starts.
		assertEquals("Mi nota\nEditar\n", texts(nota));
		nota.findViewById(R.id.edit).performClick();
		((EditText) nota.findViewById(R.id.nota)).setText("Texto propio");
		nota.findViewById(R.id.save).performClick();
		assertTrue(nota.isFinishing());

		list = list();
		assertEquals("Notas\nNueva nota\nNotas propias\n", texts(list));
		assertEquals("Mi nota\nTexto propio\nEditar\n", texts(open(list, 0)));
		list.findViewById(R.id.iv_create).performClick();
		// An empty name starts nothing and shows a message instead.
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(100);
		assertEquals(null, started(list));
		assertTrue(texts(list).contains("Debes introducir un nombre"));
	}

	@Test
	public void drugAndLabNotesLeadBackToTheirItems() {
		DatabaseManager dbm = db();
		int drug = dbm.createNote(Data.FARMACOS, 1, 6, "", "Fármaco Alfa");
		dbm.createNote(Data.LABORATORIO, 1, 2, "Valores", "Prueba B");
		Intent editor = new Intent(RuntimeEnvironment.getApplication(), Notas.class)
				.putExtra("ID", drug).putExtra("IDTIPO", Data.FARMACOS).putExtra("IDELE", 6).putExtra("EDIT", 1);
		Notas nota = start(editor);
		assertEquals(View.VISIBLE, nota.findViewById(R.id.save).getVisibility());
		assertEquals(View.GONE, nota.findViewById(R.id.edit).getVisibility());
		nota.findViewById(R.id.go_to_element).performClick();
		// A drug note first asks for a form; choosing index 1 opens FarmacoEspecifico with id "6"
		// as a string and subname "Forma B".
		assertOpens(FavoritosTest.pickSubtype(nota, 1), FarmacoEspecifico.class, "id", "6", "subname", "Forma B");

		NotasExpandableLists list = list();
		// Groups are listed with Fármacos before Laboratorio, so the lab note sits in group 1.
		assertEquals("Notas\nNueva nota\nFármacos\nLaboratorio\n", texts(list));
		Notas lab = open(list, 1);
		assertEquals("Prueba B\nPrueba B\nValores\nEditar\n", texts(lab));
		lab.findViewById(R.id.go_to_element).performClick();
		// A lab note opens Lab with ID 2 as an int.
		assertOpens(started(lab), Lab.class, "ID", 2);
	}

	@Test
	public void protocolAndAlgorithmNotesOpenTheirDocuments() {
		DatabaseManager dbm = db();
		dbm.createNote(Data.PROTOCOLOS, 1, 10, "", "Protocolo ejemplo 10");
		dbm.createNote(Data.ALGORITMOS, 1, 5, "", "Algoritmo ejemplo 5");
		NotasExpandableLists list = list();
		Notas protocolo = open(list, 0);
		protocolo.findViewById(R.id.go_to_element).performClick();
		// Choosing "Documento" for a protocol note copies protocolo_10.pdf to a file and hands it
		// to a PDF viewer.
		FavoritosTest.click(dialog().getWindow().getDecorView(), "Documento");
		Intent pdf = started(protocolo);
		assertEquals(Intent.ACTION_VIEW, pdf.getAction());
		assertEquals("application/pdf", pdf.getType());
		File copy = new File(pdf.getData().getPath());
		assertEquals("protocolo_10.pdf", copy.getName());
		assertTrue(copy.length() > 0);

		Notas algoritmo = open(list, 1);
		algoritmo.findViewById(R.id.go_to_element).performClick();
		// An algorithm note opens Apartado with TYPE 99 and ALGORITMO as the string "5".
		assertOpens(started(algoritmo), Apartado.class, "ID", 5, "TYPE", 99, "ALGORITMO", "5");
	}

	@Test
	public void longPressDeletesANote() {
		db().createNote(Data.LABORATORIO, 1, 1, "Contenido de la nota", "Prueba A");
		NotasExpandableLists list = list();
		ExpandableListView elv = elv(list, 0);
		// The list cuts the note's content short: "Contenido de la nota" appears as "Contenido de
		// l".
		assertEquals("Notas\nNueva nota\nLaboratorio\nPrueba A\nContenido de l\n", texts(list));
		CursorTreeAdapter shown = (CursorTreeAdapter) elv.getExpandableListAdapter();
		// The adapter's cursors are kept from before the delete, to check that they are closed
		// once the list reloads.
		Cursor groups = shown.getCursor(), notes = shown.getChild(0, 0);
		// Child 1 of the list is the first note row, just under the group row.
		FavoritosTest.longPress(elv.getChildAt(1), 0);
		// -1 means the note no longer exists.
		assertEquals(-1, db().checkIfNoteExist(Data.LABORATORIO, 1));
		assertEquals("Notas\nNueva nota\nNo hay notas\n", texts(list));
		assertTrue(groups.isClosed() && notes.isClosed());
	}
}
