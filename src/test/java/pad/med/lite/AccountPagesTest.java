/*
 * Robolectric tests that work the secondary screens by clicking their views. They then check the
 * Intent each screen launched, what it wrote to the shared preferences file, whether it is
 * finishing, or the text it shows. Small helpers wrap the steps: opened clicks and names the
 * launched class, dialog fills and confirms the latest dialog, and longPress picks a context-menu
 * item. The links test is one chain: each count depends on every earlier add, edit and delete. The
 * push test runs GCMIntentService by hand, then checks that sign-in passes the stored id to
 * ClinicAppServer.
 */
package pad.med.lite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pad.med.lite.activities.AboutActivity;
import pad.med.lite.activities.DisclaimerActivity;
import pad.med.lite.activities.EulaActivity;
import pad.med.lite.activities.RecomiendaActivity;
import pad.med.lite.sesion.InitSesionActivity;
import pad.med.lite.sesion.PerfilUserActivity;
import server.ClinicAppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Second page, colour, web links, recommend, about, settings, terms and push. */
public class AccountPagesTest extends PadmedTest {

	/**
	 * Opens the same file name PadMedActivity defines, so assertions see exactly what the screens
	 * wrote.
	 */
	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(PadMedActivity.PREFERENCES_NAME_GENERAL,
				Context.MODE_PRIVATE);
	}

	/**
	 * Assumes the click starts an explicit Intent; an implicit one has no component, and
	 * getComponent() would then be null.
	 */
	private static String opened(Activity activity, int id) {
		activity.findViewById(id).performClick();
		return started(activity).getComponent().getClassName();
	}

	@Test
	public void secondPageOpensItsScreensAndClosesOnRightSwipe() {
		Activity page = start(PadmedSecondaryActivity.class);
		assertEquals(ExpandableLists.class.getName(), opened(page, R.id.biblioteca));
		assertEquals(NotasExpandableLists.class.getName(), opened(page, R.id.notas));
		assertEquals(LaboratorioSupercats.class.getName(), opened(page, R.id.laboratorio));
		assertEquals(ChangeBackgroundColorActivity.class.getName(), opened(page, R.id.cambiarColor));
		assertEquals(Internet.class.getName(), opened(page, R.id.internet));
		assertEquals(RecomiendaActivity.class.getName(), opened(page, R.id.recomienda));
		View background = page.findViewById(R.id.background);
		// Three events 20 ms apart at y 300: down at x 50, move at x 250, up at x 450. That gives
		// diffX 400 and diffY 0 over 40 ms, a horizontal rightward fling well past 100 px, which
		// should close the page.
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < 3; i++)
			shadowOf(background).getOnTouchListener().onTouch(background, MotionEvent.obtain(t, t + 20 * i,
					new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}[i], 50 + 200 * i, 300, 0));
		assertTrue(page.isFinishing());
	}

	@Test
	public void recommendHandsMailToChooser() {
		Activity recomienda = start(RecomiendaActivity.class);
		recomienda.findViewById(R.id.bt_recomienda).performClick();
		// The click starts a chooser; the mail Intent itself is carried inside it under
		// EXTRA_INTENT.
		Intent mail = started(recomienda).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("message/rfc822", mail.getType());
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("te la recomiendo"));
	}

	@Test
	public void colourButtonStoresItsToken() {
		Activity colour = start(ChangeBackgroundColorActivity.class);
		colour.findViewById(R.id.boton_blue).performClick();
		assertEquals("BlueFondo", prefs().getString("backGroundColor", null));
		assertTrue(colour.isFinishing());
	}

	/**
	 * Walks the view tree depth first, so EditTexts come out in layout order and dialog's value
	 * positions match the fields as laid out.
	 */
	private static List<EditText> fields(View view, List<EditText> out) {
		if (view instanceof EditText)
			out.add((EditText) view);
		else if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				fields(((ViewGroup) view).getChildAt(i), out);
		return out;
	}

	/** Fills the latest dialog's fields in order (null keeps one) and taps its OK. */
	private static void dialog(String... values) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Passing more values than the dialog has fields throws IndexOutOfBoundsException on
		// fields.get(i).
		List<EditText> fields = fields(dialog.getWindow().getDecorView(), new ArrayList<EditText>());
		for (int i = 0; i < values.length; i++)
			if (values[i] != null)
				fields.get(i).setText(values[i]);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(100);
	}

	private static final int EDIT = 0, DELETE = 1;

	/** Long-presses the row and picks the item (its place in ctx_inet) of its context menu. */
	private static void longPress(ListView list, int position, int item) {
		list.getChildAt(position).performLongClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		idle(100);
	}

	@Test
	public void linksAddEditRefuseLastAndRestore() {
		Internet inet = start(Internet.class);
		ListView list = inet.findViewById(R.id.list_inet);
		// Seven rows are present before any change, and every later count is measured from here.
		assertEquals(7, list.getAdapter().getCount());
		shadowOf(list).performItemClick(0);
		assertEquals("http://www.pubmed.com", started(inet).getDataString());
		shadowOf(inet).clickMenuItem(R.id.add_inet);
		// The three values fill the add dialog's fields in order; the list grows from 7 to 8.
		dialog("www.ejemplo.example", "Ejemplo", "Enlace de prueba");
		assertEquals(8, list.getAdapter().getCount());
		longPress(list, 0, EDIT);
		// null leaves the first field as it was, so only the second field, read back as column 0
		// of row 0, changes.
		dialog(null, "PubMed Central", null);
		assertEquals("PubMed Central", ((Cursor) list.getAdapter().getItem(0)).getString(0));
		// Runs for n = 8 down to 2, seven deletes of row 0, taking the list from 8 rows to 1.
		for (int n = 8; n > 1; n--)
			longPress(list, 0, DELETE);
		assertEquals(1, list.getAdapter().getCount());
		// With one row left, both delete and edit are refused with their messages, and the count
		// stays 1.
		longPress(list, 0, DELETE);
		see(inet, "No se puede eliminar el último elemento.");
		longPress(list, 0, EDIT);
		see(inet, "No se puede modificar el elemento.");
		assertEquals(1, list.getAdapter().getCount());
		shadowOf(inet).clickMenuItem(R.id.rest_inet);
		// No values are passed, so the restore dialog is just confirmed; the list returns to its
		// seven rows.
		dialog();
		assertEquals(7, list.getAdapter().getCount());
	}

	/** Terms, profile, rate, contact and manual, the five actions About and Settings share. */
	private static void sharedActions(Activity screen, int terms, int profile, int rate, int contact, int manual) {
		assertEquals(EulaActivity.class.getName(), opened(screen, terms));
		assertEquals(PerfilUserActivity.class.getName(), opened(screen, profile));
		screen.findViewById(rate).performClick();
		assertEquals("market://details?id=pad.med.lite", started(screen).getDataString());
		screen.findViewById(contact).performClick();
		assertEquals(Intent.ACTION_SEND, ((Intent) started(screen).getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		// Deleting first means the later length check can pass only if this click wrote the file
		// again.
		File copy = new File(Environment.getExternalStorageDirectory(), "tmp/padMed/manualusuario.pdf");
		copy.delete();
		screen.findViewById(manual).performClick();
		assertTrue(copy.length() > 0);
		Intent pdf = started(screen);
		assertEquals(Uri.fromFile(copy), pdf.getData());
		assertEquals("application/pdf", pdf.getType());
	}

	@Test
	public void aboutAndSettingsActions() {
		Activity about = start(AboutActivity.class);
		assertTrue(texts(about).contains("Versión\n1.0\n"));
		sharedActions(about, R.id.ll_license_terms, R.id.ll_user_profile, R.id.ll_rateus, R.id.ll_contact, R.id.ll_user_manual);
		Activity settings = start(DisclaimerActivity.class);
		sharedActions(settings, R.id.bt_eula, R.id.bt_perf_us, R.id.bt_rate_app, R.id.bt_contact, R.id.bt_manual);
		settings.findViewById(R.id.bt_version).performClick();
		see(settings, "Versión actual: 1.0");
		settings.findViewById(R.id.bt_version_content).performClick();
		see(settings, "La última actualización del contenido completo se ha hecho a fecha de Enero de 2015");
		settings.findViewById(R.id.bt_rest_purchases).performClick();
		see(settings, "NO IMPLEMENTADO AUN");
		// Seeds a key outside the session keys, so an empty getAll() shows close-session clears
		// the whole file.
		prefs().edit().putString("backGroundColor", "VerdeFondo").putBoolean(PadMedActivity.PREFERENCES_USER_SESION_ON, true).commit();
		settings.findViewById(R.id.bt_close_ses).performClick();
		assertTrue(prefs().getAll().isEmpty());
		assertTrue(settings.isFinishing());
	}

	@Test
	public void termsShowTextAndCloseOnAccept() {
		Activity eula = start(EulaActivity.class);
		assertTrue(texts(eula).startsWith("Condiciones de uso\nTexto de ejemplo"));
		eula.findViewById(R.id.bt_accept).performClick();
		assertTrue(eula.isFinishing());
	}

	@Test
	public void aboutCloseSessionBringsSignInBack() throws Exception {
		server();
		account("ana@clinica.example", "clave1");
		Activity menu = start(PadMedActivity.class);
		signIn(menu, "ana@clinica.example", "clave1");
		menu.findViewById(R.id.ll_button_info).performClick();
		Activity about = follow(menu);
		about.findViewById(R.id.tv_close_session).performClick();
		assertTrue(about.isFinishing());
		// Returning to the menu runs its onResume, which finds the session flag gone and starts
		// InitSesionActivity again.
		backTo(menu, null, about);
		assertEquals(InitSesionActivity.class.getName(), started(menu).getComponent().getClassName());
		assertEquals(null, prefs().getString(PadMedActivity.PREFERENCES_USERNAME, null));
	}

	@Test
	public void menuRegistersForPushAndSignInSendsTheId() throws Exception {
		server();
		account("push@clinica.example", "clave3");
		Activity menu = start(PadMedActivity.class);
		// The registration request that onCreate started must be addressed to GCMIntentService.
		Intent registration = shadowOf(menu).getNextStartedService();
		assertEquals(GCMIntentService.class.getName(), registration.getComponent().getClassName());
		// Running that request through the service stores the registration id under
		// PREFERENCES_PUSH_NOT_KEY.
		Robolectric.buildIntentService(GCMIntentService.class, registration).create().handleIntent();
		String id = prefs().getString(PadMedActivity.PREFERENCES_PUSH_NOT_KEY, null);
		assertEquals(registration.getStringExtra("registration_id"), id);
		// A push with a msg extra; the test only needs handling it not to throw.
		Robolectric.buildIntentService(GCMIntentService.class, new Intent("com.google.android.c2dm.intent.RECEIVE")
				.putExtra("msg", "Hola")).create().handleIntent();
		signIn(menu, "push@clinica.example", "clave3");
		// ClinicAppServer keeps the id that sign-in sent, under tokenpush, in the account's
		// record.
		assertEquals(id, ClinicAppServer.ACCOUNTS.get("push@clinica.example").get("tokenpush").getAsString());
		// With the id now stored, a new menu skips GCMRegistrar.register and starts no service.
		assertNull(shadowOf(start(PadMedActivity.class)).getNextStartedService());
	}
}
