/*
 * Shows the experiments of the current toolkit as a grid, with rows supplied by the nested
 * ImageAdapter from JSONParserUtility data. Tapping a cell saves the selection in AppPrefs and
 * opens a single-pane or dual-pane screen, chosen by a string resource. Cell images are decoded in
 * a background task and downsampled toward 150 pixels. Back and up both return to
 * ProductSelectionActivity. A static timer makes the MENU key consume repeated key-down events.
 */
package com.valratra.grid;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.valratra.CheckOutActivity;
import com.valratra.ProductSelectionActivity;
import com.valratra.R;
import com.valratra.multipane.MainVPIActivity;
import com.valratra.swipeviews.ImageCollectionDemoActivity;
import com.valratra.utilities.App;
import com.valratra.utilities.AppPrefs;
import com.valratra.utilities.JSONParserUtility;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("NewApi")
public class GridViewActivity extends SherlockFragmentActivity {
	
	
	/**
	 * Gap in milliseconds that a repeated MENU key-down must exceed before onKeyDown consumes it.
	 */
	private static final long LONG_PRESS_TIME = 200;
	/**
	 * Static, so it is shared by every instance; 0 means no MENU press is in progress, and onKeyUp
	 * resets it to 0.
	 */
	private static long timer = 0;
	GridView gridView=null;
	private String toolkit = null;
	/**
	 * Kept so that onDestroy can hand the whole inflated tree to App.SetAsNullRecursive.
	 */
	private ViewGroup m_contentView = null;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    ViewGroup mainView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.grid, null);
        m_contentView = mainView;
        setContentView(m_contentView);
	    // Read once here; the click listener compares it with singlepane to choose which activity
	    // to open.
	    final String deviceConfig = getResources().getString(R.string.selected_configuration);
	    final AppPrefs appPrefs = new AppPrefs(App.getContext());
        // This must run before setUpActionBar and the adapter, because both read toolkit.
        // setUpActionBar calls equalsIgnoreCase on it, so a null name would throw there.
        toolkit = appPrefs.getToolkitName();
        setUpActionBar();
	    gridView =(GridView)findViewById(R.id.gridview1);
		gridView.setAdapter(new ImageAdapter(this,toolkit));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
		    public void onItemClick(AdapterView<?> parent, View v, int position, long id){
		    	
		    	// The selection is saved before navigating, and the current section is cleared so
		    	// the next screen starts without one.
		    	appPrefs.setIsExpSelected(true);
		    	appPrefs.setCurExperiment(position);
		    	appPrefs.setCurSection("");
		    	
		    	if(deviceConfig.equalsIgnoreCase("singlepane")){
		    		Log.i("INSIDE >>>","Single Pane..");
			    	Intent i1 = new Intent(GridViewActivity.this,ImageCollectionDemoActivity.class);
			    	i1.putExtra("position", position);
					startActivity(i1);
					// Only the single-pane path finishes this activity, so back from the dual-pane
					// screen returns to this grid.
					GridViewActivity.this.finish();
		    	}
		    	else{
		    		Log.i("INSIDE >>>","Dual Pane..");
			    	Intent i1 = new Intent(GridViewActivity.this,MainVPIActivity.class);
			    	i1.putExtra("position", position);	
					startActivity(i1);
		    	}
		    }
		});
	}
	private void setUpActionBar(){
		getSupportActionBar().setIcon(R.drawable.ic_abs_home);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("");
		// Any toolkit name other than alpha, compared case-insensitively, gets the beta
		// background.
		if(toolkit.equalsIgnoreCase("alpha")){
			getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_abs_bg_alpha));
		}else{
			getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_abs_bg_beta));
		}
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retVal = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			// Up goes through onBackPressed, so it also leads to ProductSelectionActivity.
			this.onBackPressed();
			break;
		case R.id.checkout:
	    	Intent i = new Intent(this,CheckOutActivity.class);
			startActivity(i);
			break;
		default:
			// Unhandled items are passed to the superclass and its result is returned; handled
			// ones return true.
			retVal = super.onOptionsItemSelected(item);
			break;
		}
		return retVal;
	}
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.main, menu);
        return true;
    }
	@Override
	public void onBackPressed() {
	    super.onBackPressed(); 
	    // After the default back handling, the product selection screen is started explicitly and
	    // this activity is finished.
	    Intent i = new Intent(this, ProductSelectionActivity.class);
	    startActivity(i);
	    finish();
	}
	public class ImageAdapter extends BaseAdapter {
		
		private Activity mActivity;
		private String mToolkit;
		
		public ImageAdapter(Activity activity,String toolkit)
		{
			this.mActivity = activity;
			this.mToolkit = toolkit;
			// Loads the JSON data before getCount or getView queries JSONParserUtility.
			JSONParserUtility.getData(mActivity);
		}
		public int getCount() {
			// The grid size is the experiment count for this toolkit, and getView indexes the
			// experiment list by position, so the two must agree.
			return JSONParserUtility.totalExperiments(mToolkit);
		}

		public Object getItem(int position) {
			// getItem and getItemId return placeholders; the click listener works from the
			// position instead.
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent)
		{
			LayoutInflater inflater = (LayoutInflater) mActivity
      			  .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View grid;


	           // get layout from grid_item.xml
	           if (convertView == null) {
	                // A new cell is inflated only when no recycled view is offered; otherwise the
	                // recycled cell is refilled.
	                grid = inflater.inflate(R.layout.grid_item, null);
	           } else {
	               grid = convertView;
	           }
            TextView txtExpName = (TextView) grid
                    .findViewById(R.id.grid_item_name);
            TextView txtExpDesc = (TextView) grid
                    .findViewById(R.id.grid_item_description);
            ImageView imageView = (ImageView)grid.findViewById(R.id.grid_item_image);
            
			
			ArrayList<HashMap<String, String>> data = JSONParserUtility.getExperimentList(mToolkit);
			
			// Each lookup calls toString on the map value, so an experiment missing actualname,
			// description or image throws a NullPointerException.
			String name = data.get(position).get(
            		"actualname").toString();
			
			String desc = data.get(position).get(
            		"description").toString();
			
			String image = data.get(position).get(
            		"image").toString(); 
			
			// Clears the old picture first, so a recycled cell does not show the previous item's
			// image while the new one decodes.
			imageView.setImageBitmap(null);
			BitmapWorkerTask task = new BitmapWorkerTask(imageView);
			task.execute(image);
            
            txtExpName.setText(name);
            // The Elasto Gun entry gets a trailing newline added to its description; every other
            // description is set as it is.
            if(name.equalsIgnoreCase("Elasto Gun")){
            	txtExpDesc.setText(desc+"\n");
            }else{
            	txtExpDesc.setText(desc);
            }
            return grid;
		}
		class BitmapWorkerTask extends AsyncTask<String, Void, Bitmap> {
		    /**
		     * Held weakly so that a pending task does not keep the cell's ImageView alive.
		     */
		    private final WeakReference<ImageView> imageViewReference;

		    public BitmapWorkerTask(ImageView imageView) {
		        // Use a WeakReference to ensure the ImageView can be garbage collected
		        imageViewReference = new WeakReference<ImageView>(imageView);
		    }

		    // Decode image in background.
		    @Override
		    protected Bitmap doInBackground(String... params) {
		        // Decodes the asset path passed to execute, aiming for about 150 by 150 pixels.
		        final Bitmap bitmap = decodeSampledBitmapFromAssets(params[0],150,150);
		        return bitmap;
		    }

		    // Once complete, see if ImageView is still around and set bitmap.
		    @Override
		    protected void onPostExecute(Bitmap bitmap) {
		        // A null bitmap from a failed decode leaves the cleared image in place.
		        if (imageViewReference != null && bitmap != null) {
		            final ImageView imageView = imageViewReference.get();
		            if (imageView != null) {
		                imageView.setImageBitmap(bitmap);
		            }
		        }
		    }
		}
		/**
		 * Reads the asset twice: the first pass gets only the dimensions into options, and the
		 * second decodes pixels with the computed sample size. Each pass reopens the stream.
		 * Exceptions are printed and swallowed, so a failure returns null.
		 */
		public Bitmap decodeSampledBitmapFromAssets(String imageName, int reqWidth, int reqHeight) {
		    
		    Bitmap bm = null;

		    // First decode with inJustDecodeBounds=true to check dimensions
		    final BitmapFactory.Options options = new BitmapFactory.Options();
		    options.inJustDecodeBounds = true;
		    AssetManager assetManager = App.getContext().getAssets();
		    
		    InputStream istr;
			try {
				//By this we calculate the options only    
				istr = assetManager.open(imageName);
				// With inJustDecodeBounds set, this returns null and only fills outWidth and
				// outHeight.
				bm = BitmapFactory.decodeStream(istr, null, options);
				istr.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

		 
		   // Calculate inSampleSize
		   options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

		    // Decode bitmap with inSampleSize set
		    options.inJustDecodeBounds = false;
		    // Marks the bitmap purgeable and input-shareable, options that older Android versions
		    // use to let its pixel memory be reclaimed.
		    options.inPurgeable=true;options.inInputShareable=true;
		    
			try {
				istr = assetManager.open(imageName);
			    	bm = BitmapFactory.decodeStream(istr, null, options);
			    istr.close();
			} catch (Exception e) { 
				e.printStackTrace();
			}
		    return bm;
		    
		    
		}
		
		
		/**
		 * Divides the smaller side by its target. For a 600x300 image and a 150x150 target, width
		 * is larger, so 300/150 rounds to 2. It returns 1 when neither side exceeds the target.
		 * For 400x50 it rounds 0.33 to 0, which BitmapFactory treats as 1.
		 */
		public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		    // Raw height and width of image
		    final int height = options.outHeight;
		    final int width = options.outWidth;
		    int inSampleSize = 1;

		    if (height > reqHeight || width > reqWidth) {
		        if (width > height) {
		            inSampleSize = Math.round((float) height / (float) reqHeight);
		        } else {
		            inSampleSize = Math.round((float) width / (float) reqWidth);
		        }
		    }
		    return inSampleSize;
		}
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    boolean retValue = false;
	    // The first MENU key-down stamps the time and returns false. A repeat more than 200 ms
	    // after the stamp is consumed with true, and a quicker one restamps. Example: a press at 0
	    // ms and a repeat at 300 ms consumes the repeat.
	    if ( keyCode == KeyEvent.KEYCODE_MENU ) {
	        if ( timer == 0 ) {
	            timer = System.currentTimeMillis();
	        } else {
	            if ( System.currentTimeMillis() - timer > LONG_PRESS_TIME ) {
	                   retValue = true;
	            } else {
	                timer = System.currentTimeMillis();
	            }
	        }
	        
	    } else {
	        // Keys other than MENU get the default handling.
	        retValue = super.onKeyDown(keyCode, event);
	    }
	    return retValue;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
	    if ( keyCode == KeyEvent.KEYCODE_MENU) {
	        // Releasing MENU resets the timer, so the next press starts a new sequence.
	        timer = 0;
	    }
	    return super.onKeyUp(keyCode, event);
	}

	protected void onResume() {
		System.gc();
		super.onResume();
	}

	protected void onPause() {
		super.onPause();
		
		System.gc();
	}

	protected void onDestroy() {
		super.onDestroy();
		// After the superclass teardown, the inflated view tree is passed to
		// App.SetAsNullRecursive and the reference is dropped.
		App.SetAsNullRecursive( m_contentView );
		m_contentView = null;
		
		System.gc();
	}


	

}
