/*
 * Lists moved apps, each with an icon, a name, a formatted size and a restore button. A restore
 * tap hands the InstalledApplication at the tapped row to the RestoreActionListener. The adapter
 * does not remove the app itself, so the listener's side must update the list and refresh the
 * adapter.
 */
package com.symetor.mobiclean.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.symetor.mobiclean.R;
import com.symetor.mobiclean.app.listeners.RestoreActionListener;
import com.symetor.mobiclean.app.vo.InstalledApplication;
import com.symetor.mobiclean.utils.Util;

import java.util.List;

public class MovedAppViewAdapter extends BaseAdapter {

	public MovedAppViewAdapter(final Context context, List<InstalledApplication> list, RestoreActionListener listener){
		mContext = context;
		// The caller's list is stored by reference, not copied.
		movedApps = list;
		appListListener = listener;
	}
	
	@Override
	public int getCount() {
		return movedApps.size();
	}

	@Override
	public Object getItem(int position) {
		return movedApps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		InstalledApplication movedApp = movedApps.get(position);
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		if(convertView == null){
			convertView = inflater.inflate(R.layout.app_list_item_to_move, null);		
		}
		ImageView appIconMoved = (ImageView) convertView.findViewById(R.id.appIconMoved);
		TextView appNameMoved = (TextView)convertView.findViewById(R.id.appNameMoved);
		TextView sizeMoved = (TextView)convertView.findViewById(R.id.sizeMoved);
		Button restoreBtn = (Button)convertView.findViewById(R.id.restoreBtn);
		// The row position is tagged on the button at each bind, since recycled rows reuse the
		// same button and all rows share one listener.
		restoreBtn.setTag(position);
		restoreBtn.setOnClickListener(onRestoreClicked);
		appIconMoved.setImageDrawable(movedApp.getAppIcon());
		sizeMoved.setText( Util.formatMemory(movedApp.getMemUsage()));
		appNameMoved.setText(movedApp.getAppName());
		return convertView;
	}
	
	private View.OnClickListener onRestoreClicked = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The tag is read back as text and parsed. With no listener set, the tap is ignored
			// before the list is touched.
			int position = Integer.parseInt(v.getTag().toString()); 
			if (appListListener != null){
				InstalledApplication app = movedApps.get(position);
				appListListener.onRestoreClicked(app );
			}
			
		}
	}	;
	
	
	private Context mContext;
	private RestoreActionListener appListListener;
	private List<InstalledApplication> movedApps ;	
}
