/*
 * A custom view that inflates the notification_dialog layout into itself. It shows an APK's time
 * and path, a title, and positive and negative buttons. The attribute constructor takes the texts
 * and title color from XML; the one-argument constructor leaves the texts empty. Most setters
 * update both the field and its view. Both buttons report the stored apkPosition to the listener,
 * which must be set with setDialogActionListener before any click because the handlers call it
 * without a check.
 */
package com.symetor.mobiclean.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.mobiclean.R;
import com.symetor.mobiclean.app.listeners.ApkCleanDialogListener;
import com.symetor.mobiclean.app.vo.ApkFileInfo;

public class ApkCleanDialog extends LinearLayout{	
	/**
	 * View references found in setupView after inflation.
	 */
	TextView time;
	TextView path;
	TextView customDialogTitle;
	Button positiveButton;
	Button negativeButton;	
	private ApkFileInfo apk;
	/**
	 * Defaults to 0 and is handed back to the listener on every button click.
	 */
	private int apkPosition;
	
    /**
     * Empty defaults apply to the one-argument constructor; in the attribute constructor getString
     * returns null for any attribute that is not set, replacing these values.
     */
    private String timeText = "";
    private String pathText = "";
    private String titleText  = "";
    private String positiveBtnLabel = "";
    private String negativeBtnLabel = "";
    private String positiveBtnbgColor = "";
    private String negativeBtnbgColor = "";
	/**
	 * Read from attributes but applied to the title view only through setTitleBgColor.
	 */
	private int titleBgColor;
    
	View content = null;
	private ApkCleanDialogListener mListener;
	

	public ApkCleanDialog(Context context) {
		super(context);
		setupView();
	}

	public ApkCleanDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ApkCleanDialog, 0, 0);
		try {			
			timeText = a.getString(R.styleable.ApkCleanDialog_timeText);
			pathText = a.getString(R.styleable.ApkCleanDialog_pathText);
			titleText  = a.getString(R.styleable.ApkCleanDialog_titleText);
			positiveBtnLabel = a.getString(R.styleable.ApkCleanDialog_positiveBtnLabel);
			negativeBtnLabel = a.getString(R.styleable.ApkCleanDialog_negativeBtnLabel);
			positiveBtnbgColor = a.getString(R.styleable.ApkCleanDialog_positiveBtnBgColor);
			negativeBtnbgColor = a.getString(R.styleable.ApkCleanDialog_negativeBtnBgColor);
			titleBgColor = a.getInt(R.styleable.ApkCleanDialog_titleBgColor, 0);
			// Called after every attribute is read, so the inflated views show the XML values;
			// recycle runs in finally even if setup throws.
			setupView();			
		} finally {
			a.recycle();
		}
	}

	private void setupView() {
		LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With attachToRoot set to true the layout's views become children of this view, so
		// findViewById on this view finds them, and inflate returns this view.
		content = li.inflate(R.layout.notification_dialog, this, true);
		
		time = (TextView) findViewById(R.id.timeValue);
		time.setText(timeText);
		
		path = (TextView)findViewById(R.id.pathValue);
		path.setText(pathText);
		
		positiveButton = (Button)findViewById(R.id.positiveBtn);
		negativeButton = (Button)findViewById(R.id.negativeButton);
		
		customDialogTitle = (TextView) findViewById(R.id.customDialogTitle);
		
		positiveButton.setText(getPositiveBtnLabel());
		negativeButton.setText(getNegativeBtnLabel());
		customDialogTitle.setText(getTitleText());
		
		positiveButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// apkPosition is read at click time, so a position set after setup still applies.
				mListener.onPositiveButtonClick(apkPosition);
			}
		});
		
		negativeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mListener.onNegativeButtonClick(apkPosition);
			}
		});
		
	}
	
	public void setTimeMessage(String msg) {
		// Changes only the view; timeText keeps its attribute value.
		time.setText(msg);
	}
	public void setPathMessage(String msg) {
		path.setText(msg);
	}
	
	public void setDialogActionListener(ApkCleanDialogListener listener) {
		this.mListener = listener;
	}
	
	public String getTitleText() {
		return titleText;
	}

	/**
	 * Needs the views from setupView, which both constructors run.
	 */
	public void setTitleText(String titleText) {

		this.titleText = titleText;
		customDialogTitle.setText(getTitleText());
	}

	public String getPositiveBtnLabel() {
		return positiveBtnLabel;
	}

	public void setPositiveBtnLabel(String positiveBtnLabel) {
		this.positiveBtnLabel = positiveBtnLabel;
		positiveButton.setText(getPositiveBtnLabel());
	}

	public String getNegativeBtnLabel() {
		return negativeBtnLabel;
	}

	public void setNegativeBtnLabel(String negativeBtnLabel) {
		this.negativeBtnLabel = negativeBtnLabel;
		negativeButton.setText(getNegativeBtnLabel());
	}

	public String getPositiveBtnbgColor() {
		return positiveBtnbgColor;
	}

	/**
	 * Only stores the value; no view is changed here.
	 */
	public void setPositiveBtnbgColor(String positiveBtnbgColor) {
		this.positiveBtnbgColor = positiveBtnbgColor;
	}

	public String getNegativeBtnbgColor() {
		return negativeBtnbgColor;
	}

	public void setNegativeBtnbgColor(String negativeBtnbgColor) {
		this.negativeBtnbgColor = negativeBtnbgColor;
	}

	public int getTitleBgColor() {
		return titleBgColor;
	}

	public void setTitleBgColor(int titleBgColor) {
		this.titleBgColor = titleBgColor;
		// Takes a packed color int, which is applied directly as the title background.
		customDialogTitle.setBackgroundColor(titleBgColor);
	}

	public ApkFileInfo getApk() {
		return apk;
	}

	public void setApk(ApkFileInfo apk) {
		// Stored only; the button callbacks pass the position, not this object.
		this.apk = apk;
	}

	public int getApkPosition() {
		return apkPosition;
	}

	public void setApkPosition(int apkPosition) {
		this.apkPosition = apkPosition;
	}



	
}
