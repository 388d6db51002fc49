/*
 * Drives the experiment screens under Robolectric with the alpha toolkit chosen. It covers the
 * one-pane screen reached from the grid, the two-pane screen on large and extra-large devices, and
 * how many slides the pager puts on a page. It also checks how the pager keeps its place across
 * recreation and turns, and the usage row a visit records. Tests that build a screen without an
 * intent first write the current experiment and an empty section to AppPrefs.
 */
package com.valratra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.valratra.entities.Usage;
import com.valratra.grid.GridViewActivity;
import com.valratra.multipane.MainVPIActivity;
import com.valratra.swipeviews.ImageCollectionDemoActivity;
import com.valratra.utilities.AppPrefs;
import com.valratra.utilities.DatabaseHandler;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class ExperimentScreenTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final AppPrefs prefs = new AppPrefs(context);

	@Before
	public void chooseAlpha() {
		// Gives every media source a 100 ms duration and no preparation delay, so media players
		// can prepare under Robolectric.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		// The alpha toolkit's three experiments are, by grid position, Solar Car, Elasto Gun and
		// Wind Turbine.
		prefs.setToolkitName("alpha");
	}

	/**
	 * Taps a grid cell and returns the intent the grid asked to start; Robolectric only records
	 * it, so the caller builds the next screen from it.
	 */
	private Intent openFromGrid(int position) {
		GridViewActivity grid = Robolectric.buildActivity(GridViewActivity.class).setup().get();
		((GridView) grid.findViewById(R.id.gridview1)).performItemClick(null, position, 0);
		return shadowOf(grid).getNextStartedActivity();
	}

	/**
	 * Gives the resource id that an ImageView's current drawable was made from, which tells a
	 * button's default icon from its pressed one.
	 */
	private static int drawableId(Activity activity, int imageViewId) {
		return shadowOf(((ImageView) activity.findViewById(imageViewId)).getDrawable())
				.getCreatedFromResId();
	}

	private static ViewPager pager(Activity activity) {
		// Runs the work queued on the main looper after a click or recreation before the pager is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		return (ViewPager) activity.findViewById(R.id.pager);
	}

	@Test
	public void onePaneOpensTheLandingImageThenBuildSlides() {
		Intent intent = openFromGrid(0);
		assertEquals(ImageCollectionDemoActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<ImageCollectionDemoActivity> controller = Robolectric
				.buildActivity(ImageCollectionDemoActivity.class, intent).setup();
		ImageCollectionDemoActivity screen = controller.get();
		// The title is the toolkit name, upper-cased, after a leading space, followed by a dash
		// and the experiment's display name.
		assertEquals(" ALPHA - Solar Car", screen.getSupportActionBar().getTitle());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.landingPageParent).getVisibility());
		assertNotNull(((ImageView) screen.findViewById(R.id.imgLanding)).getDrawable());

		screen.findViewById(R.id.btnBuild).performClick();
		ViewPager pager = pager(screen);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.sliderParent).getVisibility());
		// Solar Car's build section has five step images, here one per page.
		assertEquals(5, pager.getAdapter().getCount());
		assertEquals("1 of 5", pager.getAdapter().getPageTitle(0));
		assertEquals(R.drawable.ic_build_pressed, drawableId(screen, R.id.btnBuild));
		assertEquals(R.drawable.ic_apply_default, drawableId(screen, R.id.btnApply));
		// Opening build records a single usage row for the experiment with a build-visit count of
		// 1.
		List<Usage> usages = new DatabaseHandler(context).getAllUsages();
		assertEquals(1, usages.size());
		assertEquals("Solar Car", usages.get(0).getExpName());
		assertEquals(1, usages.get(0).getBuildVisited());

		// After recreation the slider, its pages and the pressed build icon must come back rather
		// than the landing page.
		screen = controller.recreate().get();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.sliderParent).getVisibility());
		assertEquals(5, pager(screen).getAdapter().getCount());
		assertEquals(R.drawable.ic_build_pressed, drawableId(screen, R.id.btnBuild));
	}

	@Test
	public void onePaneGoesBackToTheGridAndToCheckout() {
		// Experiment 1 is Elasto Gun, with no section open.
		prefs.setCurExperiment(1);
		prefs.setCurSection("");
		ImageCollectionDemoActivity screen = Robolectric.buildActivity(ImageCollectionDemoActivity.class)
				.setup().get();
		shadowOf(screen).clickMenuItem(R.id.checkout);
		Intent checkout = shadowOf(screen).getNextStartedActivity();
		assertEquals(CheckOutActivity.class.getName(), checkout.getComponent().getClassName());
		assertNotNull(Robolectric.buildActivity(CheckOutActivity.class, checkout).setup().get()
				.findViewById(android.R.id.content));

		screen.onBackPressed();
		assertEquals(GridViewActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}

	private ActivityController<MainVPIActivity> openTwoPanes() {
		prefs.setCurExperiment(0);
		prefs.setCurSection("");
		return Robolectric.buildActivity(MainVPIActivity.class).setup();
	}

	private static ViewPager tapBuild(MainVPIActivity screen) {
		screen.findViewById(R.id.btnBuild).performClick();
		return pager(screen);
	}

	private static boolean gridHidden(MainVPIActivity screen) {
		// The two-pane screen hides the side grid fragment rather than removing it, so the
		// fragment is still found and isHidden tells whether it shows.
		return screen.getSupportFragmentManager().findFragmentById(R.id.grid_fragment).isHidden();
	}

	@Test
	@Config(qualifiers = "large-land")
	public void twoPanesOpenFromTheGridOneSlideAPage() {
		// On a large landscape screen the grid opens the two-pane screen instead.
		Intent intent = openFromGrid(1);
		assertEquals(MainVPIActivity.class.getName(), intent.getComponent().getClassName());
		MainVPIActivity screen = Robolectric.buildActivity(MainVPIActivity.class, intent).setup().get();
		assertFalse(gridHidden(screen));
		assertEquals(" ALPHA - Elasto Gun", screen.getSupportActionBar().getTitle());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.landingPageParent).getVisibility());

		ViewPager pager = tapBuild(screen);
		assertEquals(5, pager.getAdapter().getCount());
		assertEquals(View.GONE, screen.findViewById(R.id.landingPageParent).getVisibility());
		assertNotNull(screen.findViewById(R.id.indicator));
	}

	@Test
	@Config(qualifiers = "large-land")
	public void sideGridSelectsAnotherExperiment() {
		MainVPIActivity screen = openTwoPanes().get();
		// Build is opened first, so the next tap in the side grid, on Wind Turbine, must close it.
		// The landing page returns, AppPrefs holds experiment 2 with an empty section, and the
		// build icon goes back to default.
		tapBuild(screen);
		((GridView) screen.findViewById(R.id.gridview1)).performItemClick(null, 2, 0);

		assertEquals(" ALPHA - Wind Turbine", screen.getSupportActionBar().getTitle());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.landingPageParent).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.sliderParent).getVisibility());
		assertEquals(2, prefs.getCurExperiment());
		assertEquals("", prefs.getCurSection());
		assertEquals(R.drawable.ic_build_default, drawableId(screen, R.id.btnBuild));
	}

	@Test
	@Config(qualifiers = "large-port")
	public void portraitShowsTwoSlidesAPageWithoutTheGrid() {
		MainVPIActivity screen = openTwoPanes().get();
		assertTrue(gridHidden(screen));
		ViewPager pager = tapBuild(screen);
		// Large portrait puts two slides on a page, so five steps need ceil(5/2) = 3 pages, titled
		// Slide n of 3.
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals("Slide 1 of 3", pager.getAdapter().getPageTitle(0));
	}

	@Test
	@Config(qualifiers = "xlarge-port")
	public void extraLargePortraitShowsFourSlidesAPage() {
		MainVPIActivity screen = openTwoPanes().get();
		ViewPager pager = tapBuild(screen);
		assertEquals(2, pager.getAdapter().getCount());
		int shown = 0;
		// At four slides a page, five steps fill ceil(5/4) = 2 pages. The icons with a drawable
		// across those pages must number exactly five, which leaves three of the eight cells
		// empty.
		for (int page = 0; page < pager.getChildCount(); page++) {
			for (int icon : new int[] { R.id.icon1, R.id.icon2, R.id.icon3, R.id.icon4 }) {
				if (((ImageView) pager.getChildAt(page).findViewById(icon)).getDrawable() != null) {
					shown++;
				}
			}
		}
		assertEquals(5, shown);
	}

	@Test
	@Config(qualifiers = "large-land")
	public void slideFollowsTheTabletTurnedToPortraitAndBack() {
		ActivityController<MainVPIActivity> controller = openTwoPanes();
		tapBuild(controller.get()).setCurrentItem(3);
		RuntimeEnvironment.setQualifiers("large-port");
		// With two slides a page, slide 3 sits on page 3 / 2 = 1. Turning back gives page 3, not
		// 2, the first slide of that portrait page. So the screen keeps the slide index itself and
		// converts it for each layout.
		assertEquals(1, pager(controller.recreate().get()).getCurrentItem());
		RuntimeEnvironment.setQualifiers("large-land");
		assertEquals(3, pager(controller.recreate().get()).getCurrentItem());
	}

	@Test
	@Config(qualifiers = "large-land")
	public void slideSavedBeforeTheTurnOpensOnItsPortraitPage() {
		ActivityController<MainVPIActivity> controller = openTwoPanes();
		tapBuild(controller.get()).setCurrentItem(3);
		Bundle state = new Bundle();
		// Pause, save, stop follows the lifecycle of a screen being torn down; the bundle then
		// seeds a fresh activity built under portrait qualifiers, where slide 3 again lands on
		// page 1.
		controller.pause().saveInstanceState(state).stop();
		RuntimeEnvironment.setQualifiers("large-port");
		assertEquals(1, pager(Robolectric.buildActivity(MainVPIActivity.class).setup(state).get())
				.getCurrentItem());
	}

	@Test
	@Config(qualifiers = "large-port")
	public void slideStaysWhenTheScreenIsRecreatedUnturned() {
		ActivityController<MainVPIActivity> controller = openTwoPanes();
		tapBuild(controller.get()).setCurrentItem(2);
		// Without a turn the page index comes back unchanged, on both screen sizes.
		assertEquals(2, pager(controller.recreate().get()).getCurrentItem());
		RuntimeEnvironment.setQualifiers("xlarge-port");
		controller = openTwoPanes();
		tapBuild(controller.get()).setCurrentItem(1);
		assertEquals(1, pager(controller.recreate().get()).getCurrentItem());
	}

	@Test
	public void menuKeyHeldPastTwoHundredMillisIsConsumed() throws Exception {
		prefs.setCurExperiment(0);
		prefs.setCurSection("");
		prefs.setEmailId("kid@example.com");
		Activity[] screens = { Robolectric.buildActivity(GridViewActivity.class).setup().get(),
				Robolectric.buildActivity(ImageCollectionDemoActivity.class).setup().get(),
				Robolectric.buildActivity(MainVPIActivity.class).setup().get(),
				Robolectric.buildActivity(MyProfile.class).setup().get(),
				Robolectric.buildActivity(ProductSelectionActivity.class).setup().get() };
		KeyEvent menu = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU);
		for (Activity screen : screens) {
			// A menu key press is not consumed at first, even when repeated right away.
			assertFalse(screen.onKeyDown(KeyEvent.KEYCODE_MENU, menu));
			assertFalse(screen.onKeyDown(KeyEvent.KEYCODE_MENU, menu));
			Thread.sleep(250);
			// More than 200 ms after the first down, a further down is consumed; the class name
			// labels any screen that fails.
			assertTrue(screen.getClass().getName(), screen.onKeyDown(KeyEvent.KEYCODE_MENU, menu));
			screen.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
			// Key up starts the timing over, so the next down is not consumed.
			assertFalse(screen.onKeyDown(KeyEvent.KEYCODE_MENU, menu));
			screen.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		}
	}
}
