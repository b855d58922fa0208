/*
 * Shows the widget guide screen by inflating a fixed layout.
 */
package com.symetor.mobiclean.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.symetor.mobiclean.R;

public class WidgetGuideFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself; container is still passed so the layout's parameters resolve against
		// it.
		return inflater.inflate(R.layout.widget_guide_fragment_layout, container,false);
	}
  
}
