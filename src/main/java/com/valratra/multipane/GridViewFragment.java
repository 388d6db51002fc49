package com.valratra.multipane;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.valratra.R;
import com.valratra.grid.ImageAdapter;
import com.valratra.utilities.App;
import com.valratra.utilities.AppPrefs;

/**
 * The side grid of the two-pane screen. It lists the chosen toolkit's experiments and hands a
 * tapped experiment to the hosting activity, which must implement OnGridItemSelectedListener.
 */
public class GridViewFragment extends Fragment {

	public interface OnGridItemSelectedListener {
		void onExperimentSelected(int position);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.grid, container, false);

		String toolkit = new AppPrefs(App.getContext()).getToolkitName();
		GridView gridView = (GridView) rootView.findViewById(R.id.gridview1);
		gridView.setAdapter(new ImageAdapter(getActivity(), toolkit));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				((OnGridItemSelectedListener) getActivity()).onExperimentSelected(position);
			}
		});
		return rootView;
	}
}
