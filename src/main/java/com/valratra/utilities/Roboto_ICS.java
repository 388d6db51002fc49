/*
 * Loads three Roboto fonts from the app's assets and sets a given Typeface on the TextView or
 * Button children of a ViewGroup.
 */
package com.valratra.utilities;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

public class Roboto_ICS{
	
	private AssetManager am;
	
	//Public constructor method
	public Roboto_ICS(Context c) {
		this.am = c.getAssets();
	}
		
	public Typeface get_Roboto_LightItalic() {
		// Each call reads the font asset again and returns a new Typeface.
		return Typeface.createFromAsset(am,"fonts/Roboto_Hinted/Roboto-LightItalic.ttf");
	}
	
	public Typeface get_Roboto_BlackItalic() {
		return Typeface.createFromAsset(am,"fonts/Roboto_Hinted/Roboto-BlackItalic.ttf");
	}
		
	public Typeface get_Roboto_Regular() {
		return Typeface.createFromAsset(am,"fonts/Roboto_Hinted/Roboto-Regular.ttf");
	}
	
	public void setTextViewFont(ViewGroup txtRow, Typeface fontType) {
		// Only direct children are visited, so views inside nested groups keep their font. Button
		// extends TextView, so this method also changes buttons.
		for (int itemPos = 0; itemPos < txtRow.getChildCount(); itemPos++){
			View view = txtRow.getChildAt(itemPos);
			if (view instanceof TextView){
				((TextView)view).setTypeface(fontType);
			}
		}
	}
	
	public void setButtonTextFont(ViewGroup btnRow, Typeface fontType)	{
		for (int itemPos = 0; itemPos < btnRow.getChildCount(); itemPos++){
			View view = btnRow.getChildAt(itemPos);
			if (view instanceof Button) {
				((Button)view).setTypeface(fontType);
			}
		}
	}
}
