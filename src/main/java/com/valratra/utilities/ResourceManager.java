/*
 * Decodes an image from the app's assets into a Bitmap with RGB_565 and no density scaling. It
 * returns null when the asset cannot be opened.
 */
package com.valratra.utilities;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public class ResourceManager 
{
    private Context _context;
    
    public ResourceManager(Context context){
      _context = context;
    }
    
    public Bitmap getBitmapFromAsset(String imgName)
    {
        // RGB_565 uses two bytes per pixel and has no alpha channel, so any transparency in the
        // image is lost.
        Bitmap.Config bitmapConfig = Bitmap.Config.RGB_565;
        Bitmap bitmap = null;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPreferredConfig = bitmapConfig;
        // With scaling off, the bitmap keeps the pixel size of the file whatever the screen
        // density.
        opts.inScaled = false;

        AssetManager assets = _context.getAssets();
        InputStream istr;
        try {
            istr = assets.open(imgName);
            Log.i("INSIDE >>> ResourceManager -- getBitmapFromAsset -- imgName >> ", imgName);
            bitmap = BitmapFactory.decodeStream(istr, null, opts);
            istr.close();
        } catch (IOException e) { e.printStackTrace(); }

        // Null after an IOException, or when decodeStream cannot decode the data.
        return bitmap;
    }
}
