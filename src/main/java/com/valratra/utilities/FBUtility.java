package com.valratra.utilities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Reads the profile picture kept in the app's internal storage.
 */
public class FBUtility {

	private static final String PROFILE_PICTURE = "profile_picture.png";

	/**
	 * Returns null when no picture is stored, or when the stored file can't be decoded.
	 */
	public static Bitmap bitmapFromInternalStorage() {
		File file = new File(App.getContext().getFilesDir(), PROFILE_PICTURE);
		if (!file.exists()) {
			return null;
		}
		return BitmapFactory.decodeFile(file.getAbsolutePath());
	}
}
