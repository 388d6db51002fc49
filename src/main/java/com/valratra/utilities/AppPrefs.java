/*
 * Reads and writes a few app settings in one private SharedPreferences file: the chosen toolkit,
 * whether an experiment is selected, the current experiment index and section, a stored access
 * token and an email id. Each setter writes through the one editor made in the constructor and
 * commits at once, so the value is saved before the setter returns. Each getter reads with a fixed
 * default.
 */
package com.valratra.utilities;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPrefs {

	// Name of Shared Preferences of this App
	private static final String APP_PREFS = "APP_PREFS";
	private SharedPreferences appSharedPrefs;
	private SharedPreferences.Editor prefsEditor;

	// Name of Different Preference Attribute
	private String toolkitKey = "toolkitName";
	private String isSelected = "isSelected";
	private String curExperiment = "curExperiment";
	private String curSection = "curSection";
	private String access_token_fb="fb_access_token";
	private String email_id="email_id";
	
	public AppPrefs(Context context) {
		// Every instance opens the same named file, so a value set through one instance is seen by
		// any other.
		this.appSharedPrefs = context.getSharedPreferences(APP_PREFS,Context.MODE_PRIVATE);
		this.prefsEditor = appSharedPrefs.edit();
	}

	public String getToolkitName() {
		return appSharedPrefs.getString(toolkitKey, "gamma");
	}

	public void setToolkitName(String _toolkitName) {
		prefsEditor.putString(toolkitKey, _toolkitName).commit();
	}

	public boolean getIsExpSelected() {
		return appSharedPrefs.getBoolean(isSelected, false);
	}

	public void setIsExpSelected(boolean _isSelected) {
		prefsEditor.putBoolean(isSelected, _isSelected).commit();
	}

	public int getCurExperiment() {
		// Returns -1 until an experiment index has been stored.
		return appSharedPrefs.getInt(curExperiment, -1);
	}

	public void setCurExperiment(int _curExperiment) {
		prefsEditor.putInt(curExperiment, _curExperiment).commit();
	}
	
	public String getCurSection(){
		return appSharedPrefs.getString(curSection,"");
		
	}
	
	public void setCurSection(String _curSection){
		prefsEditor.putString(curSection, _curSection).commit();
	}
	
	public void setAccess_token_fb(String token_fb){
		prefsEditor.putString(access_token_fb,token_fb).commit();
	}
	public String getAccess_token_fb(){
		// Returns null until a token is stored, so callers must check for null before using it.
		return appSharedPrefs.getString(access_token_fb, null);
	}
	
	public void setEmailId(String emailid){
		prefsEditor.putString(email_id, emailid).commit();
	}
	public String getEmailId(){
		return appSharedPrefs.getString(email_id, null);
	}
}
