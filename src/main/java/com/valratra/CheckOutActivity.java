package com.valratra;

import android.app.Activity;
import android.os.Bundle;

/**
 * The checkout page, opened from the checkout item of the action bar.
 */
public class CheckOutActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.checkout);
	}
}
