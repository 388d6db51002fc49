/*
 * Robolectric tests that open the welcome screen against a local analytics server and check what
 * usage it posts, then check the database handler's usage and child-info upserts and its upgrade.
 * Before each test, a temporary file is created and the server is started on it; the server
 * appends every accepted post there. The splash helper launches the activity and polls the
 * session's post date while idling the main looper, then returns the whole file.
 */
package com.valratra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.valratra.entities.Usage;
import com.valratra.utilities.ChildInfo;
import com.valratra.utilities.DatabaseHandler;
import com.valratra.utilities.SessionManager;

import analytics.AnalyticsServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UsagePostTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private HttpServer server;
	private File received;

	@Before
	public void startAnalyticsServer() throws Exception {
		received = File.createTempFile("analytics", ".txt");
		// The analytics URL must name an explicit port: Uri.getPort gives -1 otherwise, and the
		// socket address would reject it.
		int port = Uri.parse(context.getString(R.string.url_Analytics)).getPort();
		server = AnalyticsServer.start(port, received.getPath());
	}

	@After
	public void stopAnalyticsServer() {
		server.stop(0);
		received.delete();
	}

	/** Starts the splash, then waits until the post date changes or the time is up. */
	private String startSplashAndWait(long millis) throws Exception {
		SessionManager session = new SessionManager(context);
		// The date is read before launch so the loop below can tell when a post has updated it.
		String postDate = session.getAnalyticPostDate();
		Robolectric.buildActivity(WelcomeScreenActivity.class).setup();
		// The loop ends on a changed date or a timeout, and the file is read either way, so a run
		// that posts nothing always waits the full time.
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end
				&& session.getAnalyticPostDate().equals(postDate);) {
			Thread.sleep(50);
			// Queued main-thread work, such as callbacks the splash posts, runs only when the test
			// idles the looper; sleeping alone would not run it.
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The file holds every post made since setup, not only the posts from this call.
		return new String(Files.readAllBytes(received.toPath()), StandardCharsets.UTF_8);
	}

	private void addUsages() {
		DatabaseHandler db = new DatabaseHandler(context);
		db.insertOrUpdateUsage(new Usage("alpha", "Solar Car", 1, 0, 0), "build");
		db.insertOrUpdateUsage(new Usage("beta", "Water Rocket", 0, 0, 1), "learn");
	}

	@Test
	public void splashPostsTheUsageOnceADay() throws Exception {
		addUsages();
		new SessionManager(context).activateUserSession("kid@example.com");

		String posted = startSplashAndWait(10000);
		// The server writes the usage text followed by "\n", so the closing "\n\n" means the
		// posted usage ends with its own newline after the last row.
		assertEquals("email=kid@example.com\nusage=\n"
				+ "\"kit\",\"experiment\",\"build\",\"apply\",\"learn\"\n"
				+ "\"alpha\",\"Solar Car\",1,0,0\n"
				+ "\"beta\",\"Water Rocket\",0,0,1\n\n", posted);
		assertEquals(new SimpleDateFormat("yyyy/MM/dd").format(new Date()),
				new SessionManager(context).getAnalyticPostDate());

		// The post date already equals today, so a second launch the same day should add nothing;
		// the file must be unchanged after the full one-second wait.
		assertEquals(posted, startSplashAndWait(1000));
	}

	@Test
	public void splashPostsNothingWithoutRowsOrEmail() throws Exception {
		new SessionManager(context).activateUserSession("kid@example.com");
		// The server writes only posts whose email and usage are both non-empty, so an empty file
		// also covers a post rejected for empty usage.
		assertEquals("", startSplashAndWait(1000));

		// Clears every key in the CarpoolingPref preferences before the rows are added; the next
		// check expects no post in that state.
		context.getSharedPreferences("CarpoolingPref", 0).edit().clear().commit();
		addUsages();
		assertEquals("", startSplashAndWait(1000));
	}

	@Test
	public void usageUpsertKeepsTheOtherSectionsFlags() {
		DatabaseHandler db = new DatabaseHandler(context);
		db.insertOrUpdateUsage(new Usage("alpha", "Solar Car", 1, 0, 0), "build");
		// Same kit and experiment with section "apply": the row must gain apply=1 and keep build=1
		// from the first call.
		db.insertOrUpdateUsage(new Usage("alpha", "Solar Car", 0, 1, 0), "apply");
		// A new experiment name under the same kit adds a second row instead of updating the
		// first.
		db.insertOrUpdateUsage(new Usage("alpha", "Elasto Gun", 0, 0, 1), "learn");

		List<Usage> usages = db.getAllUsages();
		assertEquals(2, usages.size());
		assertEquals(2, db.getUsagesCount());
		// This relies on getAllUsages returning rows in insertion order.
		Usage solarCar = usages.get(0);
		assertEquals("Solar Car", solarCar.getExpName());
		assertEquals(1, solarCar.getBuildVisited());
		assertEquals(1, solarCar.getApplyVisited());
		assertEquals(0, solarCar.getLearnVisited());

		db.deleteUsage(solarCar);
		assertEquals(1, db.getUsagesCount());
		assertEquals("Elasto Gun", db.getAllUsages().get(0).getExpName());
	}

	@Test
	public void childInfoIsInsertedThenUpdatedById() {
		DatabaseHandler db = new DatabaseHandler(context);
		ChildInfo child = new ChildInfo();
		child.setId("1");
		child.setName("Ana");
		child.setAge("7");
		child.setSchool("Hill");
		db.insertOrUpdateChildInfo(child);
		child.setAge("8");
		// The same id "1" is stored again, so the age changes from 7 to 8 and no second row is
		// added.
		db.insertOrUpdateChildInfo(child);

		ChildInfo stored = db.getChildInfo("1");
		assertEquals("Ana", stored.getName());
		assertEquals("8", stored.getAge());
		assertEquals("Hill", stored.getSchool());
		assertNull(db.getChildInfo("2"));
	}

	@Test
	public void upgradeRebuildsBothTables() {
		DatabaseHandler db = new DatabaseHandler(context);
		db.insertOrUpdateUsage(new Usage("alpha", "Solar Car", 1, 0, 0), "build");
		// onUpgrade is called directly from version 1 to 2; afterwards, both the usage table and
		// the child-info lookup must come back empty.
		db.onUpgrade(db.getWritableDatabase(), 1, 2);
		assertEquals(0, db.getUsagesCount());
		assertNull(db.getChildInfo("1"));
	}
}
