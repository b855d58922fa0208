/*
 * Opens the system app-details settings screen for each selected InstalledApplication so the user
 * can move it from there. If nothing is selected, a short toast asks for a selection. No callback
 * is invoked.
 */
package com.symetor.mobiclean.app.commands;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.symetor.mobiclean.R;
import com.symetor.mobiclean.app.vo.InstalledApplication;
import com.symetor.mobiclean.core.commands.ICommand;
import com.symetor.mobiclean.core.observer.Event;
import com.symetor.mobiclean.core.observer.EventCallBack;

import java.util.Iterator;
import java.util.List;

/**
 * Will launch the system application info screen of a set of applications 
 *  
 */
public class MoveAppCommand implements ICommand {

	private Context mContext;
	private List<InstalledApplication> appsToMove;
	private EventCallBack callBack;	

	@Override
	public void execute(Event evt, EventCallBack callBack) {
		
		mContext = evt.getContext();
		// Unchecked cast: the event data must be a List of InstalledApplication.
		appsToMove = (List<InstalledApplication>) evt.getData();
		boolean selected = false;

        // Starts one activity per selected app, so several selections stack several settings
        // screens.
        for(final Iterator<InstalledApplication> i=appsToMove.iterator();i.hasNext();) {
        	InstalledApplication appToMove=i.next();
            if(appToMove.isSelected())
            {
        		selected = true;
        		Intent intent = new Intent();
        	    intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        	    // The "package" scheme URI names the app whose details screen opens.
        	    Uri uri = Uri.fromParts("package",appToMove.getPackageName(), null);
        	    intent.setData(uri);        
        	    mContext.startActivity(intent);
        	}
        }

    	// The toast shows only when no entry was selected, including when the list is empty.
    	if(!selected){
    		Toast.makeText(mContext, mContext.getResources().getString(R.string.move_select_message), Toast.LENGTH_SHORT).show();
        }		
	}

}
