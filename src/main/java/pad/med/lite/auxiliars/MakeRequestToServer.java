package pad.med.lite.auxiliars;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Network helpers for the account screens.
 */
public class MakeRequestToServer {

	/**
	 * True when a network is connected. It does not contact the server, so it can run on the UI
	 * thread.
	 */
	public static boolean checkConn(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo gives null with no network, hence the null check before
		// isConnected.
		return activeNetwork != null && activeNetwork.isConnected();
	}

	/**
	 * POSTs body as application/json to url and returns the response text. Blocking: call it off
	 * the UI thread. An HTTP error status throws IOException.
	 */
	public static String makeRequest(String url, JSONObject body) throws IOException {
		// The cast holds only for http and https URLs; other schemes throw ClassCastException.
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json");
			OutputStream out = conn.getOutputStream();
			// The body goes out as UTF-8 bytes, and the response is read back the same way.
			out.write(body.toString().getBytes("UTF-8"));
			out.close();

			// The response is read only after the body stream is closed. An error status throws
			// here.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream result = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				result.write(buffer, 0, n);
			}
			in.close();
			return result.toString("UTF-8");
		} finally {
			// Runs on success and on any exception, so the connection is always released.
			conn.disconnect();
		}
	}
}
