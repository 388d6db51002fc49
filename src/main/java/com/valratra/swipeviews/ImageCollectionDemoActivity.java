/*
 * Shows one experiment of a toolkit, chosen by the toolkit, experiment index and section held in
 * AppPrefs and looked up in JSONParserUtility. When the stored section is empty it shows the
 * experiment's landing image; otherwise it shows a ViewPager of step images for that section. The
 * build, apply and learn buttons each record a visit through DatabaseHandler, save the new section
 * and refill the pager. The pager's fragments read image paths from the static ICONS list, so
 * updateSliderContent has to fill that list before any pages are created. Images come from assets
 * through a two-pass subsampling decode.
 */
package com.valratra.swipeviews;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerTitleStrip;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.valratra.CheckOutActivity;
import com.valratra.R;
import com.valratra.entities.Usage;
import com.valratra.grid.GridViewActivity;
import com.valratra.utilities.App;
import com.valratra.utilities.AppPrefs;
import com.valratra.utilities.DatabaseHandler;
import com.valratra.utilities.JSONParserUtility;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class ImageCollectionDemoActivity extends SherlockFragmentActivity {

	private String toolkit;
	/**
	 * Index into the toolkit's experiment list. The -1 start value is replaced from preferences in
	 * onCreate before any lookup.
	 */
	private int curExperiment = -1;
	private String curSection = "build";
	private String expName;
	private String actualExpName;
	private String landingImage;
	/**
	 * The adapter is handed these same list objects, so updateSliderContent clears and refills
	 * them in place rather than replacing them.
	 */
	private List<String> data = new ArrayList<String>();
	private List<Integer> data_width = new ArrayList<Integer>();
	ImageView btnBuild = null;
	ImageView btnApply = null;
	ImageView btnLearn = null;
	Animation animBuild = null;
	Animation animApply = null;
	Animation animLearn = null;
	FragmentManager fm = null;
	FragmentTransaction ft = null;
	Fragment gridFragment = null;
	String deviceConfig = null;
	LinearLayout sliderParent;
	LinearLayout landingPageParent;
	private ArrayList<String> ICONS_WIDTH;
	AppPrefs appPrefs = new AppPrefs(App.getContext());
	/**
	 * Visit flags start at 0. Once a section is clicked its flag stays 1 for the life of the
	 * activity and is sent with every later usage update.
	 */
	int _isBuildVisited, _isApplyVisited, _isLearnVisited;
	DatabaseHandler db = null;
	/**
	 * Static so that the static DemoObjectFragment can index into it. It always holds the paths
	 * for the section most recently loaded.
	 */
	private static ArrayList<String> ICONS;
	DemoCollectionPagerAdapter mDemoCollectionPagerAdapter;
	ViewPager mViewPager;
	PagerTitleStrip pagerTitleStrip;
	/**
	 * A value of 0 means no Menu key press is currently being timed.
	 */
	private static long timer = 0L;
	private static final long LONG_PRESS_TIME = 200L;
	private ViewGroup m_contentView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.horizontal_swipeview);

		// A separate inflation of the same layout that is not attached to the screen. It is kept
		// only so that onDestroy can walk it.
		ViewGroup mainView = (ViewGroup) LayoutInflater.from(this).inflate(
				R.layout.horizontal_swipeview, null);

		m_contentView = mainView;

		db = new DatabaseHandler(this);

		sliderParent = (LinearLayout) findViewById(R.id.sliderParent);
		landingPageParent = (LinearLayout) findViewById(R.id.landingPageParent);

		// These values must be read first, because the toolkit and experiment index key the JSON
		// lookups below.
		toolkit = appPrefs.getToolkitName();
		curExperiment = appPrefs.getCurExperiment();
		curSection = appPrefs.getCurSection();

		Log.i("INSIDE >>>", "##### Preferences Details #####");
		Log.i("INSIDE >>>", "toolkit >>" + toolkit);
		Log.i("INSIDE >>>", "curExp >>" + curExperiment);
		Log.i("INSIDE >>>", "curSectiont >>" + curSection);

		btnBuild = (ImageView) findViewById(R.id.btnBuild);
		btnApply = (ImageView) findViewById(R.id.btnApply);
		btnLearn = (ImageView) findViewById(R.id.btnLearn);

		// Requires the three buttons to have been found just above.
		startButtonAnimation();

		MyImageClickListener clickListener = new MyImageClickListener();
		btnBuild.setOnClickListener(clickListener);
		btnApply.setOnClickListener(clickListener);
		btnLearn.setOnClickListener(clickListener);

		// Loads the parsed data that the getExperimentList calls below depend on.
		JSONParserUtility.getData(this);

		// "name" becomes the prefix of the step-list keys, while "actualname" is used for the
		// action bar title and for usage records.
		expName = JSONParserUtility.getExperimentList(toolkit).get(
				curExperiment).get("name");

		actualExpName = JSONParserUtility.getExperimentList(toolkit)
				.get(curExperiment).get("actualname");

		landingImage = JSONParserUtility.getExperimentList(toolkit)
				.get(curExperiment).get("landing_image");

		Log.i("landingImage Path >>>", landingImage);

		setUpActionBar();

		// An empty stored section means the landing page is shown; any other value reopens that
		// section's slider.
		if (curSection.equalsIgnoreCase("")) {
			showLandingPage(true);

			ImageView ivLanding = (ImageView) findViewById(R.id.imgLanding);

			final WeakReference<ImageView> imageViewReference = new WeakReference<ImageView>(
					ivLanding);
			// Decoded synchronously on the main thread with a 900×900 target. A null result leaves
			// the image view unchanged.
			Bitmap bitmap = decodeSampledBitmapFromAssets(landingImage, 900,
					900);

			if (imageViewReference != null && bitmap != null) {
				final ImageView imageView = imageViewReference.get();
				if (imageView != null) {
					imageView.setImageBitmap(bitmap);
				}
			}
		} else {
			showLandingPage(false);
			updateSliderContent(curExperiment, curSection);
		}
	}

	/**
	 * Gives the matching section button its pressed image and the other two their default images.
	 * An unknown section changes nothing.
	 */
	private void toggleButton(String section) {

		if (section.equalsIgnoreCase("build")) {
			btnBuild.setImageResource(R.drawable.ic_build_pressed);
			btnApply.setImageResource(R.drawable.ic_apply_default);
			btnLearn.setImageResource(R.drawable.ic_learn_default);
		} else if (section.equalsIgnoreCase("apply")) {
			btnBuild.setImageResource(R.drawable.ic_build_default);
			btnApply.setImageResource(R.drawable.ic_apply_pressed);
			btnLearn.setImageResource(R.drawable.ic_learn_default);
		} else if (section.equalsIgnoreCase("learn")) {
			btnBuild.setImageResource(R.drawable.ic_build_default);
			btnApply.setImageResource(R.drawable.ic_apply_default);
			btnLearn.setImageResource(R.drawable.ic_learn_pressed);
		}

	}

	/**
	 * INVISIBLE hides a layout but keeps its space, so the two parents never swap positions.
	 */
	private void showLandingPage(boolean showLandingPage) {
		if (showLandingPage) {
			landingPageParent.setVisibility(View.VISIBLE);
			sliderParent.setVisibility(View.INVISIBLE);
		} else {
			landingPageParent.setVisibility(View.INVISIBLE);
			sliderParent.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Clears the shared lists, shows the slider, saves the section and experiment, updates the
	 * button images, loads the section's step paths and widths, and then rebinds the pager.
	 */
	private void updateSliderContent(int curExperiment, String section) {

		Log.i("INSIDE >>>", "updateSliderContent()");
		Log.i("curExperiment >>>", String.valueOf(curExperiment));
		Log.i("section >>>", section);

		data.clear();
		data_width.clear();

		showLandingPage(false);

		// Saved so that the next onCreate reopens the same section instead of the landing page.
		appPrefs.setCurSection(section);
		appPrefs.setCurExperiment(curExperiment);

		toggleButton(section);

		Log.i("expName >>>", expName);

		// For example, expName "motor" with section "build" gives "motor#build" and
		// "motor#build#width".
		String stepListKey = expName + "#" + section;
		String stepWidthListKey = expName + "#" + section + "#width";

		ICONS = JSONParserUtility.getStepList(stepListKey);

		ICONS_WIDTH = JSONParserUtility.getStepWidthList(stepWidthListKey);

		// There is one entry per icon. Widths cycle when the width list is shorter, so 3 widths
		// for 5 icons give widths 0,1,2,0,1. An empty width list with icons present makes the
		// modulo throw an ArithmeticException.
		for (int i = 0; i < ICONS.size(); i++) {
			data.add(ICONS.get(i % ICONS.size()));
			data_width.add(Integer.valueOf(ICONS_WIDTH.get(i
					% ICONS_WIDTH.size())));
		}

		// Created only once; later calls reuse it with the refilled lists.
		if (mDemoCollectionPagerAdapter == null) {
			mDemoCollectionPagerAdapter = new DemoCollectionPagerAdapter(
					getSupportFragmentManager(), data, data_width);

		}

		mViewPager = (ViewPager) findViewById(R.id.pager);
		// Setting the adapter again and notifying it makes the pager rebuild its pages from the
		// new ICONS. Any exception is printed and ignored.
		mViewPager.setAdapter(mDemoCollectionPagerAdapter);

		try {
			mViewPager.getAdapter().notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}

		pagerTitleStrip = (PagerTitleStrip) findViewById(R.id.pager_title_strip);
		// Alpha 0 hides the neighbouring pages' titles, so only the current "n of m" is visible.
		pagerTitleStrip.setNonPrimaryAlpha(0f);

	}

	private void setUpActionBar() {
		getSupportActionBar().setIcon(R.drawable.ic_abs_home);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.ic_abs_bg));

		// "alpha" in any letter case gives the ALPHA prefix; any other toolkit gets BETA.
		if (toolkit.equalsIgnoreCase("alpha")) {
			getSupportActionBar().setTitle(
					" ALPHA - " + actualExpName);
		} else {
			getSupportActionBar().setTitle(
					" BETA - " + actualExpName);
		}

	}

	/**
	 * Each button gets its own bounce animation, and calling this again restarts all three.
	 */
	private void startButtonAnimation() {

		Animation animBuild = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.bounce_build);

		Animation animApply = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.bounce_apply);

		Animation animLearn = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.bounce_learn);
		btnBuild.startAnimation(animBuild);
		btnApply.startAnimation(animApply);
		btnLearn.startAnimation(animLearn);
	}

	/**
	 * Sets the flag for the clicked section and inserts or updates the usage row with all three
	 * flags. It then reads back every row only to log it, and closes the database.
	 */
	private void updateDB(String kitName, String expName, String section) {

		if (section.equalsIgnoreCase("build"))
			_isBuildVisited = 1;
		else if (section.equalsIgnoreCase("apply"))
			_isApplyVisited = 1;
		else if (section.equalsIgnoreCase("learn"))
			_isLearnVisited = 1;

		// Inserting
		Log.d("Insert: ", "Inserting ..");
		db.insertOrUpdateUsage(new Usage(kitName, expName, _isBuildVisited,
				_isApplyVisited, _isLearnVisited), section);

		// Reading all
		Log.d("Reading: ", "Reading all usages..");
		List<Usage> usages = db.getAllUsages();

		String result = "";

		if (usages.size() > 0) {
			for (Usage cn : usages) {
				result += cn.getKitName() + "," + cn.getExpName() + ","
						+ cn.getBuildVisited() + "," + cn.getApplyVisited()
						+ "," + cn.getLearnVisited() + "\n";
				String log = "Id: " + cn.getID() + " ,Kit Name: "
						+ cn.getKitName() + " ,Exp Name: " + cn.getExpName()
						+ " ,Build Count: " + String.valueOf(cn.getBuildVisited())
						+ " ,Apply Count: " + String.valueOf(cn.getApplyVisited())
						+ " ,Learn Count: " + String.valueOf(cn.getLearnVisited());
				// Writing usages to log
				Log.d("DB Status>>>: ", " DB >>> " + log);
			}

		} else {
			Log.d("DB Status>>>: ", " DB >>> empty");
		}

		// Closed after each update; onPause also closes it.
		db.close(); // Closing database connection

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		Intent i;
		switch (item.getItemId()) {

		// Home behaves like Back, which leads on to GridViewActivity.
		case android.R.id.home:
			onBackPressed();
			break;

		case R.id.checkout:
			i = new Intent(this, CheckOutActivity.class);
			startActivity(i);
			break;

		default:
			result = super.onOptionsItemSelected(item);
			break;

		}
		return result;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.main, menu);

		return true;

	}

	/**
	 * A section button plays a click animation, records the visit and switches the slider. Every
	 * click then restarts the bounce animations and plays a sound.
	 */
	private class MyImageClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			ImageView iv = (ImageView) v;

			btnBuild = (ImageView) findViewById(R.id.btnBuild);
			btnApply = (ImageView) findViewById(R.id.btnApply);
			btnLearn = (ImageView) findViewById(R.id.btnLearn);

			switch (v.getId()) {
			case R.id.btnBuild:
				iv.startAnimation(AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.image_click));

				updateDB(toolkit, actualExpName, "build");
				updateSliderContent(curExperiment, "build");

				break;

			case R.id.btnApply:
				iv.startAnimation(AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.image_click));

				updateDB(toolkit, actualExpName, "apply");
				updateSliderContent(curExperiment, "apply");

				break;

			case R.id.btnLearn:
				iv.startAnimation(AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.image_click));

				updateDB(toolkit, actualExpName, "learn");
				updateSliderContent(curExperiment, "learn");

				break;

			}
			// Runs for every click, including views whose id matches no case above.
			startButtonAnimation();
			MediaPlayer mp = MediaPlayer.create(ImageCollectionDemoActivity.this,
					R.raw.button);
			mp.start();
			// Each click creates its own player, and releasing it on completion frees it once the
			// sound ends.
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp1) {
					mp1.release();
				}
			});

		}
	}

	@Override
	public void onBackPressed() {
		// After the default handling, GridViewActivity is started and this activity is finished.
		super.onBackPressed();

		Intent i = new Intent(this, GridViewActivity.class);
		startActivity(i);
		finish();

	}

	/**
	 * Decodes an asset image off the main thread and sets it only if the view is still reachable.
	 * The weak reference keeps the task from holding the view alive.
	 */
	class BitmapWorkerTask extends AsyncTask<String, Void, Bitmap> {

		private final WeakReference<ImageView> imageViewReference;

		public BitmapWorkerTask(ImageView imageView) {
			imageViewReference = new WeakReference<ImageView>(imageView);
		}

		@Override
		protected Bitmap doInBackground(String... params) {

			Bitmap bitmap = decodeSampledBitmapFromAssets(params[0], 900, 900);

			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (imageViewReference != null && bitmap != null) {
				final ImageView imageView = imageViewReference.get();
				if (imageView != null) {
					imageView.setImageBitmap(bitmap);

				}
			}
		}

	}

	/**
	 * The page count comes from data, and each page receives only its position. The image itself
	 * is picked from the static ICONS list.
	 */
	public static class DemoCollectionPagerAdapter extends
			FragmentStatePagerAdapter {

		List<String> data;
		List<Integer> data_width;

		public DemoCollectionPagerAdapter(FragmentManager fm,
				List<String> data, List<Integer> data_width) {
			super(fm);
			this.data = data;
			this.data_width = data_width;
		}

		@Override
		public Fragment getItem(int i) {
			Fragment fragment = new DemoObjectFragment();
			Bundle args = new Bundle();
			args.putInt(DemoObjectFragment.ARG_OBJECT, i); // Our object is just
															// an integer :-P
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// For example, position 0 with 5 items gives "1 of 5".
			return String.valueOf(position + 1) + " of " + data.size();
		}
	}

	// Instances of this class are fragments representing a single
	// object in our collection.

	public static class DemoObjectFragment extends Fragment {

		public static final String ARG_OBJECT = "object";

		@Override
		public View onCreateView(LayoutInflater inflater,
				ViewGroup container, Bundle savedInstanceState) {

			View rootView = inflater.inflate(R.layout.fragment_collection_object, container,
					false);

			Bundle args = getArguments();

			Log.i("INSIDE >>>",
					"DemoObjectFragment -- onCreateView() BEFORE initializing index");
			Log.i("INSIDE >>>",
					"args.getInt(ARG_OBJECT) -- " + args.getInt(ARG_OBJECT));
			Log.i("INSIDE >>>", "ICONS.size() -- "
					+ String.valueOf(ICONS.size()));

			// The page count equals ICONS.size() after an update, so the index equals the
			// position. The modulo only matters if the two sizes diverge.
			int index = args.getInt(ARG_OBJECT) % ICONS.size();

			Log.i("INSIDE >>>", "AFTER initializing index -- "
					+ String.valueOf(index));

			ImageView iv1 = (ImageView) rootView
					.findViewById(android.R.id.icon);

			final WeakReference<ImageView> imageViewReference = new WeakReference<ImageView>(
					iv1);
			Bitmap bitmap = decodeSampledBitmapFromAssets(ICONS.get(index),
					900, 900);

			if (imageViewReference != null && bitmap != null) {
				final ImageView imageView = imageViewReference.get();
				if (imageView != null) {
					imageView.setImageBitmap(bitmap);
				}
			}

			return rootView;
		}
	}

	/**
	 * The first pass only reads the bounds into outWidth and outHeight and returns no bitmap. The
	 * second pass decodes using the sample size computed from those bounds. Open or decode
	 * failures are printed, and null is returned when the second pass fails.
	 */
	public static Bitmap decodeSampledBitmapFromAssets(String fileName,
			int reqWidth, int reqHeight) {
		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();

		Bitmap bm = null;
		final AssetManager am = App.getContext().getAssets();

		options.inJustDecodeBounds = true;

		InputStream istr;

		try {
			istr = am.open(fileName);
			bm = BitmapFactory.decodeStream(istr, null, options);
			istr.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, reqWidth,
				reqHeight);

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;

		options.inPurgeable = true;
		options.inInputShareable = true;

		try {
			istr = am.open(fileName);
			bm = BitmapFactory.decodeStream(istr, null, options);
			istr.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return bm;

	}

	/**
	 * The ratio is taken on the smaller side, rounded. For example, 2400×1800 against 900×900
	 * gives round(1800/900) = 2, and 1800×1200 gives round(1.33) = 1. An image within both limits
	 * stays at 1.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			// Determine how much to scale down the image
			if (width > height) {
				inSampleSize = Math.round((float) height / (float) reqHeight);
			} else {
				inSampleSize = Math.round((float) width / (float) reqWidth);
			}
		}
		return inSampleSize;
	}

	/**
	 * Depth-first, children are cleared before their parent. A view that is not a ViewGroup fails
	 * the cast, and that is caught so the view is treated as a leaf.
	 */
	private void SetAsNullRecursive(View v) {
		if (v == null) {
			return;
		} else {
			try {
				ViewGroup group = (ViewGroup) v;
				int childCount = group.getChildCount();
				for (int i = 0; i < childCount; i++) {
					View child = group.getChildAt(i);
					SetAsNullRecursive(child);
				}
			} catch (Exception e) {
			}
			SetAsNull(v);
		}
	}

	/**
	 * A view that is not an ImageView fails the cast, and the exception is swallowed, so nothing
	 * happens to it.
	 */
	private void SetAsNull(View v) {
		try {
			ImageView image = (ImageView) v;
			image.setImageDrawable(null);
		} catch (Exception e) {
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean longPress = false;
		// For the Menu key, the first down sets timer. A later repeat more than 200 ms after timer
		// returns true; a sooner repeat resets timer. For example, a repeat at 250 ms gives true,
		// while one at 100 ms resets timer and returns false.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (timer == 0L) {
				timer = System.currentTimeMillis();
			} else {
				long time = System.currentTimeMillis() - timer;
				if (time > LONG_PRESS_TIME) {
					longPress = true;
				} else {
					timer = System.currentTimeMillis();
				}
			}
		} else {
			longPress = super.onKeyDown(keyCode, event);
		}
		return longPress;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			// Resetting to 0 makes the next Menu press start a fresh measurement.
			timer = 0L;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onResume() {
		Log.i("INSIDE>>> ", "onResume()");

		System.gc();
		super.onResume();
	}

	@Override
	protected void onPause() {
		Log.i("INSIDE>>> ", "onPause()");

		super.onPause();

		// Also closed here, so the database is not left open while the activity is paused.
		if (db != null)
			db.close(); // Closing database connection

		System.gc();
	}

	@Override
	// being called before application is destroyed. You can use it to clear
	// resources, caches, etc.
	// Cleanup resources
	protected void onDestroy() {

		Log.i("INSIDE>>> ", "onDestroy()");

		super.onDestroy();

		// Clean up resources after destroy
		
		SetAsNullRecursive(m_contentView);
		
		ICONS_WIDTH = null;
		data = null;
		data_width = null;
		btnBuild = null;
		btnApply = null;
		btnLearn = null;
		animBuild = null;
		animApply = null;
		animLearn = null;
		appPrefs = null;
		m_contentView = null;
		
		System.gc();

	}
}
