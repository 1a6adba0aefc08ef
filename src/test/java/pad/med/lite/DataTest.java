/*
 * Opens each database helper the screens use against the Robolectric application and reads known
 * rows from the bundled sample data, which shows each asset was copied and can be queried. The
 * Farmacos and Calculos helpers are read after a DatabaseManager has been opened. sinCarpeta
 * removes the on-device databases folder to stand for a first launch. The last tests check that a
 * favourite, a note and its text survive reopening and a version value stored in shared
 * preferences.
 */
package pad.med.lite;

import android.content.Context;
import android.database.Cursor;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import pad.med.lite.db.AlgoritmosDataBase;
import pad.med.lite.db.CalculosDataBase;
import pad.med.lite.db.Data;
import pad.med.lite.db.DataBase;
import pad.med.lite.db.DatabaseManager;
import pad.med.lite.db.FarmacosDataBase;
import pad.med.lite.db.ProtocolosDBManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Each asset database, copied and read through its helper as the screens do. */
public class DataTest extends PadmedTest {

	/**
	 * JUnit builds a new test instance for each test, so this holds the application of the test
	 * that is running.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();

	@Test
	public void farmacosCopiedAndRead() {
		new DatabaseManager(ctx, 1).Open();
		FarmacosDataBase farmacos = new FarmacosDataBase(ctx);
		farmacos.openDataBase();
		// Drug 8 has one subtype and drug 6 has two. FarmacosTest relies on the same split: Beta
		// opens its page directly, while Alfa shows a chooser.
		assertEquals(1, farmacos.getNumberOfSubPartsOfFarmaco(8));
		assertEquals(2, farmacos.getSubtipesForFarmaco(6).size());
		assertEquals(8, farmacos.getDataForFarmaco(8, "").size());
	}

	@Test
	public void protocolosCopiedAndRead() {
		ProtocolosDBManager protocolos = new ProtocolosDBManager(ctx, 0);
		protocolos.Open();
		assertEquals("Protocolo ejemplo 10", protocolos.getName(Data.PROTOCOLOS, 10));
		Cursor c = protocolos.getApartados(Data.PROTOCOLOS, 10);
		assertEquals(2, c.getCount());
		// Protocol 10 links to algorithm 5, the id FavoritosTest expects from the protocol's "Ver
		// Algoritmo" entry.
		assertEquals(5, protocolos.comprobarAlgoritmo(10));
	}

	@Test
	public void algoritmosCopiedAndRead() {
		AlgoritmosDataBase algoritmos = new AlgoritmosDataBase(ctx);
		algoritmos.openDataBase();
		assertEquals("algoritmo_5.png", algoritmos.getNombreAlgoritmo(5));
		// The same name matches when the second argument is 1 and gives no row when it is 2.
		assertEquals(1, algoritmos.getAlgoritmoId("algoritmo ejemplo 5", 1).getCount());
		assertEquals(0, algoritmos.getAlgoritmoId("algoritmo ejemplo 5", 2).getCount());
	}

	@Test
	public void calculosCopiedAndRead() {
		new DatabaseManager(ctx, 1).Open();
		CalculosDataBase calculos = new CalculosDataBase(ctx);
		calculos.openDataBase();
		assertEquals("KcakAlcoholActivity", calculos.getClassById(6));
	}

	/** A fresh install: the device's database folder is not there yet. */
	private static void sinCarpeta() {
		File dir = new File("/data/data/pad.med.lite/databases");
		// Every file is deleted before the folder itself, because File.delete removes a directory
		// only when it is empty.
		for (File f : dir.listFiles())
			f.delete();
		dir.delete();
	}

	@Test
	public void freshInstallCopiesAndKeepsTheDrugFavourite() {
		sinCarpeta();
		FarmacosDataBase farmacos = new FarmacosDataBase(ctx);
		farmacos.openDataBase();
		farmacos.addFavorito(8);
		farmacos.close();
		// A new helper on the same context stands for the next launch; the favourite written
		// before close must still be counted after this open.
		farmacos = new FarmacosDataBase(ctx); // the next launch
		farmacos.openDataBase();
		assertEquals(1, farmacos.getFavoritosFarmacosMarcados().getCount());

		// The folder is removed again to check that the calculator helper also copies its database
		// on a fresh install.
		sinCarpeta();
		CalculosDataBase calculos = new CalculosDataBase(ctx);
		calculos.openDataBase();
		assertEquals("KcakAlcoholActivity", calculos.getClassById(6));
	}

	@Test
	public void searchesMatchSpacesAndAccents() {
		CalculosDataBase calculos = new CalculosDataBase(ctx);
		calculos.openDataBase();
		// "masa corporal" must match across a space, and "Índice de masa" with its accented
		// capital, each finding exactly one calculator.
		assertEquals(1, calculos.getCalculos("masa corporal").getCount());
		assertEquals("[IMCAdultosActivity]", calculos.getClases("Índice de masa").toString());
		DatabaseManager dbm = new DatabaseManager(ctx, 1);
		dbm.Open();
		assertEquals(1, dbm.getAllDataInPadmed("ejemplo 10").getCount());
	}

	@Test
	public void padmedCreateDataBaseWritesItsFile() throws Exception {
		DataBase padmed = new DatabaseManager(ctx, 1).getDbHelper();
		File f = new File(ctx.getApplicationInfo().dataDir + "/databases/PADMED");
		// Deleting the file first means a non-zero length can only come from createDataBase
		// writing it.
		f.delete();
		padmed.createDataBase(f.getPath());
		assertTrue(f.length() > 0);
	}

	@Test
	public void padmedUserRowsSurviveReopeningAndUpgrade() {
		DatabaseManager dbm = new DatabaseManager(ctx, 1);
		dbm.Open();
		Cursor lab = dbm.getLabItems(2, "");
		// Lab group 2 with an empty filter gives two rows.
		assertEquals(2, lab.getCount());
		dbm.addFavorito(Data.LABORATORIO, 1, "LABORATORIO - prueba");
		int nota = dbm.createNote(Data.LABORATORIO, 1, 1, "texto", "prueba");
		dbm.Close();

		dbm = new DatabaseManager(ctx, 1);
		dbm.Open();
		assertEquals(nota, dbm.checkIfNoteExist(Data.LABORATORIO, 1));
		dbm.Close();

		// An older install's rows are carried into the new copy of the asset.
		ctx.getSharedPreferences("PADMED_GENERAL_VERSION", 0).edit().putInt("old", 20150101).commit();
		// After this open, the note id, its text and the laboratory favourite must come back
		// unchanged.
		dbm = new DatabaseManager(ctx, 1);
		dbm.Open();
		assertEquals(nota, dbm.checkIfNoteExist(Data.LABORATORIO, 1));
		assertEquals("texto", dbm.getNoteContent(nota));
		assertEquals(1, dbm.getFavoritosCursor("" + Data.LABORATORIO).getCount());
	}
}
