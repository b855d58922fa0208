package com.symetor.mobiclean.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.mobiclean.R;

/**
 * Header bar kept above a sectioned list. It shows the label, total size and item count of the
 * section the screen sets; the size stays empty until setSizeText is called.
 */
public class StickyListHeaderView extends LinearLayout {
	private TextView labelTextView;
	private TextView sizeTextView;
	private TextView countTextView;
	View content = null;

	public StickyListHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupView();
	}

	private void setupView() {
		LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		content = li.inflate(R.layout.sticky_list_header_view, this, true);

		labelTextView = (TextView) findViewById(R.id.stickyHeaderLabel);
		sizeTextView = (TextView) findViewById(R.id.stickyHeaderSize);
		countTextView = (TextView) findViewById(R.id.stickyHeaderCount);
	}

	public void setLabelText(String label) {
		labelTextView.setText(label);
	}

	public void setSizeText(String size) {
		sizeTextView.setText(size);
	}

	public void setCountText(String count) {
		countTextView.setText(count);
	}

}
