/*
 * Shows a product choice screen: an animated image, two images that choose a toolkit, and a demo
 * link. On create and on every resume it resets the AppPrefs experiment state to not selected,
 * experiment -1 and section "build". Tapping either image stores "alpha" or "beta" as the toolkit
 * name, opens GridViewActivity and finishes this activity. The demo image opens the demourl string
 * only when ConnectionDetector reports a connection, and otherwise shows its network notice.
 */
package com.valratra;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.valratra.grid.GridViewActivity;
import com.valratra.utilities.App;
import com.valratra.utilities.AppPrefs;
import com.valratra.utilities.ConnectionDetector;

public class ProductSelectionActivity extends Activity {

	private static final String LOG_TAG = "ProdcutSelectionActivity";
	private static final long LONG_PRESS_TIME = 200;
	/**
	 * Static and shared across instances; 0 means no menu-key press is being timed, as in
	 * MyProfile.
	 */
	private static long timer = 0;
	ImageView iv_Alpha = null;
	ImageView iv_Beta = null;
	ImageView iv_Plane = null;
	ImageView watch_demo = null;
	String deviceConfig = null;
	Animation anim = null;
	ConnectionDetector internet = null;
	private ViewGroup m_contentView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		ViewGroup mainView = (ViewGroup) LayoutInflater.from(this).inflate(
				R.layout.product_selection, null);
		// Kept so onDestroy can drop the reference to the inflated view tree.
		m_contentView = mainView;
		setContentView(m_contentView);

		iv_Plane = (ImageView) findViewById(R.id.imgAnimate);

		anim = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.translate_iv);
		
		// All callbacks are empty, so here the animation only plays and its end starts nothing.
		anim.setAnimationListener(new Animation.AnimationListener(){
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				
			}

			
		});
		

		iv_Plane.startAnimation(anim);

		Log.i(LOG_TAG, "Inside >>> onCreate() with commended mainview");

		internet = new ConnectionDetector(this);

		deviceConfig = getResources().getString(R.string.selected_configuration);
		Log.i(LOG_TAG, "Device Configuration >>> " + deviceConfig);

		// Final so the click listeners below can capture it.
		final AppPrefs appPrefs = new AppPrefs(App.getContext());

		appPrefs.setIsExpSelected(false);
		appPrefs.setCurExperiment(-1);
		appPrefs.setCurSection("build");
		
		iv_Alpha = (ImageView) findViewById(R.id.btnAlpha);

		iv_Beta = (ImageView) findViewById(R.id.btnBeta);

		watch_demo = (ImageView) findViewById(R.id.watch_demo);
		watch_demo.setOnClickListener(new WatchDemo());

		if (findViewById(R.id.imgAnimate) != null) {
			iv_Plane = (ImageView) findViewById(R.id.imgAnimate);
		}

		iv_Alpha.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				appPrefs.setToolkitName("alpha");
				
				Intent i = new Intent(ProductSelectionActivity.this,
						GridViewActivity.class);
				
				startActivity(i);
				// Finishing removes this screen from the back stack, so Back from the grid does
				// not return here.
				finish();
			}
		});

		iv_Beta.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				appPrefs.setToolkitName("beta");
				
				Intent i = new Intent(ProductSelectionActivity.this,
						GridViewActivity.class);
				
				startActivity(i);
				finish();
			}
		});

	}

	/**
	 * Same menu-key timing as MyProfile: a down event more than 200 ms after the stored stamp is
	 * consumed, an earlier one restamps and returns false.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (timer == 0) {
				timer = System.currentTimeMillis();
			} else {
				if ((System.currentTimeMillis() - timer) > LONG_PRESS_TIME) {
					return true;
				} else {
					timer = System.currentTimeMillis();
				}
			}
		} else {
			handled = super.onKeyDown(keyCode, event);
		}

		return handled;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {

			timer = 0;
		}

		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Repeats the reset from onCreate so the state is cleared each time this screen comes back to
	 * the front.
	 */
	@Override
	protected void onResume() {
		AppPrefs appPrefs = new AppPrefs(App.getContext());

		appPrefs.setIsExpSelected(false);
		appPrefs.setCurExperiment(-1);
		appPrefs.setCurSection("build");
		
		System.gc();
		super.onResume();
	}

	@Override
	protected void onPause() {
		
		super.onPause();
		System.gc();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Clearing drawables drops the views' references to their images; iv_Alpha and iv_Beta are
		// assumed set by onCreate.
		iv_Alpha.setImageDrawable(null);
		iv_Beta.setImageDrawable(null);

		if (iv_Plane != null) {
			iv_Plane.setImageDrawable(null);
		}

		m_contentView = null;

		System.gc();
	}

	/**
	 * Acts only for the watch_demo view; FLAG_ACTIVITY_NO_HISTORY keeps the opened activity out of
	 * the history stack once the user leaves it.
	 */
	private class WatchDemo implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			if (v.getId() == R.id.watch_demo) {

				if (ConnectionDetector
						.checkInternetStatus(ProductSelectionActivity.this)) {

					String url = getResources().getString(R.string.demourl);

					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

					i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

					startActivity(i);

				} else {

					ConnectionDetector
							.showNetworkInfo(ProductSelectionActivity.this);
				}

			}
		}

	}

}
