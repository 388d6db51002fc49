/*
 * Loads Roboto typefaces from the app's assets and applies a given typeface to the direct children
 * of a view group.
 */
package com.valratra.fonts;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

public class Roboto_ICS {

	private AssetManager am;

	public Roboto_ICS(Context c) {
		am = c.getAssets();
	}

	/**
	 * Each getter builds a new Typeface from the asset on every call and caches nothing, so a
	 * caller that reuses a font should keep the returned object.
	 */
	public Typeface get_Roboto_LightItalic() {
		return Typeface.createFromAsset(am, "fonts/Roboto_Hinted/Roboto-LightItalic.ttf");
	}
	
	public Typeface get_Roboto_BlackItalic() {
		return Typeface.createFromAsset(am, "fonts/Roboto_Hinted/Roboto-BlackItalic.ttf");
	}
	
	public Typeface get_Roboto_Regular() { 
		return Typeface.createFromAsset(am, "fonts/Roboto_Hinted/Roboto-Regular.ttf");
	}
	
	public void setTextViewFont(ViewGroup txtRow, Typeface fontType) {
	   // Only direct children are visited, so TextViews nested inside child layouts are not
	   // reached; because Button extends TextView, buttons in the row change too.
	   for (int itemPos = 0; itemPos < txtRow.getChildCount(); itemPos++) {
	      View view = txtRow.getChildAt(itemPos);
	      if (view instanceof TextView) {
	         ((TextView) view).setTypeface(fontType);
	      }
	   }
	}
	
	public void setButtonTextFont(ViewGroup btnRow, Typeface fontType) { 
	   for (int itemPos = 0; itemPos < btnRow.getChildCount(); itemPos++) {
	      View view = btnRow.getChildAt(itemPos);
	      // Only Buttons among the direct children are changed; plain TextViews are skipped.
	      if (view instanceof Button) {
	         ((Button) view).setTypeface(fontType);
	      }
	   }
	}
	
}
