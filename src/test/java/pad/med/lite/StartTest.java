/*
 * Checks under Robolectric how the app starts up. The launcher's splash screen gives way to the
 * main menu only after idling, pressing back during the splash leaves nothing to start, and each
 * menu button and the settings item opens its own activity. Each test reads the intent an activity
 * started through started(), so assertions compare target class names without running those
 * screens.
 */
package pad.med.lite;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import pad.med.lite.activities.AboutActivity;
import pad.med.lite.activities.DisclaimerActivity;
import pad.med.lite.activities.RecomiendaActivity;
import pad.med.lite.db.Data;
import pad.med.lite.sesion.InitSesionActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class StartTest extends PadmedTest {

	/**
	 * A caption counts only when a newline follows it in the menu's text, so a caption found only
	 * inside a longer label fails.
	 */
	private static final String[] CAPTIONS = {"Fármacos", "Protocolos", "Algoritmos", "Cálculos",
			"Laboratorio", "Biblioteca", "Búsqueda", "Favoritos", "Notas", "Enlaces", "Recomienda", "Info"};

	@Test
	public void launcherShowsSplashThenMainMenu() throws Exception {
		server();
		account("ana@clinica.example", "clave1");
		Activity splash = start(launcher());
		assertEquals(SplashScreen.class, splash.getClass());
		// Nothing may start before the splash timer runs; the menu appears only after idling 3000
		// ms.
		assertEquals(null, started(splash));
		idle(3000);
		assertTrue(splash.isFinishing());
		Activity menu = follow(splash);
		assertEquals(PadMedActivity.class, menu.getClass());
		signIn(menu, "ana@clinica.example", "clave1");
		// The account is created before launch, so signing in must leave the menu open.
		assertFalse(menu.isFinishing());
		String shown = texts(menu);
		for (String caption : CAPTIONS)
			assertTrue(caption + " in " + shown, shown.contains(caption + "\n"));
	}

	@Test
	public void backDuringSplashStartsNothing() {
		ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class, launcher()).setup();
		splash.get().onBackPressed();
		// The splash is destroyed before idling, so its pending timer must not start the menu once
		// the activity is gone.
		splash.pause().stop().destroy();
		idle(3000);
		assertNull(started(splash.get()));
	}

	private static Intent tap(Activity activity, int id) {
		activity.findViewById(id).performClick();
		return started(activity);
	}

	@Test
	public void eachButtonStartsItsScreen() {
		PadMedActivity menu = start(PadMedActivity.class);
		// An unsigned menu first opens the sign-in screen; reading that intent here keeps it apart
		// from the intents the taps start.
		assertEquals(InitSesionActivity.class.getName(), started(menu).getComponent().getClassName());
		Object[][] buttons = {
				{R.id.ll_button_farmacos, FarmacosSearch.class},
				{R.id.ll_button_protocolos, ProtocolosActivity.class},
				{R.id.ll_button_algoritmos, AlgoritmosActivity.class},
				{R.id.ll_button_calculos, CalculosSearch.class},
				{R.id.ll_button_laboratorio, LaboratorioSupercats.class},
				{R.id.ll_button_biblioteca, ExpandableLists.class},
				{R.id.ll_button_busqueda, BuscadorSearch.class},
				{R.id.ll_button_favoritos, TabFavoritos.class},
				{R.id.ll_button_notas, NotasExpandableLists.class},
				{R.id.ll_button_enlaces, Internet.class},
				{R.id.ll_button_recomienda, RecomiendaActivity.class},
				{R.id.ll_button_info, AboutActivity.class},
				{R.id.iv_right, PadmedSecondaryActivity.class}};
		for (Object[] b : buttons) {
			Intent i = tap(menu, (Integer) b[0]);
			assertEquals(((Class<?>) b[1]).getName(), i.getComponent().getClassName());
			// Only the library button is also checked for its TYPE extra; the default -1 makes a
			// missing extra fail.
			if (b[1] == ExpandableLists.class)
				assertEquals(Data.BIBLIOTECA, i.getIntExtra("TYPE", -1));
		}
		MenuItem settings = new RoboMenuItem(R.id.action_settings);
		menu.onOptionsItemSelected(settings);
		assertEquals(DisclaimerActivity.class.getName(), started(menu).getComponent().getClassName());
	}
}
