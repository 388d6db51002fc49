/*
 * Reads an email from the login form and refuses it when it is blank after trimming. Otherwise it
 * stores the email both as the active session and in AppPrefs, then replaces itself with product
 * selection.
 */
package com.valratra;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.valratra.utilities.AppPrefs;
import com.valratra.utilities.SessionManager;

/**
 * Logs in with an email, then opens product selection.
 */
public class LoginActivity extends Activity {

	/**
	 * Application id of the sign-in service; a placeholder.
	 */
	public static final String APP_ID = "000000000000000";

	private EditText edtEmail;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);

		edtEmail = (EditText) findViewById(R.id.edtEmail);
		findViewById(R.id.btnLogin).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Trimming first means a field of only spaces counts as empty, and the stored
				// email carries no surrounding spaces.
				String email = edtEmail.getText().toString().trim();
				if (email.length() == 0) {
					edtEmail.setError("Please enter your email");
					return;
				}
				new SessionManager(getApplicationContext()).activateUserSession(email);
				new AppPrefs(getApplicationContext()).setEmailId(email);

				startActivity(new Intent(LoginActivity.this, ProductSelectionActivity.class));
				// Finishing removes the login screen, so Back from product selection does not
				// return to it.
				finish();
			}
		});
	}
}
