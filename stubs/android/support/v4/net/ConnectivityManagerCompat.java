package android.support.v4.net;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Stand-in for support-v4's ConnectivityManagerCompat, which the served support-v4 (r7) lacks:
 * the network that a connectivity broadcast is about, as the platform reports it.
 */
public class ConnectivityManagerCompat {

	@SuppressWarnings("deprecation")
	public static NetworkInfo getNetworkInfoFromBroadcast(ConnectivityManager cm, Intent intent) {
		NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
		return info != null ? cm.getNetworkInfo(info.getType()) : null;
	}
}
