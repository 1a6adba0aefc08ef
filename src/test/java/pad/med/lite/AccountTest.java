/*
 * Tests sign-in, password recovery, registration and the profile against ClinicAppServer, with
 * accounts seeded through account before each flow. Most flows start at PadMedActivity, whose
 * missing session opens InitSesionActivity. The test follows that launch and later hands the
 * sign-in's result back to the menu, to check whether the menu stays open or finishes. The
 * assertions compare exact Spanish UI strings, so changing a message or its order breaks them.
 * activeStatusBlocksSignIn adds a row to the static ClinicAppServer.STATUS list and removes it in
 * finally, so other tests do not see it.
 */
package pad.med.lite;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pad.med.lite.sesion.InitSesionActivity;
import pad.med.lite.sesion.PerfilUserActivity;
import pad.med.lite.sesion.RegisterUserActivity;
import server.ClinicAppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-in, recovery, registration and profile against the stand-in server, and the menu's gate. */
public class AccountTest extends PadmedTest {

	/**
	 * Runs before every test, so each one has a running server.
	 */
	@Before
	public void withServer() throws Exception {
		server();
	}

	/**
	 * Reaches the sign-in through the menu's gate, the way a user would.
	 */
	private static InitSesionActivity signInFromMenu() {
		return signInScreen(start(PadMedActivity.class));
	}

	@Test
	public void signInReachesMenuWithProfile() throws Exception {
		account("ana@clinica.example", "clave1");
		Activity menu = start(PadMedActivity.class);
		signIn(menu, "ana@clinica.example", "clave1");
		assertFalse(menu.isFinishing());
		// Nothing else was launched from the menu, which onResume would do if the session flag
		// were still unset.
		assertNull(started(menu));
		String profile = texts(start(PerfilUserActivity.class));
		// The profile text is passed as the assertion message, so a failure prints what the screen
		// actually showed.
		assertTrue(profile, profile.contains("Ana Ruiz\nEmail\nana@clinica.example\nEspecialidad\nUrgencias\nPaís\nChile\n"));
	}

	@Test
	public void wrongPasswordShowsServerMessage() throws Exception {
		account("luis@clinica.example", "buena");
		InitSesionActivity sesion = signInFromMenu();
		type(sesion, R.id.edtv_inses_email, "luis@clinica.example");
		type(sesion, R.id.edtv_inses_pass, "mala");
		sesion.findViewById(R.id.bt_inses).performClick();
		see(sesion, "Email o contraseña incorrectos.");
		assertFalse(sesion.isFinishing());
	}

	@Test
	public void emptyFieldsRefused() {
		// The checks run in order: the email is checked first, and only once it is filled does the
		// password message appear.
		InitSesionActivity sesion = signInFromMenu();
		sesion.findViewById(R.id.bt_inses).performClick();
		see(sesion, "Debes introducir tu email.");
		type(sesion, R.id.edtv_inses_email, "ana@clinica.example");
		sesion.findViewById(R.id.bt_inses).performClick();
		see(sesion, "Debes introducir una contraseña.");
	}

	/**
	 * The country is always index 1, and the profile later shows España; speciality 0 means none
	 * chosen, while 3 gives Urgencias.
	 */
	private static void fill(Activity reg, String email, String pass2, int speciality) {
		type(reg, R.id.edtv_reg_name, "Eva");
		type(reg, R.id.edtv_reg_lastname, "Gil");
		type(reg, R.id.edtv_reg_email, email);
		type(reg, R.id.edtv_reg_pass1, "clave2");
		type(reg, R.id.edtv_reg_pass2, pass2);
		((Spinner) reg.findViewById(R.id.spinner_countries)).setSelection(1);
		((Spinner) reg.findViewById(R.id.spinner_speciality)).setSelection(speciality);
		idle(100);
		reg.findViewById(R.id.bt_reg).performClick();
	}

	@Test
	public void registerThenSignIn() {
		Activity menu = start(PadMedActivity.class);
		// peek leaves the Intent pending for signInScreen to follow, and keeps it for handing the
		// result back through backTo.
		Intent gate = shadowOf(menu).peekNextStartedActivity();
		InitSesionActivity sesion = signInScreen(menu);
		sesion.findViewById(R.id.bt_init_reg).performClick();
		RegisterUserActivity reg = follow(sesion);
		fill(reg, "eva@clinica.example", "clave2", 3);
		waitFor(reg::isFinishing);
		assertEquals("Registro completado. Ya puedes iniciar sesión.", ShadowToast.getTextOfLatestToast());
		type(sesion, R.id.edtv_inses_email, "eva@clinica.example");
		type(sesion, R.id.edtv_inses_pass, "clave2");
		sesion.findViewById(R.id.bt_inses).performClick();
		waitFor(sesion::isFinishing);
		// RESULT_OK leaves the menu open, because its onActivityResult finishes only on
		// RESULT_CANCELED.
		assertEquals(Activity.RESULT_OK, shadowOf(sesion).getResultCode());
		backTo(menu, gate, sesion);
		assertFalse(menu.isFinishing());
		assertTrue(texts(start(PerfilUserActivity.class)).contains("Eva Gil\nEmail\neva@clinica.example\nEspecialidad\nUrgencias\nPaís\nEspaña\n"));
	}

	@Test
	public void registerChecksShowTheirMessages() throws Exception {
		account("pepe@clinica.example", "x");
		RegisterUserActivity reg = start(RegisterUserActivity.class);
		// Each call clears one fault at a time: mismatched passwords, then no speciality, then a
		// bad email format, then an email already in use.
		fill(reg, "eva.clinica.example", "otra", 3);
		see(reg, "Las contraseñas no son idénticas.");
		fill(reg, "eva.clinica.example", "clave2", 0);
		see(reg, "Debes seleccionar una especialidad médica.");
		fill(reg, "eva.clinica.example", "clave2", 3);
		see(reg, "El email no es válido.");
		fill(reg, "pepe@clinica.example", "clave2", 3);
		see(reg, "Ya existe una cuenta con ese email.");
		// After the server's refusal the progress view pbut is hidden again, and the form stays
		// open.
		assertEquals(View.GONE, reg.findViewById(R.id.pbut).getVisibility());
		assertFalse(reg.isFinishing());
	}

	private static void recover(InitSesionActivity sesion, String email) {
		sesion.findViewById(R.id.recoveryEmail).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.et_mail)).setText(email);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void recoveryAnswersByKnownEmail() throws Exception {
		account("rosa@clinica.example", "x");
		InitSesionActivity sesion = signInFromMenu();
		recover(sesion, "rosa@clinica.example");
		// The success toast arrives asynchronously, so the test polls for it instead of checking
		// at once.
		waitFor(() -> "Te hemos enviado un email para recuperar tu contraseña.".equals(ShadowToast.getTextOfLatestToast()));
		recover(sesion, "nadie@clinica.example");
		see(sesion, "No hay ninguna cuenta con ese email.");
	}

	@Test
	public void activeStatusBlocksSignIn() {
		// An enabled LITE/ANDROID status row with a message; its message has to reach the
		// sign-in's dialog.
		JsonObject row = new JsonObject();
		row.addProperty("pll_version_name", "LITE");
		row.addProperty("pll_version_number", "1.0");
		row.addProperty("pll_os", "ANDROID");
		row.addProperty("pll_enabled", 1);
		row.addProperty("pll_message", "Servicio en mantenimiento.");
		ClinicAppServer.STATUS.add(row);
		try {
			Activity menu = start(PadMedActivity.class);
			Intent gate = shadowOf(menu).peekNextStartedActivity();
			InitSesionActivity sesion = signInScreen(menu);
			waitFor(() -> ShadowDialog.getLatestDialog() != null);
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertEquals("Servicio en mantenimiento.", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
			dialog.findViewById(R.id.bt_ok).performClick();
			assertTrue(sesion.isFinishing());
			backTo(menu, gate, sesion);
			// The menu finishes only on a cancelled sign-in, so this shows the OK button ended the
			// sign-in as cancelled.
			assertTrue(menu.isFinishing());
		} finally {
			ClinicAppServer.STATUS.remove(row);
		}
	}

	@Test
	public void menuWithoutSessionAsksSignInAndClosesWhenCancelled() throws Exception {
		// Makes the Wi-Fi network the active one before the menu starts.
		ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		shadowOf(cm).setActiveNetworkInfo(cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI));
		server();
		Activity menu = start(PadMedActivity.class);
		Intent gate = shadowOf(menu).peekNextStartedActivity();
		assertEquals(InitSesionActivity.class.getName(), gate.getComponent().getClassName());
		Activity sesion = follow(menu);
		// Cancelling the sign-in's dialog ends it as cancelled, and the menu closes in turn.
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_cancelar).performClick();
		backTo(menu, gate, sesion);
		assertTrue(menu.isFinishing());
	}
}
