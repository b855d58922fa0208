package com.symetor.mobiclean.widgets;

import android.content.Context;
import android.view.View;

import com.symetor.mobiclean.R;
import com.symetor.mobiclean.app.listeners.MoveSdCardDialogListener;
import com.symetor.mobiclean.app.vo.InstalledApplication;

/**
 * Dialog for one movable app: its name, when it was last updated and a single positive button,
 * which hands the app set by setApp to the MoveSdCardDialogListener.
 */
public class MoveSdCardDialog extends SimpleDialog {
	private InstalledApplication app;
	private MoveSdCardDialogListener mListener;

	public MoveSdCardDialog(Context context) {
		super(context);
		// Replaces SimpleDialog's click handling, which reports to a SimpleDialogActionListener.
		findViewById(R.id.customDialogPositiveBtn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A listener must be set before the user can click the button.
				mListener.onPositiveButtonClick(app);
			}
		});
	}

	public void setTimeMessage(String msg) {
		setBodyContentText("Last updated : " + msg);
	}

	public void setApp(InstalledApplication app) {
		this.app = app;
	}

	public void setDialogActionListener(MoveSdCardDialogListener listener) {
		this.mListener = listener;
	}

}
