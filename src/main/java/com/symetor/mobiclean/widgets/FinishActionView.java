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

/**
 * Completion panel whose Done button calls onDoneClick on the listener from setActionListener.
 */
public class FinishActionView extends LinearLayout {
	private FinishActionViewListener mListener;	
	private String title;
	private Button doneFinishBtn;
	private TextView titleTextView;
	View content = null;
	private OnClickListener onDoneBtnClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// A listener must be set before Done is clicked.
			mListener.onDoneClick();

		}
	};

	public FinishActionView(Context context) {
		super(context);
		setupView();
	}

	/**
	 * Only the one-argument constructor inflates the layout and wires the button. This one leaves
	 * both unset.
	 */
	public FinishActionView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void setupView() {
		String infService = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater li = (LayoutInflater) getContext().getSystemService(
				infService);
		content = li.inflate(R.layout.finish_action_view, this, true);

		doneFinishBtn = (Button) findViewById(R.id.doneFinishBtn);
		titleTextView = (TextView) findViewById(R.id.finishTitleLabel);

		doneFinishBtn.setOnClickListener(onDoneBtnClick);

	}

	public void setActionListener(FinishActionViewListener listener) {
		this.mListener = listener;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Needs the inflated layout, which only the one-argument constructor creates.
	 */
	public void setTitle(String title) {
		this.title = title;

		titleTextView.setText(title);
	}

}
