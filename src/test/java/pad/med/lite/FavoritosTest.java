/*
 * Checks the favourites area: the tab host reached from the main menu, the most-used list filled
 * by addUse, and the favourites list filled by addFavorito. Each test seeds rows through a freshly
 * opened DatabaseManager before starting a screen, then taps rows and compares the intents
 * returned by started. Context menus and the drug subtype chooser are driven through
 * ShadowAlertDialog, so dialog returns whichever alert dialog appeared last; each longPress or
 * pickSubtype must follow the action that shows its dialog. assertOpens checks the target class
 * and any extras passed as name and value pairs.
 */
package pad.med.lite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import pad.med.lite.db.Data;
import pad.med.lite.db.DatabaseManager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class FavoritosTest extends PadmedTest {

	static DatabaseManager db() {
		// Each call opens a new manager on the test application; rows added with it before a
		// screen starts are what that screen reads.
		DatabaseManager dbm = new DatabaseManager(RuntimeEnvironment.getApplication(), 1);
		dbm.Open();
		return dbm;
	}

	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Long-presses a list row and picks an item of its context menu. */
	static void longPress(View row, int item) {
		// The long click shows the context menu as an alert dialog, and clickOnItem picks the
		// entry at that index.
		row.performLongClick();
		shadowOf(dialog()).clickOnItem(item);
		idle(100);
	}

	/** Picks a subtype in the drug chooser, answering with what it started. */
	static Intent pickSubtype(Activity activity, int position) {
		((ListView) shadowOf(dialog()).getView()).performItemClick(null, position, 0);
		// In these tests position 1 of the chooser is "Forma B", as the assertions on the started
		// intent show.
		return started(activity);
	}

	/** Clicks the view showing this text. */
	static boolean click(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return v.performClick();
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				if (click(((ViewGroup) v).getChildAt(i), text))
					return true;
		return false;
	}

	static void assertOpens(Intent intent, Class<?> screen, Object... extras) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// Extras alternate name and expected value, so k steps by two; "id", "6", "subname",
		// "Forma B" checks two extras.
		for (int k = 0; k < extras.length; k += 2)
			assertEquals(extras[k + 1], intent.getExtras().get((String) extras[k]));
	}

	private static Intent tap(Activity activity, ListView lv, int position) {
		lv.performItemClick(null, position, 0);
		return started(activity);
	}

	@Test
	public void mainMenuOpensMostUsedTabFirst() {
		PadMedActivity menu = menu();
		menu.findViewById(R.id.ll_button_favoritos).performClick();
		TabHost host = ((TabFavoritos) follow(menu)).getTabHost();
		// The most-used tab is selected before any tab change; each tab is then checked for its
		// label and the activity class it hosts.
		assertEquals(0, host.getCurrentTab());
		String[][] tabs = {{"Más Usados", FavoritosUso.class.getName()}, {"Favoritos", Favoritos.class.getName()}};
		for (int t = 0; t < 2; t++) {
			host.setCurrentTab(t);
			TabHost.TabSpec spec = shadowOf(host).getCurrentTabSpec();
			assertEquals(tabs[t][0], shadowOf(spec).getIndicatorLabel());
			assertEquals(tabs[t][1], shadowOf(spec).getContentAsIntent().getComponent().getClassName());
		}
	}

	@Test
	public void mostUsedCountsOpeningsOpensAndDeletes() {
		DatabaseManager dbm = db();
		dbm.addUse(Data.PROTOCOLOS, 10, "PROTOCOLO - Protocolo ejemplo 10");
		dbm.addUse(Data.FARMACOS, 6, "FARMACO - Fármaco Alfa");
		dbm.addUse(Data.FARMACOS, 6, "FARMACO - Fármaco Alfa");
		FavoritosUso uso = start(FavoritosUso.class);
		idle(100);
		// Alfa, used twice, is listed above protocol 10, which was used once, even though Alfa was
		// added later.
		assertEquals("FARMACO - Fármaco Alfa\nPROTOCOLO - Protocolo ejemplo 10\n", texts(uso));
		ListView lv = uso.findViewById(R.id.listView1);
		tap(uso, lv, 0);
		// Alfa has two subtypes, so the tap shows the chooser; position 1 opens FarmacoEspecifico
		// with id "6" and subname "Forma B".
		assertOpens(pickSubtype(uso, 1), FarmacoEspecifico.class, "id", "6", "subname", "Forma B");

		// Context item 0 on row 1 removes the protocol's entry and leaves only Alfa.
		longPress(lv.getChildAt(1), 0);
		assertEquals("FARMACO - Fármaco Alfa\n", texts(uso));
		shadowOf(uso).clickMenuItem(R.id.dlt_favoritos);
		// The delete menu item asks for confirmation; the positive button empties the list.
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(100);
		assertEquals(0, lv.getCount());
	}

	@Test
	public void mostUsedDocumentOpensInAViewer() {
		DatabaseManager dbm = db();
		dbm.addLibrary("Guía", "/sdcard/padmed/pdf/Guía.pdf", 1);
		dbm.addUse(Data.BIBLIOTECA, 1, "BIBLIOTECA");
		FavoritosUso uso = start(FavoritosUso.class);
		Intent pdf = tap(uso, uso.findViewById(R.id.listView1), 0);
		// The "í" of the file name appears in the URI as %C3%AD, its percent-encoded UTF-8 bytes.
		assertEquals("file:///sdcard/padmed/pdf/Gu%C3%ADa.pdf", pdf.getDataString());
		assertEquals("application/pdf", pdf.getType());
	}

	@Test
	public void favouriteOfEachKindOpensItsItem() {
		DatabaseManager dbm = db();
		dbm.addLibrary("Guía", "/sdcard/padmed/pdf/Guía.pdf", 1);
		dbm.addFavorito(Data.FARMACOS, 6, "FARMACO - Fármaco Alfa");
		dbm.addFavorito(Data.PROTOCOLOS, 10, "PROTOCOLO - Protocolo ejemplo 10");
		dbm.addFavorito(Data.ALGORITMOS, 19, "ALGORITMO - Algoritmo ejemplo 19");
		dbm.addFavorito(Data.LABORATORIO, 1, "LABORATORIO - Prueba A");
		dbm.addFavorito(Data.BIBLIOTECA, 1, "BIBLIOTECA");
		Favoritos favs = start(Favoritos.class);
		ListView lv = favs.findViewById(R.id.listView2);

		// The rows come in this order: algorithm, library, drug, lab, protocol. The algorithm row
		// passes its own id both as the int ID and as the string ALGORITMO.
		assertOpens(tap(favs, lv, 0), Apartado.class, "ID", 19, "TYPE", 99, "ALGORITMO", "19");

		Intent pdf = tap(favs, lv, 1);
		assertEquals(Intent.ACTION_VIEW, pdf.getAction());
		assertEquals("file:///sdcard/padmed/pdf/Gu%C3%ADa.pdf", pdf.getDataString());
		assertEquals("application/pdf", pdf.getType());

		tap(favs, lv, 2);
		assertOpens(pickSubtype(favs, 1), FarmacoEspecifico.class, "id", "6", "subname", "Forma B");
		assertOpens(tap(favs, lv, 3), Lab.class, "ID", 1);

		tap(favs, lv, 4);
		// Tapping the protocol shows a section dialog; the same window is kept so that a second
		// entry can be clicked later.
		View sections = dialog().getWindow().getDecorView();
		click(sections, "Tratamiento");
		Apartado page = follow(favs);
		assertEquals("Protocolo ejemplo 10\n Tratamiento\n", texts(page));
		WebView web = page.findViewById(R.id.webview);
		assertEquals("file:///android_asset/protocolos/html/p10_2.html", shadowOf(web).getLastLoadedUrl());
		// The Tratamiento section loads p10_2.html into the first web view and hides the second.
		assertEquals(View.GONE, page.findViewById(R.id.webview2).getVisibility());
		click(sections, "Ver Algoritmo");
		assertOpens(started(favs), Apartado.class, "ID", 10, "TYPE", 99, "ALGORITMO", "5");
	}

	@Test
	public void favouritesAreOrderedAndDeleted() {
		DatabaseManager dbm = db();
		dbm.addFavorito(Data.LABORATORIO, 2, "LABORATORIO - Prueba B");
		dbm.addFavorito(Data.FARMACOS, 8, "FARMACO - Fármaco Beta");
		dbm.addFavorito(Data.LABORATORIO, 1, "LABORATORIO - Prueba A");
		Favoritos favs = start(Favoritos.class);
		idle(100);
		favs.openOptionsMenu();
		String b = "LABORATORIO - Prueba B\n", beta = "FARMACO - Fármaco Beta\n", a = "LABORATORIO - Prueba A\n";
		// The rows were added as B, Beta, A. By default they are sorted by name ascending (FARMACO
		// before LABORATORIO, A before B); order_des reverses that, and order_ent gives the order
		// of insertion.
		assertEquals(beta + a + b, texts(favs));
		shadowOf(favs).getOptionsMenu().performIdentifierAction(R.id.order_des, 0);
		idle(100);
		assertEquals(b + a + beta, texts(favs));
		shadowOf(favs).getOptionsMenu().performIdentifierAction(R.id.order_ent, 0);
		idle(100);
		assertEquals(b + beta + a, texts(favs));

		// Under order_ent, row 0 is Prueba B, so context item 0 deletes it and leaves Beta then A.
		longPress(((ListView) favs.findViewById(R.id.listView2)).getChildAt(0), 0);
		assertEquals(beta + a, texts(favs));
		shadowOf(favs).getOptionsMenu().performIdentifierAction(R.id.dlt_favoritos, 0);
		// Deleting all favourites also waits for confirmation; the positive button leaves the list
		// empty.
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(100);
		assertEquals("", texts(favs));
	}
}
