package com.valratra.utilities;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * The application class named in the manifest. It keeps the application context for the classes
 * that have no context of their own.
 */
public class App extends Application {

	private static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
	}

	public static Context getContext() {
		return context;
	}

	/**
	 * Clears the drawables of every ImageView in the tree, children before their parent.
	 */
	public static void SetAsNullRecursive(View view) {
		if (view == null) {
			return;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				SetAsNullRecursive(group.getChildAt(i));
			}
		}
		if (view instanceof ImageView) {
			((ImageView) view).setImageDrawable(null);
		}
	}
}
