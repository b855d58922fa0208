/*
 * A panel that inflates finish_action_view into itself, with a title label and a done button.
 * Either constructor wires the button to a shared handler that forwards the click to the listener
 * from setActionListener. The listener must be set before the button is clicked, because the
 * handler calls it without a check.
 */
package com.symetor.mobiclean.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.mobiclean.R;
import com.symetor.mobiclean.app.listeners.FinishActionViewListener;

public class FinishActionView extends LinearLayout {
	private FinishActionViewListener mListener;	
	private String title;
	private Button doneFinishBtn;
	private TextView titleTextView;
	View content = null;
	/**
	 * As a field initializer this handler exists before either constructor body runs setupView,
	 * which attaches it to the button.
	 */
	private OnClickListener onDoneBtnClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			mListener.onDoneClick();

		}
	};

	public FinishActionView(Context context) {
		super(context);
		setupView();
	}

	/**
	 * From a layout: inflates the panel and wires the button like the one-argument constructor.
	 */
	public FinishActionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupView();
	}

	private void setupView() {
		LayoutInflater li = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		// Attached to this view, so findViewById below finds the button and the label.
		content = li.inflate(R.layout.finish_action_view, this, true);

		doneFinishBtn = (Button) findViewById(R.id.doneFinishBtn);
		titleTextView = (TextView) findViewById(R.id.finishTitleLabel);

		doneFinishBtn.setOnClickListener(onDoneBtnClick);

	}

	public void setActionListener(FinishActionViewListener listener) {
		this.mListener = listener;
	}

	/**
	 * Returns the last value passed to setTitle, or null before any call; it is not read back from
	 * the label.
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * Needs the inflated layout, which both constructors create.
	 */
	public void setTitle(String title) {
		this.title = title;

		titleTextView.setText(title);
	}

}
