/*
 * Asks the system connectivity service for the active network and reports whether it is connected;
 * the static helpers run that check for an activity and show a fixed alert when it fails.
 */
package com.valratra.utilities;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network, and shows the no-connection dialog.
 */
public class ConnectionDetector {

	private Context _context;

	public ConnectionDetector(Context context) {
		this._context = context;
	}

	public boolean isConnectingToInternet() {
		ConnectivityManager connectivity = (ConnectivityManager) _context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		// No active network gives null, which counts as offline rather than throwing.
		return info != null && info.isConnected();
	}

	public static boolean checkInternetStatus(Activity activity) {
		return new ConnectionDetector(activity).isConnectingToInternet();
	}

	public static void showNetworkInfo(Activity activity) {
		new AlertDialogManager().showAlertDialog(activity, "No Internet Connection",
				"No internet connection is available. Please connect and try again.");
	}
}
