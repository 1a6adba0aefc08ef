/*
 * Exercises the document library. A PDF shared through an ACTION_SEND intent reaches
 * OpenPDFActivity, whose form sets the name and category, copies the bytes into padmed/pdf on
 * external storage and adds a biblioteca row. The library screen then lists, opens, bookmarks,
 * annotates, renames, moves and deletes documents and categories through long-press menus and
 * dialogs. share(), answer() and longPress() reproduce the user's gestures. libraryWithDocument()
 * builds the usual starting state: guia.pdf in a new category, Cardiología, with both groups
 * expanded. Results are checked through started intents, files on disk and SQL rows.
 */
package pad.med.lite;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import pad.med.lite.db.DatabaseManager;
import pad.med.lite.pdf.OpenPDFActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LibraryTest extends PadmedTest {

	/**
	 * Starts with a PDF header and is compared byte for byte with the copy the app makes.
	 */
	private static final byte[] PDF = "%PDF-1.4 documento de muestra".getBytes();

	private static File pdfDir() {
		return new File(Environment.getExternalStorageDirectory(), "padmed/pdf");
	}

	/** Shares a PDF into the app as another app does, and returns the form. */
	private static OpenPDFActivity share(String name) throws Exception {
		// Written into the app's cache folder, so the stream is a file: Uri.
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		Files.write(f.toPath(), PDF);
		Intent send = new Intent(Intent.ACTION_SEND).setType("application/pdf")
				.setPackage("pad.med.lite").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
		// start() needs an explicit component, so the manifest's handler for application/pdf
		// shares is resolved first.
		send.setComponent(RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(send, 0).activityInfo.getComponentName());
		return start(send);
	}

	/** Types into the EditText of the latest dialog and presses its positive button. */
	private static void answer(String text) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Expects the dialog's view to be a LinearLayout whose second child is the EditText.
		LinearLayout box = (LinearLayout) shadowOf(d).getView();
		((EditText) box.getChildAt(1)).setText(text);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Lets the dialog's click handler update the form before the next assertion.
		idle(10);
	}

	private static ExpandableLists library() {
		PadMedActivity menu = menu();
		menu.findViewById(R.id.ll_button_biblioteca).performClick();
		return follow(menu);
	}

	private static ExpandableListView list(ExpandableLists lib) {
		return (ExpandableListView) lib.findViewById(R.id.expandableListView1);
	}

	/** A long press on a row, then the context menu item at index. */
	private static void longPress(ExpandableLists lib, long packed, int item) {
		ExpandableListView elv = list(lib);
		idle(10);
		int flat = elv.getFlatListPosition(packed);
		elv.getChildAt(flat - elv.getFirstVisiblePosition()).performLongClick();
		// A negative item means only the long press, for rows whose long press opens a question
		// dialog instead of an item list.
		if (item >= 0)
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		idle(10);
	}

	private static ExpandableLists libraryWithDocument() throws Exception {
		OpenPDFActivity form = share("guia.pdf");
		form.findViewById(R.id.addCat).performClick();
		answer("Cardiología");
		form.findViewById(R.id.ok).performClick();
		// Consumes the intent that saving started, so the next started() reads only what the
		// library itself starts.
		started(form);
		ExpandableLists lib = library();
		// Both groups are expanded so that the child rows exist as views for clicks and long
		// presses.
		for (int g = 0; g < 2; g++)
			list(lib).expandGroup(g);
		idle(10);
		return lib;
	}

	@Test
	public void sharedPdfLandsInItsCategoryWithItsFile() throws Exception {
		OpenPDFActivity form = share("informe.pdf");
		assertEquals("informe.pdf", ((TextView) form.findViewById(R.id.nombre)).getText().toString());
		Spinner cat = (Spinner) form.findViewById(R.id.spinner1);
		// Before any category is added the spinner holds a single entry; adding Cardiología
		// appends it and selects position 1.
		assertEquals(1, cat.getCount());
		form.findViewById(R.id.edit).performClick();
		answer("Guía clínica");
		// The new name gets the .pdf extension added.
		assertEquals("Guía clínica.pdf", ((TextView) form.findViewById(R.id.nombre)).getText().toString());
		form.findViewById(R.id.addCat).performClick();
		answer("Cardiología");
		assertEquals(1, cat.getSelectedItemPosition());
		form.findViewById(R.id.ok).performClick();

		File copy = new File(pdfDir(), "Guía clínica.pdf");
		assertArrayEquals(PDF, Files.readAllBytes(copy.toPath()));
		// Category 2 is the new Cardiología, because General keeps _id 1.
		assertEquals("Guía clínica.pdf|" + copy + "|2\n",
				rows("SELECT nombre, archivo, categoria FROM biblioteca"));
		assertTrue(form.isFinishing());
		assertEquals(SplashScreen.class.getName(), started(form).getComponent().getClassName());

		ExpandableLists lib = library();
		list(lib).expandGroup(0);
		idle(10);
		// Cardiología is listed before General, with the document under it.
		assertTrue(texts(lib).contains("Cardiología\nGuía clínica.pdf\nGeneral\n"));
	}

	@Test
	public void cancelClosesTheForm() throws Exception {
		OpenPDFActivity form = share("informe.pdf");
		form.findViewById(R.id.nok).performClick();
		assertTrue(form.isFinishing());
		// Cancelling copies nothing, so the pdf folder is not even created.
		assertFalse(pdfDir().exists());
	}

	@Test
	public void documentAndInstructionsOpenInAViewer() throws Exception {
		ExpandableLists lib = libraryWithDocument();
		ExpandableListView elv = list(lib);
		int flat = elv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0));
		// The list is at its top here, so the flat index also serves as the visible child index.
		elv.performItemClick(elv.getChildAt(flat), flat, elv.getItemIdAtPosition(flat));
		Intent view = started(lib);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("application/pdf", view.getType());
		assertEquals(Uri.fromFile(new File(pdfDir(), "guia.pdf")), view.getData());

		lib.findViewById(R.id.manualbiblioteca).performClick();
		view = started(lib);
		// The instructions PDF is copied under tmp/padMed on external storage before the viewer
		// opens it, so the copy must not be empty.
		File manual = new File(Environment.getExternalStorageDirectory(), "tmp/padMed/Instruccionesbiblioteca.pdf");
		assertEquals(Uri.fromFile(manual), view.getData());
		assertEquals("application/pdf", view.getType());
		assertTrue(manual.length() > 0);
	}

	/**
	 * The only document: child 0 of group 0 (Cardiología) after libraryWithDocument().
	 */
	private static final long DOC = ExpandableListView.getPackedPositionForChild(0, 0);

	@Test
	public void documentGoesToFavouritesAndGetsANote() throws Exception {
		ExpandableLists lib = libraryWithDocument();
		// Menu item 0 bookmarks the document as type 7, element 1.
		longPress(lib, DOC, 0);
		assertEquals("7|1|BIBLIOTECA\n", rows("SELECT tipo, id, name FROM favoritos"));
		longPress(lib, DOC, 1);
		Intent notas = started(lib);
		assertEquals(Notas.class.getName(), notas.getComponent().getClassName());
		assertEquals("7|1", notas.getIntExtra("IDTIPO", -1) + "|" + notas.getIntExtra("IDELE", -1));
		// Menu item 1 creates the note, which also records category 2 in id_cat.
		assertEquals(notas.getIntExtra("ID", 0) + "|7|2|1|guia.pdf\n",
				rows("SELECT _id, id_tipo, id_cat, id_elemento, name FROM notas"));
	}

	@Test
	public void documentIsRenamedAndMoved() throws Exception {
		ExpandableLists lib = libraryWithDocument();
		// Menu item 3 opens modifyDocument with the document's ID.
		longPress(lib, DOC, 3);
		Intent i = started(lib);
		assertEquals(1, i.getIntExtra("ID", 0));
		modifyDocument form = start(i);
		assertTrue(texts(form).startsWith("Modificando documento guia.pdf\nNombre:\nguia.pdf\n"));
		((EditText) form.findViewById(R.id.nombre)).setText("Guía renombrada");
		((Spinner) form.findViewById(R.id.spinner1)).setSelection(0);
		// Spinner position 0 moves the document to category 1, and the typed name is saved without
		// .pdf being added.
		form.findViewById(R.id.ok).performClick();
		assertTrue(form.isFinishing());
		assertEquals("Guía renombrada|1\n", rows("SELECT nombre, categoria FROM biblioteca"));
	}

	@Test
	public void documentAndCategoryAreDeleted() throws Exception {
		ExpandableLists lib = libraryWithDocument();
		File copy = new File(pdfDir(), "guia.pdf");
		// The document is bookmarked first, which shows that deleting it with item 2 also removes
		// its favourite and its file.
		longPress(lib, DOC, 0);
		longPress(lib, DOC, 2);
		assertFalse(copy.exists());
		assertEquals("", rows("SELECT * FROM biblioteca") + rows("SELECT * FROM favoritos"));
		// The category stays even once it is empty.
		assertEquals("Instrucciones Biblioteca\nBuscar\nCardiología\nGeneral\n", texts(lib));

		// A long press on a group asks a question: the negative button leads to a rename dialog,
		// and the positive one deletes the category.
		longPress(lib, ExpandableListView.getPackedPositionForGroup(0), -1);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(lib.getString(R.string.delete_edit_category_biblio), shadowOf(d).getMessage().toString());
		d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle(10);
		answer("Cardio");
		assertEquals("2|Cardio\n1|General\n", rows("SELECT _id, nombre FROM biblioteca_cat ORDER BY nombre"));

		OpenPDFActivity form = share("otra.pdf");
		((Spinner) form.findViewById(R.id.spinner1)).setSelection(1);
		// Spinner position 1 files otra.pdf under the renamed category, so deleting that category
		// has a file to remove.
		form.findViewById(R.id.ok).performClick();
		copy = new File(pdfDir(), "otra.pdf");
		assertTrue(copy.exists());
		longPress(lib, ExpandableListView.getPackedPositionForGroup(0), -1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(10);
		assertFalse(copy.exists());
		assertEquals("", rows("SELECT * FROM biblioteca"));
		// Deleting the category removes its documents and their files; General stays.
		assertEquals("1|General\n", rows("SELECT _id, nombre FROM biblioteca_cat"));
		assertTrue(texts(lib).endsWith("Buscar\nGeneral\n"));
	}

	@Test
	public void typingSelectsAndSearchFilters() throws Exception {
		ExpandableLists lib = libraryWithDocument();
		ExpandableListView elv = list(lib);
		elv.collapseGroup(0);
		// Collects every cursor that the recording subclass hands to the activity, so the test can
		// check they were closed.
		List<Cursor> read = new ArrayList<Cursor>();
		DatabaseManager dbm = new DatabaseManager(lib, 1) {
			public Cursor getCategorias(int type, String filter) { return kept(super.getCategorias(type, filter)); }
			public Cursor getItems(int type, int cat, String filter) { return kept(super.getItems(type, cat, filter)); }
			Cursor kept(Cursor c) { read.add(c); return c; }
		};
		dbm.Open();
		// Swaps the activity's _dbm field so the search queries go through the recording subclass.
		ReflectionHelpers.setField(lib, "_dbm", dbm);
		((EditText) lib.findViewById(R.id.search_exp)).setText("gu");
		assertEquals(DOC, elv.getSelectedPosition());
		// Typing "gu" selects the document's row, and the first two cursors it read are closed by
		// then.
		assertTrue(read.get(0).isClosed() && read.get(1).isClosed());
		((EditText) lib.findViewById(R.id.search_exp)).setText("otra");
		lib.findViewById(R.id.btn_search_exp).performClick();
		// "otra" matches nothing, so group 0 is left with no children.
		assertEquals(0, elv.getExpandableListAdapter().getChildrenCount(0));
	}
}
