package com.symetor.mobiclean.core.observer;

import android.content.Context;

/**
 * It will carry the data required to fire command and context of caller 
 *
 */
public class Event {
	
	private String name;
	private Object data;
	private Context mContext;
	/**
	 * The context comes before data here. Every argument is stored as given, with nothing copied
	 * or checked.
	 */
	public Event(String name, Context context,Object data) {
		super();
		this.name = name;
		this.data = data;
		this.mContext = context;
	}
	public String getName() {
		return name;
	}
	public Object getData() {
		return data;
	}
	public Context getContext(){
		return mContext;
	}
	
}
