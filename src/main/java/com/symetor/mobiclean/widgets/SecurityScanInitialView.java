package com.symetor.mobiclean.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.mobiclean.R;

/**
 * One category row of the security scan: its name, the number of threats found (the TextView
 * R.id.scanCount, which the scanner may update directly) and whether the category is safe. The
 * name is the android:tag given to the view in the screen's layout.
 */
public class SecurityScanInitialView extends LinearLayout {
	private TextView scanLabel;
	private TextView scanCount;
	private TextView scanStatus;
	View content = null;

	public SecurityScanInitialView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupView();
	}

	private void setupView() {
		LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		content = li.inflate(R.layout.security_scan_initial_view, this, true);

		scanLabel = (TextView) findViewById(R.id.scanLabel);
		scanCount = (TextView) findViewById(R.id.scanCount);
		scanStatus = (TextView) findViewById(R.id.scanStatus);

		// The View constructor has already read android:tag from the layout.
		scanLabel.setText((CharSequence) getTag());
	}

	public void setAppSafe() {
		scanCount.setText("0");
		scanStatus.setText(R.string.widgets_scan_safe);
		scanStatus.setTextColor(getResources().getColor(R.color.widgets_safe));
	}

	/**
	 * @param count the number of findings, e.g. the history entries found
	 */
	public void setAppUnSafe(int count) {
		scanCount.setText(String.valueOf(count));
		scanStatus.setText(R.string.widgets_scan_unsafe);
		scanStatus.setTextColor(getResources().getColor(R.color.widgets_unsafe));
	}

}
