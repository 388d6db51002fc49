/*
 * Checks the toolkit data behind the screens under Robolectric. It covers the rows each toolkit's
 * grid shows, and the toolkit, experiment, section and step lists JSONParserUtility holds once
 * TestActivity has run. It also covers how far the two font helpers' setters reach in a view tree,
 * and the bitmaps ResourceManager decodes from assets.
 */
package com.valratra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.valratra.grid.GridViewActivity;
import com.valratra.utilities.AppPrefs;
import com.valratra.utilities.JSONParserUtility;
import com.valratra.utilities.ResourceManager;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.function.BiConsumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ToolkitDataTest {

	private final Context context = RuntimeEnvironment.getApplication();

	private String[] gridRows(String toolkit) {
		// The toolkit name is stored before the grid is built, because GridViewFragment reads it
		// when creating its view.
		new AppPrefs(context).setToolkitName(toolkit);
		GridViewActivity grid = Robolectric.buildActivity(GridViewActivity.class).setup().get();
		GridView gridView = (GridView) grid.findViewById(R.id.gridview1);
		ListAdapter adapter = gridView.getAdapter();
		String[] rows = new String[adapter.getCount()];
		for (int i = 0; i < rows.length; i++) {
			// Passing null asks the adapter for a new row rather than a recycled one.
			LinearLayout item = (LinearLayout) adapter.getView(i, null, gridView);
			// Each row reads as name|description.
			rows[i] = ((TextView) item.findViewById(R.id.grid_item_name)).getText() + "|"
					+ ((TextView) item.findViewById(R.id.grid_item_description)).getText();
		}
		return rows;
	}

	@Test
	public void eachToolkitGridListsItsOwnExperiments() {
		// Elasto Gun's description keeps its trailing newline, so the grid shows the data text
		// untrimmed.
		assertEquals(Arrays.asList("Solar Car|A small car that runs on sunlight.",
				"Elasto Gun|Stores energy in a stretched band.\n",
				"Wind Turbine|Turns moving air into electricity."), Arrays.asList(gridRows("alpha")));
		assertEquals(Arrays.asList("Water Rocket|Launches with air pressure and water.",
				"Crystal Garden|Grows crystals from a salt solution."), Arrays.asList(gridRows("beta")));
	}

	@Test
	public void testActivityLoadsEveryToolkit() throws Exception {
		Field toolkits = JSONParserUtility.class.getDeclaredField("toolkitList");
		// toolkitList is a private static field; clearing it through reflection means the lists
		// checked below can only have been loaded by running TestActivity.
		toolkits.setAccessible(true);
		toolkits.set(null, null);

		Robolectric.buildActivity(TestActivity.class).setup();

		assertEquals(Arrays.asList("alpha", "beta"), JSONParserUtility.getToolKitList());
		assertEquals(3, JSONParserUtility.totalExperiments("alpha"));
		assertEquals(2, JSONParserUtility.totalExperiments("beta"));
		// Experiments are maps; the first alpha experiment's name key is solar_car.
		assertEquals("solar_car", JSONParserUtility.getExperimentList("alpha").get(0).get("name"));
		assertEquals(Arrays.asList("build", "apply", "learn"),
				JSONParserUtility.getSectionList("solar_car"));
		assertEquals(3, JSONParserUtility.totalSections("crystal_garden"));
		assertEquals(Arrays.asList("images/steps/build_1.png", "images/steps/build_2.png",
				"images/steps/build_3.png", "images/steps/build_4.png", "images/steps/build_5.png"),
				JSONParserUtility.getStepList("solar_car#build"));
		assertEquals(Arrays.asList("200", "200"),
				JSONParserUtility.getStepWidthList("water_rocket#apply#width"));
	}

	private void assertFontReachesDirectChildren(BiConsumer<ViewGroup, Typeface> setTextViewFont,
			BiConsumer<ViewGroup, Typeface> setButtonTextFont, Typeface textFont, Typeface buttonFont) {
		LinearLayout row = new LinearLayout(context);
		TextView text = new TextView(context);
		Button button = new Button(context);
		LinearLayout nested = new LinearLayout(context);
		TextView nestedText = new TextView(context);
		nested.addView(nestedText);
		row.addView(text);
		row.addView(button);
		row.addView(nested);

		// The button font is set first so that the text setter's later override of the Button can
		// be seen.
		setButtonTextFont.accept(row, buttonFont);
		assertSame(buttonFont, button.getTypeface());
		assertNotSame(buttonFont, text.getTypeface());

		setTextViewFont.accept(row, textFont);
		assertSame(textFont, text.getTypeface());
		assertSame(textFont, button.getTypeface());
		assertNotSame(textFont, nestedText.getTypeface());
	}

	@Test
	public void fontsComeFromAssetsAndReachDirectTextViewsOnly() {
		// There are two Roboto_ICS classes, one in the fonts package and one in utilities, and
		// both are checked the same way.
		com.valratra.fonts.Roboto_ICS fonts = new com.valratra.fonts.Roboto_ICS(context);
		com.valratra.utilities.Roboto_ICS utilityFonts = new com.valratra.utilities.Roboto_ICS(context);
		for (Typeface typeface : new Typeface[] { fonts.get_Roboto_LightItalic(),
				fonts.get_Roboto_BlackItalic(), fonts.get_Roboto_Regular(),
				utilityFonts.get_Roboto_LightItalic(), utilityFonts.get_Roboto_BlackItalic(),
				utilityFonts.get_Roboto_Regular() }) {
			// Every getter must return a typeface.
			assertNotNull(typeface);
		}

		assertFontReachesDirectChildren(fonts::setTextViewFont, fonts::setButtonTextFont,
				fonts.get_Roboto_LightItalic(), fonts.get_Roboto_BlackItalic());
		assertFontReachesDirectChildren(utilityFonts::setTextViewFont, utilityFonts::setButtonTextFont,
				utilityFonts.get_Roboto_Regular(), utilityFonts.get_Roboto_BlackItalic());
	}

	@Test
	public void assetBitmapsKeepTheirSizeAsRgb565() {
		ResourceManager resources = new ResourceManager(context);
		// The landing image decodes at its full 400 by 300 size in RGB_565, and a path with no
		// asset gives null rather than an exception.
		Bitmap landing = resources.getBitmapFromAsset("images/landing/solar_car.png");
		assertEquals(400, landing.getWidth());
		assertEquals(300, landing.getHeight());
		assertEquals(Bitmap.Config.RGB_565, landing.getConfig());
		assertNull(resources.getBitmapFromAsset("images/missing.png"));
	}
}
