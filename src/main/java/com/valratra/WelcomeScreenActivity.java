/*
 * Splash screen that may upload usage analytics while an animation plays, then opens
 * ProductSelectionActivity if the session is logged in, or LoginActivity otherwise, and finishes.
 * Every Usage row is turned into a CSV string with a header line. PostTask sends it with the
 * session email to the url_Analytics address off the main thread. The upload happens only with a
 * connection, a stored post date other than today, a non-empty email and at least one row. A reply
 * containing "success" stores today's date, so later launches that day skip it.
 */
package com.valratra;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.valratra.entities.Usage;
import com.valratra.utilities.App;
import com.valratra.utilities.ConnectionDetector;
import com.valratra.utilities.DatabaseHandler;
import com.valratra.utilities.SessionManager;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class WelcomeScreenActivity extends Activity {
	
	protected boolean _active = true;
	SessionManager session = new SessionManager(App.getContext());
    ImageView iv_Plane = null;
    Animation anim = null;
    String lastPostDate = null;
    private ViewGroup m_contentView = null;
    /**
     * Read by PostTask in its background and main-thread steps, so both are set in onCreate before
     * the task starts.
     */
    String email,curdate;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d("in", "onCreate(..)");
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.splash_screen);
        
     	// Compared with equals below, so getEmail must return non-null.
     	email  = session.getEmail();
     	
     	// The date is compared as text with the stored post date, so only an exact match of
     	// today's local year/month/day string stops the upload.
     	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
		Date date = new Date();
		curdate = dateFormat.format(date);
		Log.i("INSIDE>>> ","Analytics Status >>>Date today is >>>"+curdate);
		
		lastPostDate = session.getAnalyticPostDate();
		Log.i("INSIDE>>> ","Analytics Status >>>Date lastPostDate is >>>"+lastPostDate);
		
		Log.i("INSIDE>>> ","Analytics Status >>>email is >>>"+email);
		
		String SERVER_URL = getResources().getString(R.string.url_Analytics);
        
        boolean sendToServer = false;
		Log.d("Reading: ", "Reading all usages..");
	    	    
	    DatabaseHandler db = new DatabaseHandler(getApplicationContext());
	    
	    // Reading all Usages Information
	    List<Usage> usages = db.getAllUsages();  
	    
	    // Header row; each usage adds a line with kit and experiment quoted and the three visit
	    // values appended as they print, e.g. kit alpha, experiment E1, visits 1, 0, 2 give
	    // "alpha","E1",1,0,2.
	    String usageStr = "\"kit\"," +
	    		"\"experiment\"," +
	    		"\"build\"," +
	    		"\"apply\"," +
	    		"\"learn\"\n";
	       
	    
        // With no rows sendToServer stays false and nothing is posted, even though the header
        // string exists.
        if(usages.size() > 0)  {
        	
        	sendToServer = true;
       
        for (Usage cn : usages) {
        	
        	usageStr = usageStr + "\"" + cn.getKitName() + "\"" 
      		  		   + ",\"" +  cn.getExpName() + "\""
      		  		   + "," +  cn.getBuildVisited()
      				   + "," +  cn.getApplyVisited()
      				   + "," +  cn.getLearnVisited() + "\n";
      		            
        }
        
        }//close if statement
        
        else Log.d("DB Status>>>: ", " DB >>> empty"); 
        db.close();
        
        
        ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
        
        // A null stored date never equals today's string, so a first run with data and an email
        // posts.
        if( cd.isConnectingToInternet() &&
        	!curdate.equals(lastPostDate) &&
        	!email.equals("") &&
        	sendToServer) {
        
        	Log.i("INSIDE>>> ","Send Usage Data to Server..");
        	
        	PostTask postTask = new PostTask();
        	// The URL and CSV arrive in doInBackground as params[0] and params[1].
        	postTask.execute(SERVER_URL, usageStr);
        }
        
        else {
        	
        	Log.i("INSIDE>>> ","Not Sending Usage Data to Server..");
        	Log.i("INSIDE>>> ","Connection Not found OR Info already Sent OR User Info Not Found");
        	
        	
        }
        
        
        iv_Plane = (ImageView)findViewById(R.id.imgAnimate);
        
        anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_iv);
        
        anim.setAnimationListener(new Animation.AnimationListener(){
        	
			@Override public void onAnimationStart(Animation animation) {}
			
			@Override public void onAnimationRepeat(Animation animation) {}

			@Override
			public void onAnimationEnd(Animation animation) {
				
					// Navigation waits for the animation's end, so the splash stays visible for
					// its full length; both branches finish this activity so Back does not return
					// to the splash.
					if (session.isLoggedIn()) {
						
						Intent i = new Intent(WelcomeScreenActivity.this,
								ProductSelectionActivity.class);
						
						i.putExtra("toolkit", "alpha");
						
						startActivity(i);
					}

					else {
						
						Intent intent = new Intent(WelcomeScreenActivity.this,
								LoginActivity.class);
						
						intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						startActivity(intent);
					}
					finish();
			}
			

        		});
				
        iv_Plane.startAnimation(anim);
    }
 
	
	
    @Override
	protected void onResume() {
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

		if (iv_Plane != null) {
			iv_Plane.setImageDrawable(null);
		}
		
		session = null;
		anim = null;
		m_contentView = null;
		
		System.gc();
	}
	 
	 
	/**
	 * Posts email and usage as a URL-encoded form on a background thread; BasicResponseHandler
	 * returns the body only for a success status, and other statuses or I/O errors are printed and
	 * leave the reply as "NULL".
	 */
	private class PostTask extends AsyncTask<String, Integer, String>{

		@Override
		protected void onPreExecute() {
			
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			
			String url = params[0];
			String usageStr = params[1];
			
			Log.i("URL",url); 
	    	Log.i("email",email);
	    	Log.i("usage",usageStr);
			
	    	// A non-null default keeps contains() in onPostExecute from failing and never matches
	    	// "success".
	    	String response = "NULL";
	    	
	    	DefaultHttpClient hc = new DefaultHttpClient();
	        ResponseHandler res = new BasicResponseHandler();
	        HttpPost postMethod = new HttpPost(url);
	        
	        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	        nameValuePairs.add(new BasicNameValuePair("email",email));
	        nameValuePairs.add(new BasicNameValuePair("usage",usageStr));  	
	        
	        try {
				postMethod.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			} catch (UnsupportedEncodingException e1) { e1.printStackTrace();}
	        
	         try {
	        	 
	        	 response = (String)hc.execute(postMethod, res);
	        	 
			} catch (ClientProtocolException e) { e.printStackTrace();}  
	         catch(IOException e) {e.printStackTrace(); }
	         // A new client is created per task, so its connection manager is shut down after the
	         // one request.
	         hc.getConnectionManager().shutdown();
	     	
	        
		
		return response;
		
		}

		
		@Override
		protected void onProgressUpdate(Integer... values) {
			
			super.onProgressUpdate(values);
			
		}

		@Override
		protected void onPostExecute(String response) {
			
			// Runs on the main thread; the match is a substring test, so any reply body containing
			// "success" marks today as posted.
			super.onPostExecute(response);
			
			// the session is cleared in onDestroy, which may run before the post completes
			if(response.contains("success") && session != null)
				session.setAnalyticPostDate(curdate);
			
			Log.i("INSIDE>> ","onPostExecute() -- Analytics -- result >>" + response);
		
		}
		
	}

}
