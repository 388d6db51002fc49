/*
 * Reads the default display's metrics when the activity is created, after showing the checkout
 * layout. From them it builds the density, the pixel resolution and the dp resolution, reads a
 * configuration string from the app's resources, and logs each value. It then works out the
 * diagonal screen size in inches and shows it in a long toast.
 */
package com.valratra.screen;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.widget.Toast;

import com.valratra.R;
import com.valratra.fonts.Roboto_ICS;
import com.valratra.utilities.App;

public class ScreenInfoActivity extends Activity {

	private static final String LOG_TAG = "LoginActivity";
	private Roboto_ICS robotoFont;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.checkout);

		Log.i("INSIDE >>>", "onCreate()");

		// ********************************************************** //
		// Code to get screen details - Start
		// ********************************************************** //

		String strDensity = null;
		String strResolution_px = null;
		String strResolution_dp = null;
		String deviceConfig = null;
		String strScrInfo = null;

		// The metrics object stays empty until getMetrics fills it on the next call, so every read
		// of its fields must come after that call.
		final DisplayMetrics metrics = new DisplayMetrics();

		// Getting the screen resolution
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// Getting deviceConfig

		deviceConfig = App.getContext().getResources()
				.getString(R.string.selected_configuration);

		// Getting Density

		Integer intScrDensity = metrics.densityDpi;
		strDensity = Integer.toString(metrics.densityDpi);

		// Only the four named density buckets get a label, for example 240 becomes "240(hdpi)".
		// Any other value, such as 480, keeps just the bare number.
		switch (intScrDensity) {
		case DisplayMetrics.DENSITY_LOW:
			strDensity += "(ldpi)";
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			strDensity += "(mdpi)";
			break;
		case DisplayMetrics.DENSITY_HIGH:
			strDensity += "(hdpi)";
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			strDensity += "(xhdpi)";
			break;

		default:
			break;
		}

		// Getting resolution in pixels
		strResolution_px = Integer.toString(metrics.widthPixels) + "x"
				+ Integer.toString(metrics.heightPixels);

		// Getting resolution in dp
		float width_dp = metrics.widthPixels * DisplayMetrics.DENSITY_DEFAULT
				/ metrics.xdpi;
		// Dp size is pixels × 160 / physical dpi on that axis. For example, 720 px at an xdpi of
		// 320 gives 720 × 160 / 320 = 360 dp.
		float height_dp = metrics.heightPixels * DisplayMetrics.DENSITY_DEFAULT
				/ metrics.ydpi;
		// The cast to int truncates the fraction, and Float.toString then adds ".0", so the result
		// reads like "360.0x640.0".
		strResolution_dp = Float.toString((int) width_dp) + "x"
				+ Float.toString((int) height_dp);

		Log.i("Density : ", strDensity);
		Log.i("Resolution in pixels : ", strResolution_px);
		Log.i("Resolution in dp : ", strResolution_dp);
		Log.i("DeviceConfig: ", deviceConfig);

		strScrInfo = "Density : " + strDensity
				+ "\nResolution in pixels : " + strResolution_px
				+ "\nResolution in dp : " + strResolution_dp
				+ "\ndeviceConfig : " + deviceConfig;

		// Get Screen Size
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		// The diagonal is found with Pythagoras on inch sizes taken as pixels / densityDpi. For
		// example, 720x1280 at 320 dpi gives x = 2.25 and y = 4.0, so sqrt(5.0625 + 16) ≈ 4.59
		// inches.
		double x = (double) dm.widthPixels / dm.densityDpi, y = (double) dm.heightPixels
				/ dm.densityDpi, screenInches = Math.sqrt(x * x + y * y);
		// The toast shows the raw double with no rounding, for example "4.589389937671455".
		Toast.makeText(getApplicationContext(),
				String.valueOf(screenInches), Toast.LENGTH_LONG).show();

	}

}
