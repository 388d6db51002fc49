/*
 * Walks the start of the app under Robolectric. It covers splash routing by session, login
 * validation and storage, checkLogin opening login only without a session, and the product screen
 * storing the chosen toolkit and opening its grid. It also covers the watch-demo button, which
 * depends on the network state that ConnectionDetector reads.
 */
package com.valratra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;

import com.valratra.grid.GridViewActivity;
import com.valratra.utilities.App;
import com.valratra.utilities.AppPrefs;
import com.valratra.utilities.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Takes the next intent the activity asked to start, or null if there is none; each call
	 * removes it from Robolectric's record.
	 */
	private static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	private static String target(Intent intent) {
		return intent.getComponent().getClassName();
	}

	@Test
	public void splashLeadsToLoginWhenLoggedOutAndToProductsWhenLoggedIn() {
		// The manifest names App as the application, so App.getContext is set before any screen
		// runs.
		assertTrue(RuntimeEnvironment.getApplication() instanceof App);

		Activity splash = Robolectric.buildActivity(WelcomeScreenActivity.class).setup().get();
		assertEquals(LoginActivity.class.getName(), target(next(splash)));
		assertTrue(splash.isFinishing());

		// With an active session the splash goes to product selection instead.
		new SessionManager(context).activateUserSession("kid@example.com");
		splash = Robolectric.buildActivity(WelcomeScreenActivity.class).setup().get();
		assertEquals(ProductSelectionActivity.class.getName(), target(next(splash)));
	}

	@Test
	public void loginStoresTheEmailAndOpensProducts() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.edtEmail)).setText(" kid@example.com ");
		login.findViewById(R.id.btnLogin).performClick();

		assertTrue(new SessionManager(context).isLoggedIn());
		// The same email ends up both in the session and in AppPrefs.
		assertEquals("kid@example.com", new SessionManager(context).getEmail());
		assertEquals("kid@example.com", new AppPrefs(context).getEmailId());
		assertEquals(ProductSelectionActivity.class.getName(), target(next(login)));
		assertTrue(login.isFinishing());
	}

	@Test
	public void loginRefusesAnEmptyEmail() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		EditText email = (EditText) login.findViewById(R.id.edtEmail);
		// A field of only spaces trims to empty, so login refuses it.
		email.setText("  ");
		login.findViewById(R.id.btnLogin).performClick();

		assertNotNull(email.getError());
		assertFalse(new SessionManager(context).isLoggedIn());
		// Nothing is stored, nothing is started and the login screen stays open.
		assertNull(new AppPrefs(context).getEmailId());
		assertNull(next(login));
		assertFalse(login.isFinishing());
	}

	@Test
	public void checkLoginOpensLoginOnlyWithoutASession() {
		SessionManager session = new SessionManager(context);
		session.checkLogin();
		// SessionManager was given the application context, so the intent it starts is read from
		// the application's record rather than an activity's.
		assertEquals(LoginActivity.class.getName(),
				target(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()));

		session.activateUserSession("kid@example.com");
		session.checkLogin();
		// With a session, checkLogin starts nothing.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void choosingAlphaOpensTheGridForAlpha() {
		ProductSelectionActivity products = Robolectric.buildActivity(ProductSelectionActivity.class)
				.setup().get();
		products.findViewById(R.id.btnAlpha).performClick();

		// Choosing alpha stores it as the toolkit name that GridViewFragment reads, then opens the
		// grid and finishes.
		assertEquals("alpha", new AppPrefs(context).getToolkitName());
		assertEquals(GridViewActivity.class.getName(), target(next(products)));
		assertTrue(products.isFinishing());
	}

	/**
	 * Sets the active network that ConnectionDetector.isConnectingToInternet reads: a connected
	 * Wi-Fi network, or null, which that method treats as offline.
	 */
	private static void setNetwork(boolean connected) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.CONNECTED) : null);
	}

	@Test
	public void watchDemoOpensTheDemoOnlineAndExplainsOffline() {
		setNetwork(true);
		ProductSelectionActivity products = Robolectric.buildActivity(ProductSelectionActivity.class)
				.setup().get();
		products.findViewById(R.id.watch_demo).performClick();
		Intent view = next(products);
		// Online, watch demo views the demo URL with FLAG_ACTIVITY_NO_HISTORY set, so the viewer
		// leaves no back-stack entry once left.
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(context.getString(R.string.demourl), view.getDataString());
		assertTrue((view.getFlags() & Intent.FLAG_ACTIVITY_NO_HISTORY) != 0);

		setNetwork(false);
		products.findViewById(R.id.watch_demo).performClick();
		// Offline, nothing is started and the no-connection dialog from
		// ConnectionDetector.showNetworkInfo is shown instead.
		assertNull(next(products));
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(dialog.getMessage().toString().contains("No internet connection"));
	}
}
