/*
 * Shows the apps already on the ignore list, each with its installed icon, stored name and a
 * remove button. The list from the constructor is kept by reference and the adapter has no methods
 * to change it, so removing an entry is left to the IgnoreListActionListener's owner, which
 * receives the row position on a click and must edit the shared list and call
 * notifyDataSetChanged.
 */
package com.symetor.mobiclean.app.adapters;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.symetor.mobiclean.R;
import com.symetor.mobiclean.app.listeners.IgnoreListActionListener;
import com.symetor.mobiclean.app.vo.IgnoreTaskVO;
import com.symetor.mobiclean.widgets.CustomButton;

import java.util.ArrayList;
import java.util.List;

public class IgnoreTaskListAdapter extends BaseAdapter {

	private Context mContext;
	private List<IgnoreTaskVO> ignoredTasks = new ArrayList<IgnoreTaskVO>();
	PackageManager pm;
	private IgnoreListActionListener appListListener;

	public IgnoreTaskListAdapter(Context context,List<IgnoreTaskVO> restoredData, IgnoreListActionListener listener) {
		mContext = context;
		appListListener = listener;
		// Assigned directly, so the empty list from the initializer is replaced and the caller's
		// list is used as it is; a null list would throw in getCount.
		ignoredTasks = restoredData;
		pm = context.getPackageManager();
	}

	@Override
	public int getCount() {
		return ignoredTasks.size();
	}

	@Override
	public Object getItem(int position) {
		return ignoredTasks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View inflatedView = convertView;
		IgnoreTaskVO ignoredTask = ignoredTasks.get(position);

		// The layout is inflated only when no recycled view is passed in; icon, name, tag and
		// listener are all set below on every call, so a reused row carries nothing from its
		// earlier entry.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			inflatedView = inflater.inflate(R.layout.ignore_task_app_list_item,
					null);
		}
		ImageView appIcon = (ImageView) inflatedView
				.findViewById(R.id.IgnoreTaskIcon);
		TextView appName = (TextView) inflatedView
				.findViewById(R.id.IgnoreTaskName);
		CustomButton removeIgnoreTaskBtn = (CustomButton) inflatedView
				.findViewById(R.id.removeIgnoreTaskBtn);
	 
		// If the package cannot be found, the exception is caught and the icon is cleared, so a
		// recycled row shows no other app's icon.
		try {
			ApplicationInfo ai = pm.getApplicationInfo(
					ignoredTask.getPackageName(),
					PackageManager.GET_META_DATA);
			appIcon.setImageDrawable(pm.getApplicationIcon(ai));

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			appIcon.setImageDrawable(null);
		}
		appName.setText(ignoredTask.getAppName());
		removeIgnoreTaskBtn.setTag(position);
		removeIgnoreTaskBtn.setOnClickListener(onRemoveClicked);

		return inflatedView;
	}

	private View.OnClickListener onRemoveClicked = new View.OnClickListener() {
		@Override
		public void onClick(View buttonView) {

			// Recovers the Integer position stored as the tag in getView; it indexes ignoredTasks
			// as it stands when clicked.
			int pos = Integer.parseInt(buttonView.getTag().toString());

			if (appListListener != null) {
				appListListener.onAppClick(pos);
			}
		}
	};
}
