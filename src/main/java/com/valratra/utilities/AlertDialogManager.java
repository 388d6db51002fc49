package com.valratra.utilities;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Shows a simple message dialog with an OK button that closes it.
 */
public class AlertDialogManager {

	public void showAlertDialog(Context context, String title, String message) {
		new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, null)
				.show();
	}
}
