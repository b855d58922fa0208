package com.symetor.mobiclean.widgets;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Single-choice list dialog. show() checks the item whose text equals the one given to
 * setSelectedData, and a pick calls the listener from setOnItemClickListener with the index of
 * the item, which then dismisses the dialog itself.
 */
public class SingleChoiceDialog {
	private Context mContext;
	private String title;
	private CharSequence[] data;
	private String selectedData;
	private DialogInterface.OnClickListener onItemClick;

	public SingleChoiceDialog(Context context) {
		mContext = context;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setData(CharSequence[] data) {
		this.data = data;
	}

	public void setSelectedData(String selectedData) {
		this.selectedData = selectedData;
	}

	public void setOnItemClickListener(DialogInterface.OnClickListener listener) {
		this.onItemClick = listener;
	}

	public void show() {
		// -1 checks no item, for a text that matches none of the choices.
		int checkedItem = -1;
		for (int i = 0; i < data.length; i++) {
			if (data[i].toString().equals(selectedData)) {
				checkedItem = i;
			}
		}
		new AlertDialog.Builder(mContext)
				.setTitle(title)
				.setSingleChoiceItems(data, checkedItem, onItemClick)
				.show();
	}

}
