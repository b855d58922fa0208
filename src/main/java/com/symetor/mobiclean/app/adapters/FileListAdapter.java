/*
 * Shows file history entries as checkable rows with icon, title and date. The list passed to the
 * constructor is kept by reference, not copied, so ticking a checkbox sets the selection flag on
 * the caller's own HistoryEntry objects, where the caller can read the choice back; no listener is
 * notified.
 */
package com.symetor.mobiclean.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.symetor.mobiclean.R;
import com.symetor.mobiclean.app.listeners.ViewListener;
import com.symetor.mobiclean.app.vo.HistoryEntry;
import com.symetor.mobiclean.core.observer.EventDispatcher;

import java.util.List;

/**
 * Adapts the data for the file History.
 * Also implements app select details.
 *
 */
public class FileListAdapter extends BaseAdapter {
	private Context mContext;
	private List<HistoryEntry> fileData;
	private EventDispatcher eventDispatcher;
	private ViewListener viewListener;

	/**
	 * Because the list is shared, changes the caller makes to it show up after
	 * notifyDataSetChanged without going through the adapter.
	 */
	public FileListAdapter(Context context, List<HistoryEntry> fileData) {
		mContext = context;
		this.fileData = fileData;
	}

	@Override
	public int getCount() {
		return fileData.size();
	}

	@Override
	public Object getItem(int position) {
		return fileData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HistoryEntry fileEntry = fileData.get(position);

		View inflatedView = null;

		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflatedView = inflater.inflate(R.layout.file_list_item, null);

		ImageView iconFile = (ImageView) inflatedView
				.findViewById(R.id.iconFile);
		TextView nameFile = (TextView) inflatedView
				.findViewById(R.id.nameFile);
		TextView dateFile = (TextView) inflatedView
				.findViewById(R.id.dateFile);
		CheckBox fileSelectCheckbox = (CheckBox) inflatedView
				.findViewById(R.id.fileSelectCheckbox);
		// setChecked does not fire the OnClickListener, so restoring the stored state here writes
		// nothing back; only a user tap reaches oncheckChanged.
		fileSelectCheckbox.setTag(position);
		fileSelectCheckbox.setOnClickListener(oncheckChanged);
		fileSelectCheckbox.setChecked(fileEntry.isSelected());
		iconFile.setImageDrawable(fileEntry.getFavIcon());
		nameFile.setText(fileEntry.getTitle());
		dateFile.setText(fileEntry.getDate());

		return inflatedView;
	}

	private View.OnClickListener oncheckChanged = new View.OnClickListener() {
		@Override
		public void onClick(View buttonView) {

			// The tag is the Integer position from getView, parsed back to index fileData as it is
			// at click time.
			int pos = Integer.parseInt(buttonView.getTag().toString());
			boolean checkedStatus = ((CheckBox) buttonView).isChecked();
			fileData.get(pos).setSelected(checkedStatus);
		}
	};
}
