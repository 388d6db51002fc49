/*
 * A standalone grid adapter that loads the JSON data on construction and reports the toolkit's
 * experiment count. It fills each cell's name, description and image from the experiment at that
 * position. Unlike the adapter nested in GridViewActivity, it decodes each image at full size
 * synchronously inside getView, with no downsampling and no special case for descriptions.
 */
package com.valratra.grid;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valratra.R;
import com.valratra.utilities.App;
import com.valratra.utilities.JSONParserUtility;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class ImageAdapter extends BaseAdapter {

	private Activity mActivity;
	private String mToolkit;

	public ImageAdapter(Activity activity, String toolkit) {
		this.mActivity = activity;
		this.mToolkit = toolkit;
		// Must run before getCount or getView queries JSONParserUtility.
		JSONParserUtility.getData(mActivity);
	}

	public int getCount() {
		return JSONParserUtility.totalExperiments(mToolkit);
	}

	/**
	 * getItem and getItemId return placeholders rather than data.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View grid;

		// get layout from grid_item.xml
		if (convertView == null) {
			grid = inflater.inflate(R.layout.grid_item, null);
		} else {
			grid = convertView;
		}
		TextView txtExpName = (TextView) grid
				.findViewById(R.id.grid_item_name);
		TextView txtExpDesc = (TextView) grid
				.findViewById(R.id.grid_item_description);
		ImageView imageView = (ImageView) grid
				.findViewById(R.id.grid_item_image);


		ArrayList<HashMap<String, String>> data = JSONParserUtility
				.getExperimentList(mToolkit);

		// toString is called on each map value, so an experiment missing one of these keys throws
		// a NullPointerException.
		String name = data.get(position).get(
				"actualname").toString();

		String desc = data.get(position).get(
				"description").toString();

		String image = data.get(position).get("image")
				.toString();

		AssetManager am = App.getContext().getAssets();
		InputStream istr;
		try {
			// A missing or unreadable asset is printed and skipped, leaving whatever image a
			// recycled cell already showed.
			istr = am.open(image);
			imageView.setImageBitmap(BitmapFactory.decodeStream(istr));
			istr.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		txtExpName.setText(name);

		txtExpDesc.setText(desc);

		return grid;
	}
}
