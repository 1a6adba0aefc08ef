package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

/**
 * Stand-in for the app's own server at www.clinic-app.example (PadMedActivity.PATH and the URLs
 * of InitSesionActivity), which cannot be had here. It does the work the app relies on, written
 * from what the app sends and reads; accounts live in memory:
 * - pdRegister.php stores an account, one per e-mail, whose e-mail has an e-mail's shape;
 * - pdInitSesion.php checks the e-mail and the password's SHA-1 and answers the stored profile
 *   (never paid), keeping the device's push id (tokenpush) with the account;
 * - pdRegeneratePass.php answers whether the e-mail is known (no mail is sent);
 * - pdCheckStatus.php answers the status rows in STATUS for the version and system asked (none
 *   unless one is added);
 * - the site root answers 200.
 * It listens on 127.0.0.1:80; the JVM option -Djdk.net.hosts.file=stubs/hosts maps the host name
 * there. The tests and the start run it in-process; main() runs it on its own.
 */
public class ClinicAppServer {

	static final String SCRIPTS = "/products/padmed_pll/android/";

	/** The accounts by e-mail: what registration sent, its date and the last sign-in's push id. */
	public static final Map<String, JsonObject> ACCOUNTS = new ConcurrentHashMap<String, JsonObject>();
	/** The status rows (util.Status fields) pdCheckStatus.php holds. */
	public static final List<JsonObject> STATUS = new CopyOnWriteArrayList<JsonObject>();

	private static HttpServer server;

	/** Starts listening, once per JVM; a second start finds the port taken and leaves it. */
	public static synchronized void start() throws IOException {
		if (server != null)
			return;
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		} catch (BindException e) {
			System.err.println("ClinicAppServer: 127.0.0.1:80 is taken, an earlier start serves it");
			return;
		}
		server.createContext("/", new com.sun.net.httpserver.HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				boolean root = exchange.getRequestURI().getPath().equals("/");
				answer(exchange, root ? 200 : 404, root ? "clinic-app" : "");
			}
		});
		script("pdRegister.php", ClinicAppServer::register);
		script("pdInitSesion.php", ClinicAppServer::signIn);
		script("pdRegeneratePass.php", ClinicAppServer::recover);
		script("pdCheckStatus.php", ClinicAppServer::status);
		server.start();
	}

	public static void main(String[] args) throws IOException {
		start();
		System.out.println("ClinicAppServer listening on 127.0.0.1:80");
	}

	private static void script(String name, final Function<JsonObject, JsonElement> work) {
		server.createContext(SCRIPTS + name, new com.sun.net.httpserver.HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				JsonObject request = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(),
						StandardCharsets.UTF_8)).getAsJsonObject();
				answer(exchange, 200, work.apply(request).toString());
			}
		});
	}

	private static void answer(HttpExchange exchange, int code, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static String text(JsonObject object, String key) {
		JsonElement value = object.get(key);
		return value == null || value.isJsonNull() ? "" : value.getAsString();
	}

	/** The app's reply shape: an array of one object with success and info. */
	private static JsonArray reply(String success, String info, JsonObject fields) {
		fields.addProperty("success", success);
		fields.addProperty("info", info);
		JsonArray array = new JsonArray();
		array.add(fields);
		return array;
	}

	static JsonElement register(JsonObject request) {
		String email = text(request, "email");
		if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
			return reply("invalid", "El email no es válido.", new JsonObject());
		JsonObject account = request.deepCopy();
		account.addProperty("fechainstall", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		if (ACCOUNTS.putIfAbsent(email, account) != null)
			return reply("no", "Ya existe una cuenta con ese email.", new JsonObject());
		return reply("yes", "Registro completado. Ya puedes iniciar sesión.", new JsonObject());
	}

	static JsonElement signIn(JsonObject request) {
		JsonObject account = ACCOUNTS.get(text(request, "useremail"));
		if (account == null || !text(account, "password").equals(text(request, "passuser"))) {
			JsonObject fields = new JsonObject();
			fields.addProperty("error", "Email o contraseña incorrectos.");
			return reply("no", "Email o contraseña incorrectos.", fields);
		}
		account.addProperty("tokenpush", text(request, "tokenpush"));
		JsonObject profile = new JsonObject();
		profile.addProperty("nombre", text(account, "name"));
		profile.addProperty("apellidos", text(account, "lastname"));
		profile.addProperty("pais", text(account, "country"));
		profile.addProperty("especialidad", text(account, "spec"));
		profile.addProperty("fechainstall", text(account, "fechainstall"));
		profile.addProperty("tipoclave", text(account, "usertype"));
		profile.addProperty("purchased", "0");
		return reply("yes", "Bienvenido, " + text(account, "name") + ".", profile);
	}

	static JsonElement recover(JsonObject request) {
		if (ACCOUNTS.containsKey(text(request, "user")))
			return reply("yes", "Te hemos enviado un email para recuperar tu contraseña.", new JsonObject());
		return reply("no", "No hay ninguna cuenta con ese email.", new JsonObject());
	}

	static JsonElement status(JsonObject request) {
		JsonArray rows = new JsonArray();
		for (JsonObject row : STATUS)
			if (text(row, "pll_version_name").equals(text(request, "pll_version_name"))
					&& text(row, "pll_version_number").equals(text(request, "pll_version_number"))
					&& text(row, "pll_os").equals(text(request, "pll_os")))
				rows.add(row);
		return rows;
	}
}
