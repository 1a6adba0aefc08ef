/*
 * Tests the protocols screen. A search filters the expandable list of categories, while typing
 * without pressing the button keeps expanded groups open. Tapping a protocol either offers its
 * sections, its algorithm and a favourite, hands its PDF to a viewer, or shows the lite dialog
 * when it is locked. shown() renders the adapter as "category: child child;" so a whole filter
 * result can be compared as one string.
 */
package pad.med.lite;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListView;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

import pad.med.lite.adapters.PojoProtocolo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProtocolosTest extends ContentTest {

	static String shown(ExpandableListView list) {
		StringBuilder out = new StringBuilder();
		for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
			// Each group is a PojoProtocolo whose _cat is printed; each child is printed as the
			// adapter returns it.
			out.append(((PojoProtocolo) list.getExpandableListAdapter().getGroup(g))._cat).append(':');
			for (int c = 0; c < list.getExpandableListAdapter().getChildrenCount(g); c++)
				out.append(' ').append(list.getExpandableListAdapter().getChild(g, c));
			out.append(';');
		}
		return out.toString();
	}

	@Test
	public void searchFiltersCategoriesAndTypingStaysInThem() {
		ProtocolosActivity screen = start(ProtocolosActivity.class);
		ExpandableListView list = screen.findViewById(R.id.expandableList_protocolos);
		assertTrue(shown(list).startsWith("Cardiología: Protocolo ejemplo 1 Protocolo ejemplo 4 Protocolo ejemplo 10"));
		EditText box = screen.findViewById(R.id.search_exp_protocolos);
		box.setText("ejemplo 4");
		screen.findViewById(R.id.btn_search_exp_protocolos).performClick();
		// "ejemplo 4" matches ejemplo 4 and ejemplo 46 in two categories, and categories with no
		// match drop out.
		assertEquals("Cardiología: Protocolo ejemplo 4;Digestivo: Protocolo ejemplo 46;", shown(list));
		box.setText("ejemplo 99");
		screen.findViewById(R.id.btn_search_exp_protocolos).performClick();
		assertEquals("Neumología: Protocolo ejemplo 99;", shown(list));
		list.expandGroup(0);
		box.setText("Protocolo");
		idle(100);
		// Typing without pressing the search button must leave the expanded group 0 open.
		assertTrue(list.isGroupExpanded(0));
	}

	@Test
	public void sectionOpensItsHtmlPage() {
		ProtocolosActivity screen = start(ProtocolosActivity.class);
		tapChild(screen.findViewById(R.id.expandableList_protocolos), 0, 2);
		// Tapping child 2 records one use of type 1 for protocol 10 and offers its sections.
		assertEquals("1|1|10|PROTOCOLO - Protocolo ejemplo 10\n", rows("SELECT frecuencia, tipo, id, name FROM favoritos_uso"));
		tap("Añadir a Favoritos");
		assertEquals("1|10|PROTOCOLO - Protocolo ejemplo 10\n", rows("SELECT tipo, id, name FROM favoritos"));
		tap("Tratamiento");
		Activity page = follow(screen);
		// Section "Tratamiento" is page 2 of protocol 10, so p10_2.html is loaded from the assets.
		assertEquals("Protocolo ejemplo 10\n Tratamiento\n", texts(page));
		assertEquals("file:///android_asset/protocolos/html/p10_2.html",
				shadowOf((android.webkit.WebView) page.findViewById(R.id.protocolo)).getLastLoadedUrl());
	}

	@Test
	public void verAlgoritmoShowsTheProtocolsAlgorithm() throws Exception {
		ProtocolosActivity screen = start(ProtocolosActivity.class);
		tapChild(screen.findViewById(R.id.expandableList_protocolos), 0, 2);
		tap("Ver Algoritmo");
		Activity page = follow(screen);
		assertEquals("Algoritmo ejemplo 5\n", texts(page));
		// Protocol 10's algorithm is number 5, shown as its image.
		assertShowsImage(page, "algoritmo_5.png");
	}

	@Test
	public void protocolWithoutSectionsHandsItsPdfToAViewer() throws Exception {
		ProtocolosActivity screen = start(ProtocolosActivity.class);
		// Child 1 (protocol 4) has no sections, so its PDF asset is copied to a file and handed to
		// a viewer.
		tapChild(screen.findViewById(R.id.expandableList_protocolos), 0, 1);
		Intent viewer = started(screen);
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		assertEquals("application/pdf", viewer.getType());
		File copy = new File(viewer.getData().getPath());
		assertEquals("file", viewer.getScheme());
		assertEquals("protocolo_4.pdf", copy.getName());
		// The copy must match the asset byte for byte.
		assertArrayEquals(screen.getAssets().open("protocolos/protocolo_4.pdf").readAllBytes(),
				Files.readAllBytes(copy.toPath()));
	}

	@Test
	public void lockedProtocolShowsTheLiteDialog() {
		ProtocolosActivity screen = start(ProtocolosActivity.class);
		// Child 0 is the locked protocol.
		tapChild(screen.findViewById(R.id.expandableList_protocolos), 0, 0);
		assertLiteDialog(screen);
	}
}
