/*
 * Starts PermanentService whenever this receiver gets a broadcast; the intent's action is never
 * checked, so any delivered broadcast triggers the start.
 */
package com.symetor.mobiclean.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.symetor.mobiclean.services.PermanentService;

public class BootCompleteReceiver extends BroadcastReceiver {
	

	@Override
	public void onReceive(Context context, Intent intent) {


		context.startService(new Intent(context, PermanentService.class));
	
	}
}
