package com.symetor.mobiclean.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.mobiclean.R;
import com.symetor.mobiclean.app.listeners.SimpleDialogActionListener;

/**
 * Dialog content with a title, a message and one or two buttons, shown through
 * NotificationManager.showCustomDialoge. Both buttons report to the listener set by
 * setDialogActionListener, which also dismisses the dialog.
 */
public class SimpleDialog extends LinearLayout {
	private TextView customDialogTitle;
	private TextView bodyContent;
	private Button positiveButton;
	private Button negativeButton;
	View content = null;
	private SimpleDialogActionListener mListener;

	public SimpleDialog(Context context) {
		super(context);
		setupView();
	}

	private void setupView() {
		LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		content = li.inflate(R.layout.custom_dialog_view, this, true);

		customDialogTitle = (TextView) findViewById(R.id.customDialogTitleText);
		bodyContent = (TextView) findViewById(R.id.customDialogBody);
		positiveButton = (Button) findViewById(R.id.customDialogPositiveBtn);
		negativeButton = (Button) findViewById(R.id.customDialogNegativeBtn);

		positiveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A listener must be set before the user can click either button.
				mListener.onPositiveButtonClick(null);
			}
		});

		negativeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mListener.onNegativeButtonClick(null);
			}
		});
	}

	public void setTitleText(String titleText) {
		customDialogTitle.setText(titleText);
	}

	public void setBodyContentText(String bodyText) {
		bodyContent.setText(bodyText);
	}

	public void setPositiveBtnLabel(String positiveBtnLabel) {
		positiveButton.setText(positiveBtnLabel);
	}

	/**
	 * The negative button stays hidden until it gets a label, and an empty label hides it again,
	 * so the dialog offers only the positive button.
	 */
	public void setNegativeBtnLabel(String negativeBtnLabel) {
		negativeButton.setText(negativeBtnLabel);
		negativeButton.setVisibility(negativeBtnLabel.equals("") ? View.GONE : View.VISIBLE);
	}

	public void setDialogActionListener(SimpleDialogActionListener listener) {
		this.mListener = listener;
	}

}
