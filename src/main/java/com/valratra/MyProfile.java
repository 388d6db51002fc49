/*
 * Shows the signed-in email, a stored profile picture and name, age and school fields for two
 * children, which are read and saved through DatabaseHandler under the fixed ids "1" and "2". The
 * isEdit flag switches between read-only and edit mode. Edit sets it; Save writes both children
 * and clears it. Each then calls invalidateOptionsMenu, so onPrepareOptionsMenu inflates the
 * matching menu and sets the fields through toogleControls. isEdit survives recreation through the
 * instance-state bundle.
 */
package com.valratra;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.valratra.utilities.App;
import com.valratra.utilities.AppPrefs;
import com.valratra.utilities.ChildInfo;
import com.valratra.utilities.DatabaseHandler;
import com.valratra.utilities.FBUtility;
import com.facebook.android.Facebook;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

@SuppressLint("NewApi")
public class MyProfile extends SherlockFragmentActivity  {
	
	
	private static final String TAG = "Myprofile===============>>";
	
	/**
	 * Fixed child ids used as keys for both reading and saving, so this screen handles exactly two
	 * child records.
	 */
	private static final String CHILD1="1";
	private static final String CHILD2="2";
	
	
	
	private static String APP_ID = LoginActivity.APP_ID;
	private static final long LONG_PRESS_TIME = 200;
	/**
	 * Static, so shared by every instance of this activity; 0 means no menu-key press is being
	 * timed.
	 */
	private static long timer = 0;
	EditText edtChildName1;
	EditText edtChildName2;
	EditText edtAge1;
	EditText edtAge2;
	EditText edtSchool1;
	EditText edtSchool2;
	
	private Button btnFbLogin;
	private LinearLayout ll = null;	
	private ImageView pic = null;
	private Facebook facebook = new Facebook(APP_ID);
	private boolean isEdit = false;
	AppPrefs appPrefs = new AppPrefs(App.getContext());
	DatabaseHandler db;
	TextView login_email_id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myprofile);
		// Must be restored before the fields below read isEdit; on a first launch the bundle is
		// null and the screen starts read-only.
		if(savedInstanceState!=null){
			isEdit = savedInstanceState.getBoolean("isEdit");
		}
		db = new DatabaseHandler(this);
		edtChildName1 = (EditText) findViewById(R.id.edtChildName1);
		edtChildName2 = (EditText) findViewById(R.id.edtChildName2);
		edtAge1= (EditText) findViewById(R.id.edtAge1);
		edtAge2= (EditText) findViewById(R.id.edtAge2);
		edtSchool1= (EditText) findViewById(R.id.edtSchool1);
		edtSchool2= (EditText) findViewById(R.id.edtSchool2);
		
		edtChildName1.setFocusableInTouchMode(isEdit);
		edtChildName2.setFocusableInTouchMode(isEdit);
		edtAge1.setFocusableInTouchMode(isEdit);
		edtAge2.setFocusableInTouchMode(isEdit);
		edtSchool1.setFocusableInTouchMode(isEdit);
		edtSchool2.setFocusableInTouchMode(isEdit);
		
		
		login_email_id = (TextView) findViewById(R.id.login_email_id);
		// toString is called on the stored email, so AppPrefs must return a non-null value here or
		// the activity fails to start.
		login_email_id.setText(appPrefs.getEmailId().toString());
		setUpActionBar();
		showMyPic();
		populateChild();
		setDownFocus();

	}

	
	private void setUpActionBar(){
		
		getSupportActionBar().setIcon(R.drawable.ic_abs_home);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(" User Profile");
		
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_abs_bg));
		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
	    // Home returns at once without rebuilding the menu; Save and Edit both fall through to the
	    // menu refresh below, Save first writing both children to the database.
	    switch (item.getItemId()) {
	    case android.R.id.home:
	        // app icon in action bar clicked; go back
	        onBackPressed();
	        return handled;
	    case R.id.btnSave:
	    	saveChildInfo();
	    	isEdit= false;
	        break;
	    case R.id.btnEdit:
	    	isEdit = true;
	        break;
	    default:
	        break;
	    }
	    // Triggers onPrepareOptionsMenu, which re-inflates the menu and toggles the fields for the
	    // new isEdit value.
	    invalidateOptionsMenu();
	    handled = super.onOptionsItemSelected(item);
	    
	    return handled;
	}
	/**
	 * Chains down-navigation name, age, school for child 1 and on into child 2; edtSchool2 keeps
	 * its default next view.
	 */
	private void setDownFocus(){
		edtChildName1.setNextFocusDownId(R.id.edtAge1);
		
		edtAge1.setNextFocusDownId(R.id.edtSchool1);
		
		edtSchool1.setNextFocusDownId(R.id.edtChildName2);
		edtChildName2.setNextFocusDownId(R.id.edtAge2);
		edtAge2.setNextFocusDownId(R.id.edtSchool2);
		
	}
	private void populateChild(){
		
		// A null result leaves the fields empty; when a record exists its name must be non-null,
		// and for child 2 also its school and age, because toString is called on them.
		ChildInfo childInfo = db.getChildInfo(CHILD1);
		Log.d(TAG, " CHILD 1 POPULATE:"+childInfo);
		if(childInfo!=null){
			edtChildName1.setText(childInfo.getName().toString(), TextView.BufferType.EDITABLE);
			edtSchool1.setText(childInfo.getSchool(), TextView.BufferType.EDITABLE);
			edtAge1.setText(childInfo.getAge(), TextView.BufferType.EDITABLE);
		}
		
		childInfo =db.getChildInfo(CHILD2);
		if(childInfo!=null){
			edtChildName2.setText(childInfo.getName().toString(), TextView.BufferType.EDITABLE);
			edtSchool2.setText(childInfo.getSchool().toString(), TextView.BufferType.EDITABLE);
			edtAge2.setText(childInfo.getAge().toString(), TextView.BufferType.EDITABLE);
		}
		
	}
	/**
	 * Both children are always written, even when blank, with empty fields stored as empty
	 * strings; a new ChildInfo per child keeps child 1 values from carrying over.
	 */
	private void saveChildInfo(){
		ChildInfo childInfo = new ChildInfo();
		childInfo.setAge(edtAge1.getText().toString());
		childInfo.setId(CHILD1);
		childInfo.setName(edtChildName1.getText().toString());
		childInfo.setSchool(edtSchool1.getText().toString());
		db.insertOrUpdateChildInfo(childInfo);
		
		childInfo = new ChildInfo();
		childInfo.setAge(edtAge2.getText().toString());
		childInfo.setId(CHILD2);
		childInfo.setName(edtChildName2.getText().toString());
		childInfo.setSchool(edtSchool2.getText().toString());
		db.insertOrUpdateChildInfo(childInfo);
		
	}

	/**
	 * Runs when the menu is first built, so it applies the mode restored in onCreate to both the
	 * menu and the fields.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    // Inflate the menu; this adds items to the action bar if it is present.
		if(isEdit){
			
			getSupportMenuInflater().inflate(R.menu.profile_editable, menu);
			toogleControls(true);
		}else{
			getSupportMenuInflater().inflate(R.menu.profile_readonly, menu);
			toogleControls(false);
		}
		return true;
	}
	
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
	    // This runs after onCreateOptionsMenu and after every invalidation; without clear the
	    // items would be inflated again on top of the existing ones.
	    menu.clear();
	    if(isEdit){
			
			getSupportMenuInflater().inflate(R.menu.profile_editable, menu);
			toogleControls(true);
		}else{
			getSupportMenuInflater().inflate(R.menu.profile_readonly, menu);
			toogleControls(false);
		}
	    return super.onPrepareOptionsMenu(menu);
	}	
	
	/**
	 * Touch focus, key focus and enabled state are set together so read-only fields take no input
	 * from touch or keyboard.
	 */
	private void toogleControls(boolean isEnabled){
		
		edtChildName1.setFocusableInTouchMode(isEnabled);
		edtChildName2.setFocusableInTouchMode(isEnabled);
		edtAge1.setFocusableInTouchMode(isEnabled);
		edtAge2.setFocusableInTouchMode(isEnabled);
		edtSchool1.setFocusableInTouchMode(isEnabled);
		edtSchool2.setFocusableInTouchMode(isEnabled);
	
		edtChildName1.setFocusable(isEnabled);
		edtChildName2.setFocusable(isEnabled);
		edtAge1.setFocusable(isEnabled);
		edtAge2.setFocusable(isEnabled);
		edtSchool1.setFocusable(isEnabled);
		edtSchool2.setFocusable(isEnabled);
		
		
		edtChildName1.setEnabled(isEnabled);
		
		edtAge1.setEnabled(isEnabled);
		edtSchool1.setEnabled(isEnabled);
		edtChildName2.setEnabled(isEnabled);
		edtAge2.setEnabled(isEnabled);
		edtSchool2.setEnabled(isEnabled);
		
		
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	

	/**
	 * Falls back to the unknown_user drawable when no bitmap is stored; the bitmap shown comes
	 * from a second read of storage.
	 */
	private void showMyPic() {
		ImageView ivProfilePic = (ImageView) findViewById(R.id.ivProfilePic);
		Bitmap bm = FBUtility.bitmapFromInternalStorage();
		if(bm != null){
			ivProfilePic.setImageBitmap(FBUtility.bitmapFromInternalStorage());
		}else{
			
			ivProfilePic.setImageResource(R.drawable.unknown_user);
		}
		
	}

	/**
	 * Builds a Graph API picture URL from the token and decodes the reply on the calling thread; a
	 * null token does nothing, and on a bad URL or I/O error the image is left unchanged.
	 */
	private void getProfilePicture(String access_token) {
		
		Log.d(TAG, " getProfilePicture ACCESS TOKEN =========:"+access_token);
		// change default profile picture to real facebook one;
		if (access_token != null) {
			Bitmap MyprofPicBitMap = null;
			try {
				URL MyProfilePicURL = new URL(
						"https://graph.facebook.com/me/picture?type=normal&method=GET&access_token="
								+ access_token);

				if (MyProfilePicURL != null) {
					MyprofPicBitMap = BitmapFactory
							.decodeStream(MyProfilePicURL.openConnection()
									.getInputStream());
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			if (MyprofPicBitMap != null)
				pic.setImageBitmap(MyprofPicBitMap);

		}

	}

	
	/**
	 * The first menu-key down stores the time, a later one within 200 ms restamps and returns
	 * false, and one more than 200 ms after the stamp is consumed. Example: down at 1000 stores
	 * 1000; down at 1150 (150 ms) restamps to 1150; down at 1400 (250 ms) returns true.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		boolean handled = false;
		if(keyCode == KeyEvent.KEYCODE_MENU){
			if(timer == 0){
				timer = System.currentTimeMillis(); 
			}else{
				if((System.currentTimeMillis()-timer)>LONG_PRESS_TIME){
					return true;
				}else{
					timer = System.currentTimeMillis();
				}
			}
		}else{
			handled = super.onKeyDown(keyCode, event);
		}
		
		return handled;
	}
	
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Releasing the menu key resets the stamp so the next press starts timing afresh.
		if(keyCode == KeyEvent.KEYCODE_MENU){
			
				timer = 0;
		}
		return super.onKeyUp(keyCode, event);
	}

	
protected void onSaveInstanceState(Bundle outState) {
		
		super.onSaveInstanceState(outState);
		outState.putBoolean("isEdit", isEdit);
	}
protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    // This bundle has also been passed to onCreate.
   
}	
	

	
	
}
