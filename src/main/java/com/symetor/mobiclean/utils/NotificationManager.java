package com.symetor.mobiclean.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.symetor.mobiclean.app.listeners.DialogDismissListener;

/**
 * Shows one custom view at a time in a dialog: the loader or one of the app's dialogs.
 */
public class NotificationManager {

	private static NotificationManager instance;
	private Dialog dialog;
	private DialogDismissListener onDismissListener;

	private NotificationManager() {
	}

	public static synchronized NotificationManager getInstance() {
		if (instance == null) {
			instance = new NotificationManager();
		}
		return instance;
	}

	/**
	 * Shows the view in a dialog without a title, closing the one shown before. A transparent
	 * dialog has no frame of its own (the loader); a cancelable one closes on back or a touch
	 * outside it (the app's dialogs). A listener set before this call hears when this dialog
	 * closes.
	 */
	public void showCustomDialoge(Context context, View view, boolean isTransparent, boolean isCancelable) {
		dismissCustomDialog();
		// A view shown before still sits in the old dialog's window, and a view can have only one
		// parent.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (isTransparent) {
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
		dialog.setCancelable(isCancelable);
		dialog.setCanceledOnTouchOutside(isCancelable);
		dialog.setContentView(view);
		final DialogDismissListener listener = onDismissListener;
		onDismissListener = null;
		if (listener != null) {
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialogInterface) {
					listener.onDialogDismiss();
				}
			});
		}
		dialog.show();
	}

	/**
	 * Closes the dialog shown last, if any.
	 */
	public void dismissCustomDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	/**
	 * The listener belongs to the next dialog shown.
	 */
	public void setOnDismissListener(DialogDismissListener listener) {
		this.onDismissListener = listener;
	}
}
