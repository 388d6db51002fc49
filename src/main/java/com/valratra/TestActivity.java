/*
 * Logs its creation and calls JSONParserUtility.getData with this activity as context; no layout
 * is set.
 */
package com.valratra;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.valratra.utilities.JSONParserUtility;

public class TestActivity extends Activity {
	
	private static final String LOG_TAG = "LoginActivity";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		Log.i(LOG_TAG, "Inside >>> onCreate()");
		
		JSONParserUtility.getData(this);
	}
	
}
