/*
 * Offers a button that launches the system encryption screen through the
 * "android.app.action.START_ENCRYPTION" intent action, and shows a one-button dialog when that
 * screen cannot be used. The click handler records the launch time. onActivityResult compares the
 * return time against it, so both a failed launch and a very quick return lead to the same dialog.
 * The dialog's positive button dismisses it through the shared NotificationManager instance.
 */
package com.symetor.mobiclean;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.symetor.mobiclean.app.listeners.SimpleDialogActionListener;
import com.symetor.mobiclean.utils.NotificationManager;
import com.symetor.mobiclean.widgets.SimpleDialog;

public class EnableEncryptionActivity extends ParentActivity {

	private Context mContext;
	private View contentView;
	/**
	 * Request code passed to startActivityForResult; onActivityResult runs the timing check only
	 * when this code comes back.
	 */
	private int REQUEST_FOR_ENCRYPTION=1;
	private NotificationManager notifier;
	private long startTime=0;
	private long returnTime=0;
	
	private Button deviceEncryptionEnableButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext=this;
		notifier=NotificationManager.getInstance();
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.activity_enable_encryption, null, true);
		setContentView(contentView);
		setTitle(resources.getStringResources(R.string.title_activity_enable_encryption), Gravity.LEFT | Gravity.CENTER_HORIZONTAL, R.drawable.back_icon);
		
		setUpView();
	}
private void setUpView() {
	deviceEncryptionEnableButton=(Button)findViewById(R.id.deviceEncryptionEnableButton);
	deviceEncryptionEnableButton.setOnClickListener(onEnabelButtonClick);
	
	
}
private View.OnClickListener onEnabelButtonClick = new View.OnClickListener() {
		
		@Override
		@SuppressLint("NewApi")
		public void onClick(View v) {
			try{
				Intent encryptionIntent=new Intent("android.app.action.START_ENCRYPTION");
				startActivityForResult(encryptionIntent, REQUEST_FOR_ENCRYPTION);
				 // Recorded only after startActivityForResult returns without throwing, so a
				 // failed launch does not update the start time.
				 startTime=  System.currentTimeMillis();
			}catch(ActivityNotFoundException e)
			{
				// ActivityNotFoundException means no installed activity handles the encryption
				// action.
				showNotSupportedDialog();
			}
		}
	};

	@Override
	protected void onHomeIconClicked() {
		super.onHomeIconClicked();
		finish();
	}
private void showNotSupportedDialog() {
	SimpleDialog simpleDialog = new SimpleDialog(mContext);
	simpleDialog.setTitleText("Device Encryption");
	simpleDialog.setBodyContentText("Device Encryption is not available on your device. Please update your system");
	simpleDialog.setPositiveBtnLabel("OK");
	simpleDialog.setNegativeBtnLabel("");
	simpleDialog.setDialogActionListener(dialogActionListener);
	notifier.showCustomDialoge(mContext, simpleDialog, false,true);
	
}

protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	
	super.onActivityResult(requestCode, resultCode, data);
	if(requestCode==REQUEST_FOR_ENCRYPTION)
	{
		returnTime=System.currentTimeMillis();
		// Elapsed milliseconds between launch and return; for example, launching at 10000 and
		// returning at 11500 gives 1500, which is below 2000 and shows the dialog.
		long diff=returnTime-startTime;
		
		System.out.println(diff+" -- time diff");
		// A near-immediate return means the encryption screen was not really shown
		if(diff<2000)
		{
			showNotSupportedDialog();	
		}
	}
	
	
}
	private SimpleDialogActionListener dialogActionListener = new SimpleDialogActionListener() {

		@Override
		public void onPositiveButtonClick(Object data) {
			// OK only dismisses the dialog; the activity stays open so the user can return with
			// the back icon.
			notifier.dismissCustomDialog();
			
		}

		@Override
		public void onNegativeButtonClick(Object data) {
			
		}
		
	};
}
