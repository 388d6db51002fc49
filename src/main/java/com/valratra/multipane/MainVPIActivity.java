/*
 * Runs the experiment screen: a grid fragment for picking experiments, a landing image, and Build,
 * Apply and Learn buttons that replace the landing image with a paged slider of step images. The
 * current toolkit, experiment and section come from AppPrefs, and each experiment's entries come
 * from JSONParserUtility. A section click records visit flags in the database, stores the section
 * in prefs, refills the shared image lists and rebinds the pager. The pager adapter puts 1, 2 or 4
 * images on a page depending on the selected_configuration string resource, and its page fragments
 * read the static ICONS list, so ICONS must be filled before pages are built. Slide positions for
 * portrait and landscape are kept across recreation through the saved-state bundle.
 */
package com.valratra.multipane;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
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

import com.actionbarsherlock.ActionBarSherlock;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.valratra.CheckOutActivity;
import com.valratra.R;
import com.valratra.entities.Usage;
import com.valratra.utilities.App;
import com.valratra.utilities.AppPrefs;
import com.valratra.utilities.DatabaseHandler;
import com.valratra.utilities.JSONParserUtility;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

@SuppressLint({"NewApi", "ResourceAsColor"})
public class MainVPIActivity extends SherlockFragmentActivity implements GridViewFragment.OnGridItemSelectedListener, ActionBarSherlock.OnMenuItemSelectedListener{
	// An empty section means no button has been chosen, and onCreate then shows the landing page
	// instead of the slider.
	private String curSection = "";
	private String  toolkit;
	private String actualExpName ;
	// Index into the toolkit's experiment list from JSONParserUtility; it stays -1 only until
	// onCreate reads it from prefs.
	private int curExperiment = -1;
	// Asset paths of the step images for the current experiment and section. It is static so the
	// static DemoObjectFragment can read it, and each updateSliderContent call replaces it.
	private static ArrayList<String> ICONS ;
	// Width strings paired by position with ICONS; updateSliderContent parses them into
	// data_width.
	private ArrayList<String> ICONS_WIDTH;
	// The experiment's "name" entry, which is the prefix of the step-list keys such as name#build.
	private String expName ;
	private String landingImage;

	// These lists are passed by reference to the adapter when it is first created, so clearing and
	// refilling them in place is how later sections reach the same adapter.
	private List<String> data = new ArrayList<String>();
	private List<Integer> data_width = new ArrayList<Integer>();

	// These are looked up only when the layout contains btnBuild; startButtonAnimation and
	// toggleButton need them to be set.
	ImageView btnBuild = null;
	ImageView btnApply = null;
	ImageView btnLearn = null;
	Animation animBuild = null;
	Animation animApply = null;
	Animation animLearn = null;

	FragmentManager fm = null;
	FragmentTransaction ft = null;
	Fragment gridFragment = null;
	//Added for app preferences
	AppPrefs appPrefs = new AppPrefs(App.getContext());

	//[START] DB Related
	DatabaseHandler db = null;
	// Each flag becomes 1 once its section is clicked during this activity's life. All three are
	// sent with every insert, so a later Apply click also carries an earlier Build flag.
	int _isBuildVisited = 0;
	int _isApplyVisited = 0;
	int _isLearnVisited = 0;
	//[END] DB Related
	int portSlideIndex = 0;
	int landSlideIndex = 0;

	// An inflated horizontal_swipeview that is never added to the window; onDestroy walks its tree
	// to clear image drawables.
	private ViewGroup m_contentView = null;
	// The selected_configuration resource value. It is static and is read again in onCreate and in
	// the runnable that updateSliderContent posts.
	static   String deviceConfig = null;
	
	// The slider is visible only after a section is chosen; onSaveInstanceState saves slide
	// indexes only in that state.
	LinearLayout sliderParent;
	LinearLayout landingPageParent;
	ViewPager mViewPager;
	// Created once by the first updateSliderContent call and reused after that.
	DemoCollectionPagerAdapter mDemoCollectionPagerAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_articles);
		// The keys are the constants declared near onSaveInstanceState; without a bundle both
		// indexes stay 0.
		if (savedInstanceState != null){
			portSlideIndex = savedInstanceState.getInt(PORT_SLIDE_INDEX);
			landSlideIndex = savedInstanceState.getInt(LAND_SLIDE_INDEX);
		}
		//[START] DB Related
		//Database Usage Handler
		db = new DatabaseHandler(this); 
		//[END] DB Related

		sliderParent = (LinearLayout)findViewById(R.id.sliderParent);
		landingPageParent = (LinearLayout)findViewById(R.id.landingPageParent);

		toolkit = appPrefs.getToolkitName();
		curExperiment = appPrefs.getCurExperiment();
		curSection = appPrefs.getCurSection();

		Log.i("INSIDE >>>", "##### Preferences Details #####");
		Log.i("INSIDE >>>" , "toolkit >>" + toolkit );
		Log.i("INSIDE >>>" , "curExp >>" + curExperiment );
		Log.i("INSIDE >>>" , "curSectiont >>" + curSection );
		
		deviceConfig = App.getContext().getResources().getString(R.string.selected_configuration);
		Log.i("deviceConfig >>>" , deviceConfig );

		fm = getSupportFragmentManager();
		gridFragment = fm.findFragmentById(R.id.grid_fragment);
		
		// In the two portrait configurations the grid fragment is hidden and the second panel gets
		// layout weight 3.0f. In every other configuration the grid is shown again if a previous
		// transaction left it hidden.
		if(deviceConfig.equalsIgnoreCase("multipane_large_port")|| deviceConfig.equalsIgnoreCase("multipane_xlarge_port")) {
			
			fm = getSupportFragmentManager();
			gridFragment = fm.findFragmentById(R.id.grid_fragment);
			ft = getSupportFragmentManager().beginTransaction();
			ft.hide(gridFragment);
			ft.commit();
			LinearLayout secondPanel = (LinearLayout)findViewById(R.id.secondPanel);
			secondPanel.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT, 3.0f);
			secondPanel.setLayoutParams(param);
		}else{
			if(gridFragment.isHidden()){
				ft = getSupportFragmentManager().beginTransaction();
				ft.show(gridFragment);
				ft.commit();
			}
			LinearLayout secondPanel = (LinearLayout)findViewById(R.id.secondPanel);
			secondPanel.setVisibility(View.VISIBLE);
		}


		// All section and slider setup depends on the layout having the buttons. Without them the
		// activity only sets up the panels.
		if (findViewById(R.id.btnBuild) != null) {
			ViewGroup mainView  = (ViewGroup)LayoutInflater.from(this).inflate(R.layout.horizontal_swipeview, null);
			m_contentView=mainView;

			btnBuild = ((ImageView)findViewById(R.id.btnBuild));
			btnApply = ((ImageView)findViewById(R.id.btnApply));
			btnLearn = ((ImageView)findViewById(R.id.btnLearn));


			// This must follow the three lookups, because it starts an animation on each button
			// field.
			startButtonAnimation();

			btnBuild.setOnClickListener(new MyImageClickListener());
			btnApply.setOnClickListener(new MyImageClickListener());
			btnLearn.setOnClickListener(new MyImageClickListener());


			// getData must run before getExperimentList. cacheSlider repeats the same three
			// lookups when another experiment is picked.
			JSONParserUtility.getData(this);
			expName = JSONParserUtility.getExperimentList(toolkit).get(curExperiment).get("name");
			actualExpName =  JSONParserUtility.getExperimentList(toolkit).get(curExperiment).get("actualname");
			landingImage = JSONParserUtility.getExperimentList(toolkit).get(curExperiment).get("landing_image");
			Log.i("landingImage Path >>>", landingImage);


			setUpActionBar();

			// With no stored section the landing image is decoded toward a 900 by 900 target.
			// Otherwise the stored section's slider is rebuilt, and its posted runnable moves to
			// the restored page.
			if (curSection.equalsIgnoreCase("")){
				showLayout(true);
				ImageView ivLanding = (ImageView) findViewById(R.id.imgLanding);

				Bitmap bitmap = decodeSampledBitmapFromAssets(landingImage, 900, 900);
				ivLanding.setImageBitmap(bitmap);

			}else{
				showLayout(false);
				updateSliderContent(curExperiment,curSection);

			}
		}
	}

	//For CLick events for Build, Apply, and Learn when clicked
	private class MyImageClickListener implements View.OnClickListener {
		/**
		 * Handles all three section buttons. Each click resets both slide indexes so the new
		 * section opens on its first page, records the visit, and rebuilds the slider. It then
		 * restarts the bounce animations and plays the click sound.
		 */
		@Override
		public void onClick(View v) {
			ImageView iv = (ImageView)v;

			// The fields are refreshed from the layout before use, because onDestroy sets them to
			// null.
			btnBuild = ((ImageView)findViewById(R.id.btnBuild));
			btnApply = ((ImageView)findViewById(R.id.btnApply));
			btnLearn = ((ImageView)findViewById(R.id.btnLearn));

			landSlideIndex = 0;
			portSlideIndex = 0;
			
			switch(v.getId()) {
			case R.id.btnBuild:
				iv.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.image_click));
				updateDB(toolkit, actualExpName , "build");
				updateSliderContent(curExperiment,"build");


				break;

			case R.id.btnApply:
				iv.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.image_click));
				updateDB(toolkit, actualExpName , "apply");
				updateSliderContent(curExperiment,"apply");

				break;

			case R.id.btnLearn:
				iv.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.image_click));
				updateDB(toolkit, actualExpName , "learn");
				updateSliderContent(curExperiment,"learn");
				break;

			}
			startButtonAnimation();

			//Playing Button Click Sound
			MediaPlayer mp = MediaPlayer.create(MainVPIActivity.this, R.raw.button);
			mp.start();
			//Called when the media player is done playing the file.
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release(); 
				}
			});

		}
	}


	//Code for switching Build/Apply/Learn buttons
	private void toggleButton(String section){
		// Shows the pressed drawable only for the matching section, ignoring case. Any other
		// string, such as the empty one from cacheSlider, sets all three buttons to their
		// defaults.
		if (section.equalsIgnoreCase("build")){
			btnBuild.setImageResource(R.drawable.ic_build_pressed);
			btnApply.setImageResource(R.drawable.ic_apply_default);
			btnLearn.setImageResource(R.drawable.ic_learn_default);
		}else if (section.equalsIgnoreCase("apply")){
			btnBuild.setImageResource(R.drawable.ic_build_default);
			btnApply.setImageResource(R.drawable.ic_apply_pressed);
			btnLearn.setImageResource(R.drawable.ic_learn_default);
		}else if (section.equalsIgnoreCase("learn")){
			btnBuild.setImageResource(R.drawable.ic_build_default);
			btnApply.setImageResource(R.drawable.ic_apply_default);
			btnLearn.setImageResource(R.drawable.ic_learn_pressed);
		}else{
			btnBuild.setImageResource(R.drawable.ic_build_default);
			btnApply.setImageResource(R.drawable.ic_apply_default);
			btnLearn.setImageResource(R.drawable.ic_learn_default);
		}
	}
	
	// true shows the landing page and hides the slider; false does the reverse, so only one of
	// them is visible.
	private void showLayout(boolean show){
		if (show){
			Log.i("INSIDE >>>", "status >> showLayout(true)");
			landingPageParent.setVisibility(View.VISIBLE);
			sliderParent.setVisibility(View.GONE);
		}else{
			Log.i("INSIDE >>>", "status >> showLayout(false)");
			landingPageParent.setVisibility(View.GONE);
			sliderParent.setVisibility(View.VISIBLE);
		}
	}

	//Code for Updating the slider content
	private void updateSliderContent(int curExperiment, String section){
		Log.i("INSIDE >>>", "updateSliderContent()");

		// The lists are cleared in place rather than replaced, because the existing adapter holds
		// these same list objects.
		data.clear();
		data_width.clear();


		//[START] Adjusting the slider position
		showLayout(false);
		//[END] Adjusting the slider position


		//Editing the preferences
		if(appPrefs == null ) {
			appPrefs = new AppPrefs(App.getContext());
		} 
		// Storing the section and experiment lets onCreate reopen the same slider after a restart.
		appPrefs.setCurSection(section);
		appPrefs.setCurExperiment(curExperiment);

		toggleButton(section);
		// With an expName of X and the build section, the keys are X#build and X#build#width.
		String stepListKey = expName + "#" + section ;
		String stepWidthListKey = expName + "#" + section + "#width" ;
		ICONS  = JSONParserUtility.getStepList(stepListKey);
		ICONS_WIDTH =  JSONParserUtility.getStepWidthList(stepWidthListKey);


		// The images are copied in order; because step is below ICONS.size() the modulo leaves it
		// unchanged. The width index wraps when the width list is shorter: 5 icons with 3 widths
		// use widths 0, 1, 2, 0, 1.
		for(int step = 0; step < ICONS.size() ; step++){
			data.add(ICONS.get(step % ICONS.size()));
			data_width.add(Integer.valueOf(ICONS_WIDTH.get(step % ICONS_WIDTH.size())));
		}


		if(mDemoCollectionPagerAdapter == null){
			Log.i("INSIDE >>>", "mDemoCollectionPagerAdapter == null");
			mDemoCollectionPagerAdapter = new DemoCollectionPagerAdapter(getSupportFragmentManager(),data,data_width);
		}else
			Log.i("INSIDE >>>", "mDemoCollectionPagerAdapter != null");
		mViewPager = (ViewPager) findViewById(R.id.pager);
		// Setting the adapter again and notifying it makes the pager count its pages again from
		// the refilled lists. Any exception here is only printed.
		mViewPager.setAdapter(mDemoCollectionPagerAdapter);

		try {
			mViewPager.getAdapter().notifyDataSetChanged();

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Posting delays the page change until after the current pass, once the new adapter is in
		// place. Portrait configurations restore portSlideIndex and the others restore
		// landSlideIndex, falling back to page 0 if setting the page throws.
		Handler handler = new Handler();

		handler.post(new Runnable() {


			@Override
			public void run() {
				deviceConfig = App.getContext().getResources().getString(R.string.selected_configuration);
				
				if(deviceConfig.equalsIgnoreCase("multipane_large_port")||deviceConfig.equalsIgnoreCase("multipane_xlarge_port") ) {
					try{
						Log.i("INSIDE >>>" , "port -- getCurrentItem() >>>" + String.valueOf(portSlideIndex));
						mViewPager.setCurrentItem(portSlideIndex, true);
					}catch(Exception e){
						mViewPager.setCurrentItem(0, true);
					}
				}else {
					try{
						Log.i("INSIDE >>>" , "land -- getCurrentItem() >>>" + String.valueOf(landSlideIndex));
						mViewPager.setCurrentItem(landSlideIndex, true);
					}catch(Exception e){
						mViewPager.setCurrentItem(0, true);
					}
				}

			}
		});


		//Adding Indicator Circle Below
		CirclePageIndicator cpi = (CirclePageIndicator) findViewById(R.id.indicator);
		// The circle indicator is rebound to the pager on each rebuild, starting at page 0.
		cpi.setViewPager(mViewPager, 0);

	}


	private void setUpActionBar(){
		getSupportActionBar().setIcon(R.drawable.ic_abs_home);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_abs_bg));
		// A toolkit of "alpha" in any case gets the ALPHA prefix, and every other toolkit gets
		// BETA; cacheSlider repeats this when the experiment changes.
		if (toolkit.equalsIgnoreCase("alpha")){
			getSupportActionBar().setTitle(" ALPHA - " + actualExpName);
		}else{
			getSupportActionBar().setTitle(" BETA - " + actualExpName);
		}

	}


	private void startButtonAnimation(){
		// Fresh bounce animations are loaded on each call, one per button.
		Animation animBuild = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce_build);
		Animation animApply = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce_apply);
		Animation animLearn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce_learn);

		btnBuild.startAnimation(animBuild);
		btnApply.startAnimation(animApply);
		btnLearn.startAnimation(animLearn);
	}

	// Sets the flag for the clicked section, then passes a Usage holding all three flags, together
	// with the section name, to insertOrUpdateUsage. It then reads every usage row and logs it,
	// and closes the handler; the same handler object is used again on later clicks.
	private void updateDB(String toolkit, String actualExpName, String section){
		//Update DB and create a new entry
		if (section.equalsIgnoreCase("build")){
			_isBuildVisited = 1;
		}else if (section.equalsIgnoreCase("apply")){
			_isApplyVisited = 1;
		}else if (section.equalsIgnoreCase("learn")){
			_isLearnVisited = 1;
		}
		//[START] DB Related-add a usage
		Log.d("Insert: ", "Inserting ..");
		db.insertOrUpdateUsage(new Usage(toolkit, actualExpName, _isBuildVisited, _isApplyVisited, _isLearnVisited), section);


		//[START]Sample usage - To draw the entries in the DB
		// Reading all usages
		Log.d("Reading: ", "Reading all usages..");
		List<Usage> usages = db.getAllUsages();
		String usageStr = "";

		// usageStr collects one comma-separated line per row (kit, experiment, three flags), while
		// each row is also logged in a longer labelled form.
		if (usages.size() > 0){
			for (Usage cn : usages ) { 
				//This can be used to print to the file which can be used as csv
				usageStr += cn.getKitName()+","+ cn.getExpName()+","+String.valueOf(cn.getBuildVisited()) + 
						"," +String.valueOf(cn.getApplyVisited()) + "," +String.valueOf(cn.getLearnVisited()) + "\n" ;
				String log = "Id: "+cn.getID()+" ,Kit Name: " + cn.getKitName() + " ,Exp Name: " + 
						cn.getExpName()+ " ,Build Count: " +String.valueOf(cn.getBuildVisited()) + 
						" ,Apply Count: " +String.valueOf(cn.getApplyVisited()) + " ,Learn Count: " +String.valueOf(cn.getLearnVisited()) ; 

				// Writing usages to log
				Log.d("DB Status>>>: ", " DB >>> " + log);

			}
		}else{
			Log.d("DB Status>>>: ", " DB >>> empty" );
		}


		db.close();

		//[END] Sample usage - To draw the entries in the DB
	}


	//Menu Messages
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Home goes to onBackPressed and checkout opens CheckOutActivity; both return true, and
		// any other item is passed to the superclass.
		switch(item.getItemId())
		{

		case  android.R.id.home: 
			onBackPressed();

			break;

		case R.id.checkout:
			//Go to Check-out Page
			Intent i = new Intent(this, CheckOutActivity.class);
			startActivity(i);

			break;

		default:
			return super.onOptionsItemSelected(item);
		}
		return true;


	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu items for use in the action bar
		getSupportMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

	}


	// Catching menu key long press
	private static  long timer = 0;
	// Milliseconds a menu key must stay held, measured across repeated key-down events, before the
	// press is consumed.
	private static final long LONG_PRESS_TIME = 200;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) { 
		boolean returnVal = false; 

		if(keyCode == KeyEvent.KEYCODE_MENU) {
			if (timer == 0) {
				timer = System.currentTimeMillis();       	
			} else {
				if ((System.currentTimeMillis()-timer) > LONG_PRESS_TIME ){
					returnVal = true;  // here is long press() happening
				} else {
					timer = System.currentTimeMillis();
				}  
			}  
		} else {
			returnVal = super.onKeyDown(keyCode, msg);
		}

		return returnVal;

	}


	@Override
	public boolean onKeyUp(int keyCode, KeyEvent msg) { 
		// Releasing the menu key clears the static timer so the next press starts timing again.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			timer = 0;
		}

		return super.onKeyUp(keyCode, msg); 
	} 


	//Code to reduce the size of the image and also to read/load a file from assets folder
	public static Bitmap decodeSampledBitmapFromAssets(String path, int reqWidth, int reqHeight) {

		// Decodes in two passes. The first pass, with inJustDecodeBounds, only fills
		// options.outWidth and outHeight; the asset is then opened again for the real decode,
		// because the first stream has been read and closed. Any exception is printed, and the
		// method then returns null.
		Bitmap bm = null;

		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;

		AssetManager assetManager = App.getContext().getAssets();

		InputStream istr;
		try {
			istr = assetManager.open(path);
			bm = BitmapFactory.decodeStream(istr, null, options);
			istr.close();
		} catch (Exception e) {
			e.printStackTrace();
		}


		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		options.inPurgeable = true;
		options.inInputShareable= true;


		try {
			istr = assetManager.open(path);
			bm = BitmapFactory.decodeStream(istr, null, options);
			istr.close();
		} catch (Exception e) {
			e.printStackTrace();
		}


		return bm;
	}


	// Returns 1 unless one of the sides is larger than requested. Otherwise it divides the shorter
	// side by its own requested size and rounds. For a 1800 by 1200 image and a 900 by 900 request
	// it gives round(1200/900) = 1; for 2400 by 3600 it gives round(2400/900) = 3.
	public static int calculateInSampleSize(BitmapFactory.Options options,int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			// Choose the smallest ratio as inSampleSize value, this will guarantee a final image with both dimensions larger than or equal to the
			// requested height and width.

			if(width>height)
				inSampleSize = Math.round((float) height / (float) reqHeight);
			else
				inSampleSize = Math.round((float) width / (float) reqWidth);
		}
		return inSampleSize;
	}


	/** 
	 * This method is to remove ImageViews from the memory
	 *  It checks for ImageView from the deepest level 
	 */
	private void SetAsNullRecursive(View view)
	{
		// Clears images depth first, children before their parent. A view that is not a ViewGroup
		// throws ClassCastException at the cast; the empty catch swallows it, so the view goes
		// straight to SetAsNull.
		if(view == null)
			return;

		try{
			ViewGroup myview = (ViewGroup)view;

			int len = myview.getChildCount();

			for(int i=0; i<len; i++)
			{
				View v=myview.getChildAt(i);
				SetAsNullRecursive(v);

			}

		}
		catch(Exception e)
		{

		}

		SetAsNull(view);
	}

	/** 
	 * This method is to remove ImageViews from the memory
	 */
	private void SetAsNull(View view)
	{
		// Only ImageViews lose their drawable; the cast fails for any other view, and the
		// exception is swallowed.
		try{
			ImageView image = (ImageView) view;
			image.setImageDrawable(null);
		}
		catch(Exception e)
		{

		}
	}

	@Override
	protected void onResume() {
		Log.i("INSIDE>>> ", "onResume()");
		// System.gc only asks the runtime for a collection; the lifecycle call goes on either way.
		System.gc();
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();

		// The handler is closed whenever the activity pauses; updateDB uses the same object again
		// after a resume.
		if (db!=null){
			db.close();
		}

		System.gc();

	}




	@Override
	protected void onDestroy() {
		Log.i("INSIDE>>> ", "onDestroy()");

		super.onDestroy();

		// Clears images in the detached swipe-view tree, then drops the activity's references to
		// lists, buttons and animations.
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
		m_contentView = null;

		System.gc();
	}


	// Pages over the activity's data lists by reference. The page count depends on the
	// configuration string that was read when this adapter was built.
	public static class DemoCollectionPagerAdapter extends FragmentStatePagerAdapter {

		List<String> data;

		List<Integer> data_width;
		public DemoCollectionPagerAdapter(FragmentManager fm, List<String> data,List<Integer> data_width) {
			super(fm);
			this.data = data;
			this.data_width = data_width;
		}
		/**
		 * This runs as a field initializer, before the constructor body, so the value is fixed for
		 * the adapter's lifetime. onSaveInstanceState reads it for that reason.
		 */
		String  deviceConfig = App.getContext().getResources().getString(R.string.selected_configuration);
		@Override
		public Fragment getItem(int i) {
			Log.i("INSIDE>>> ", "DemoCollectionPagerAdapter -- getItem(i) -- " + String.valueOf(i));
			Fragment fragment = new DemoObjectFragment();
			Bundle args = new Bundle();
			args.putInt(DemoObjectFragment.ARG_OBJECT, i);
			fragment.setArguments(args);

			return fragment;
		}

		@Override
		public int getCount() {
			// Pages are ceil(size/2) for multipane_large_port and multipane_xlarge_land,
			// ceil(size/4) for multipane_xlarge_port, and one per image otherwise. For 7 images
			// that is 4, 2 or 7 pages; an empty list gives 0.
			if (deviceConfig.equalsIgnoreCase("multipane_large_port") || deviceConfig.equalsIgnoreCase("multipane_xlarge_land")){
				return data.size()%2 == 0 ? data.size()/2 : (data.size()/2) + 1 ;
			}else if (deviceConfig.equalsIgnoreCase("multipane_xlarge_port")){
				return data.size()%4 == 0 ? data.size()/4 : (data.size()/4) + 1 ;
			}else{
				return data.size();
			}

		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Uses the same page arithmetic as getCount, so 7 images at position 0 in a
			// two-per-page configuration reads "Slide 1 of 4".
			if (deviceConfig.equalsIgnoreCase("multipane_large_port") || deviceConfig.equalsIgnoreCase("multipane_xlarge_land")){
				return data.size()%2 == 0 ? "Slide "+String.valueOf(position+1)+" of "+String.valueOf(data.size()/2) : "Slide "+String.valueOf(position+1)+" of "+String.valueOf(data.size()/2 + 1);
			}else if (deviceConfig.equalsIgnoreCase("multipane_xlarge_port")){
				return data.size()%4 == 0 ? "Slide "+String.valueOf(position+1)+" of "+String.valueOf(data.size()/4) : "Slide "+String.valueOf(position+1)+" of "+String.valueOf(data.size()/4 + 1);
			}else{
				return "Slide "+String.valueOf(position+1)+" of "+String.valueOf(data.size());
			}
		}
	}

	// Instances of this class are fragments representing a single
	// object in our collection.
	public static class DemoObjectFragment extends Fragment{


		/**
		 * Read when each fragment instance is created, so it follows the configuration that is
		 * current at that moment.
		 */
		String  deviceConfig = App.getContext().getResources().getString(R.string.selected_configuration);

		/**
		 * Bundle key for the page position set by getItem.
		 */
		public static final String ARG_OBJECT = "object";

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			// The last two arguments ensure LayoutParams are inflated
			// properly.
			View rootView = inflater.inflate(R.layout.fragment_collection_object, container,false);

			Bundle args = getArguments();

			int index = 0;

			Log.i("INSIDE >>>", "DemoObjectFragment -- onCreateView() BEFORE initializing index" );
			Log.i("INSIDE >>>", "args.getInt(ARG_OBJECT) -- " + args.getInt(ARG_OBJECT) );
			Log.i("INSIDE >>>", "ICONS.size() -- " + String.valueOf(ICONS.size()));
			// The position wraps by the size of the static ICONS list, so ICONS must be filled
			// first, and an empty list makes the modulo throw ArithmeticException. A position
			// below the size is unchanged: 3 with 7 icons stays 3.
			index = args.getInt(ARG_OBJECT) % ICONS.size();


			Log.i("INSIDE >>>", "AFTER initializing index -- " + String.valueOf(index) );

			// Two-image pages show items index*2 and index*2+1. If index*2 is out of range, the
			// index is halved: with 7 icons, index 5 probes 10, becomes 2, and shows items 4 and
			// 5.
			if (deviceConfig.equalsIgnoreCase("multipane_large_port") || deviceConfig.equalsIgnoreCase("multipane_xlarge_land")){

				try {
					ICONS.get(index*2);
				} catch (Exception e1) {
					index=index/2;

				}
				Log.i("INSIDE >>>", "AFTER index -- " + String.valueOf(index) );

				// Each branch looks up different view ids (android icon1 and icon2 here, app icon1
				// to icon4 below, android icon for single pages), so each configuration's
				// fragment_collection_object layout must contain them.
				ImageView iv1 = ((ImageView) rootView.findViewById(android.R.id.icon1));
				WeakReference<ImageView> imageViewReference1 = new WeakReference<ImageView>(iv1);
				Bitmap bitmap1 = decodeSampledBitmapFromAssets(ICONS.get(index*2), 900, 900);
				// The view was just found, so the weak reference still holds it; a null bitmap
				// from a failed decode leaves the view unchanged.
				if (imageViewReference1 != null && bitmap1 != null) {
					final ImageView imageView1 = imageViewReference1.get();
					if (imageView1 != null) {
						imageView1.setImageBitmap(bitmap1);
					}
				}

				String img2Path = null;
				try{
					// On the last page of an odd count, such as page 3 of 7 icons, item 7 is out
					// of range, so the path stays null and the second image is left unset.
					img2Path = ICONS.get(index*2 + 1);
				}catch (Exception e){
					e.printStackTrace();
				}

				ImageView iv2 = ((ImageView) rootView.findViewById(android.R.id.icon2));
				WeakReference<ImageView> imageViewReference2 = new WeakReference<ImageView>(iv2);
				Bitmap bitmap2 = decodeSampledBitmapFromAssets(img2Path, 900, 900);
				if (imageViewReference2 != null && bitmap2 != null) {
					final ImageView imageView2 = imageViewReference2.get();
					if (imageView2 != null) {
						imageView2.setImageBitmap(bitmap2);
					}
				}
			}
			else if (deviceConfig.equalsIgnoreCase("multipane_xlarge_port")){
				// Four-image pages show items index*4 to index*4+3, with the same halving-style
				// fallback dividing by 4. With 10 icons, page 2 shows items 8 and 9 and leaves the
				// last two views unset.
				try {
					ICONS.get(index*4);
				} catch (Exception e1) {
					index=index/4;

				}
				Log.i("INSIDE >>>", "AFTER index -- " + String.valueOf(index) );

				ImageView iv1 = ((ImageView) rootView.findViewById(R.id.icon1));
				WeakReference<ImageView> imageViewReference1 = new WeakReference<ImageView>(iv1);
				Bitmap bitmap1 = decodeSampledBitmapFromAssets(ICONS.get(index*4), 900, 900);
				if (imageViewReference1 != null && bitmap1 != null) {
					final ImageView imageView1 = imageViewReference1.get();
					if (imageView1 != null) {
						imageView1.setImageBitmap(bitmap1);
					}
				}

				//Missing images (count not a multiple of 4) leave the path null
				String img2Path = null;
				try{
					img2Path = ICONS.get(index*4 + 1);
				}catch (Exception e){
					e.printStackTrace();
				}

				ImageView iv2 = ((ImageView) rootView.findViewById(R.id.icon2));
				WeakReference<ImageView> imageViewReference2 = new WeakReference<ImageView>(iv2);
				Bitmap bitmap2 = decodeSampledBitmapFromAssets(img2Path, 900, 900);
				if (imageViewReference2 != null && bitmap2 != null) {
					final ImageView imageView2 = imageViewReference2.get();
					if (imageView2 != null) {
						imageView2.setImageBitmap(bitmap2);
					}
				}



				String img3Path = null;
				try{
					img3Path = ICONS.get(index*4 + 2);
				}catch (Exception e){
					e.printStackTrace();
				}


				ImageView iv3 = ((ImageView) rootView.findViewById(R.id.icon3));
				WeakReference<ImageView> imageViewReference3 = new WeakReference<ImageView>(iv3);
				Bitmap bitmap3 = decodeSampledBitmapFromAssets(img3Path, 900, 900);
				if (imageViewReference3 != null && bitmap3 != null) {
					final ImageView imageView3 = imageViewReference3.get();
					if (imageView3 != null) {
						imageView3.setImageBitmap(bitmap3);
					}
				}


				String img4Path = null;
				try{
					img4Path = ICONS.get(index*4 + 3);
				}catch (Exception e){
					e.printStackTrace();
				}

				ImageView iv4 = ((ImageView) rootView.findViewById(R.id.icon4));
				WeakReference<ImageView> imageViewReference4 = new WeakReference<ImageView>(iv4);
				Bitmap bitmap4 = decodeSampledBitmapFromAssets(img4Path, 900, 900);
				if (imageViewReference4 != null && bitmap4 != null) {
					final ImageView imageView4 = imageViewReference4.get();
					if (imageView4 != null) {
						imageView4.setImageBitmap(bitmap4);
					}
				}

			}else{

				// Single-image pages show ICONS at the wrapped position directly.
				Log.i("INSIDE >>>", "index -- " + String.valueOf(index) );

				ImageView iv1 = ((ImageView) rootView.findViewById(android.R.id.icon));
				WeakReference<ImageView> imageViewReference = new WeakReference<ImageView>(iv1);
				Bitmap bitmap = decodeSampledBitmapFromAssets(ICONS.get(index), 900, 900);
				if (imageViewReference != null && bitmap != null) {
					final ImageView imageView = imageViewReference.get();
					if (imageView != null) {
						imageView.setImageBitmap(bitmap);
					}
				}
			}

			return rootView;
		}
	}


	// Decodes an asset off the main thread in doInBackground and sets the result in onPostExecute,
	// but only if the ImageView is still reachable and the bitmap is not null.
	class BitmapWorkerTask extends AsyncTask<String, Void, Bitmap> {
		private final WeakReference<ImageView> imageViewReference;
		public BitmapWorkerTask(ImageView imageView) {
			// Use a WeakReference to ensure the ImageView can be garbage collected
			imageViewReference = new WeakReference<ImageView>(imageView);
		}

		// Decode image in background.
		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap bitmap = decodeSampledBitmapFromAssets(params[0], 900, 900);
			return bitmap;
		}

		// Once complete, see if ImageView is still around and set bitmap.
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


	@Override
	public void onExperimentSelected(int position) {
		cacheSlider(position);
	}


	// Stores the new experiment with an empty section, so a restart opens its landing page, and
	// clears the in-memory section.
	private void cacheSlider(int position){
		appPrefs.setIsExpSelected(true);
		appPrefs.setCurExperiment(position);
		appPrefs.setCurSection("");

		landSlideIndex = 0;
		landSlideIndex = 0;

		curExperiment = position;
		curSection = "";


		try {
			// Detaching the adapter removes the old experiment's slides from the pager; any
			// exception is only printed.
			mViewPager.setAdapter(null);
			mViewPager.getAdapter().notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}


		// Reloads the chosen experiment's name, display name and landing image, just as onCreate
		// does.
		JSONParserUtility.getData(this);
		expName = JSONParserUtility.getExperimentList(toolkit).get(curExperiment).get("name"); 
		actualExpName =  JSONParserUtility.getExperimentList(toolkit).get(curExperiment).get("actualname");
		landingImage = JSONParserUtility.getExperimentList(toolkit).get(curExperiment).get("landing_image");
		Log.i("landingImage Path >>>", landingImage);

		//Re-setting the action bar title
		if (toolkit.equalsIgnoreCase("alpha")){
			getSupportActionBar().setTitle(" ALPHA - " + actualExpName);
		}else{
			getSupportActionBar().setTitle(" BETA - " + actualExpName);
		}

		toggleButton(""); //Untoggles all buttons


		// In the two portrait configurations the grid is hidden again after a pick, giving the
		// second panel its 3.0f weight. In other configurations the grid stays visible.
		if(deviceConfig.equalsIgnoreCase("multipane_large_port")|| deviceConfig.equalsIgnoreCase("multipane_xlarge_port"))
		{
			fm = getSupportFragmentManager();
			gridFragment = fm.findFragmentById(R.id.grid_fragment);
			ft=getSupportFragmentManager().beginTransaction();

			ft.hide(gridFragment);
			ft.commit();

			LinearLayout secondPanel = (LinearLayout)findViewById(R.id.secondPanel);
			secondPanel.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT, 3.0f);
			secondPanel.setLayoutParams(param);
		}

		ImageView ivLanding = (ImageView) findViewById(R.id.imgLanding);

		
		// The landing page replaces the slider until a section button is clicked.
		showLayout(true);
		
		Bitmap bitmap = decodeSampledBitmapFromAssets(landingImage, 900, 900);
		ivLanding.setImageBitmap(bitmap);

	}

	// Bundle keys written by onSaveInstanceState and read back in onCreate.
	private static final String LAND_SLIDE_INDEX = "landSlideIndex";
	private static final String PORT_SLIDE_INDEX = "portSlideIndex";


	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.v("INSIDE >>>", "onSaveInstanceState()");

		// Indexes are saved only while the slider is showing; from the landing page nothing is
		// saved, and onCreate keeps both at 0.
		if (sliderParent.getVisibility()==View.VISIBLE){
			int curIndex = mViewPager.getCurrentItem();
			Log.i("BEFORE curIndex", "onPause() -- curIndex>> " + String.valueOf(curIndex));

			// The current page belongs to the configuration the adapter counted its pages for.
			// During a turn the resources already hold the new one.
			String deviceConfig = mDemoCollectionPagerAdapter.deviceConfig;
			// In the land configurations the current page becomes landSlideIndex, and half of it
			// rounded down becomes portSlideIndex. For example, page 5 gives 2.
			if (deviceConfig.equalsIgnoreCase("multipane_large_land")){
				Log.i("deviceConfig", "onPause() -- deviceConfig large landscape");
				landSlideIndex = curIndex;

				if (curIndex%2==0){
					portSlideIndex = curIndex/2;
				}else{
					portSlideIndex = (curIndex-1)/2;
				}
			}else if(deviceConfig.equalsIgnoreCase("multipane_large_port")){
				Log.i("deviceConfig", "onPause() -- deviceConfig large Portrait");
				portSlideIndex = curIndex;
				// In the port configurations landSlideIndex is kept when it already maps to this
				// page, either as curIndex*2 or curIndex*2+1. Otherwise it becomes curIndex*2. For
				// example, page 3 keeps 7 but turns 2 into 6. Page 0 never changes it.
				if (curIndex > 0 && (landSlideIndex != curIndex*2 && landSlideIndex != (curIndex*2+1))){
					landSlideIndex = curIndex*2;
				}
			}

			// The xlarge configurations use the same mapping in a second chain; only one of the
			// four names can match. For example, in multipane_xlarge_port page 3 with
			// landSlideIndex 2 saves 6.
			if (deviceConfig.equalsIgnoreCase("multipane_xlarge_land")){
				Log.i("deviceConfig", "onPause() -- deviceConfig xlarge landscape");
				landSlideIndex = curIndex;
				if (curIndex%2==0){
					portSlideIndex = curIndex/2;
				}else{
					portSlideIndex = (curIndex-1)/2;
				}

			}else if(deviceConfig.equalsIgnoreCase("multipane_xlarge_port")){
				Log.i("deviceConfig", "onPause() -- deviceConfig xlarge Portrait");
				portSlideIndex = curIndex;
				if (curIndex > 0 && (landSlideIndex != curIndex*2 && landSlideIndex != (curIndex*2+1))){
					landSlideIndex = curIndex*2;
				}
			}

			// Both values are always written here, and updateSliderContent's posted runnable picks
			// one of them according to the configuration.
			outState.putInt(PORT_SLIDE_INDEX, portSlideIndex);
			outState.putInt(LAND_SLIDE_INDEX, landSlideIndex);


			Log.i("AFTER curIndex", "onPause() -- LAND curIndex>> " + String.valueOf(landSlideIndex));
			Log.i("AFTER curIndex", "onPause() -- PORT curIndex>> " + String.valueOf(portSlideIndex));
		}
	}


	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Only delegates; the saved indexes are read in onCreate instead.
		super.onRestoreInstanceState(savedInstanceState);
	}




}
