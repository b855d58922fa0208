/*
 * Generic callback carrying untyped data from a view event.
 */
package com.symetor.mobiclean.app.listeners;

public interface ViewListener {
	
	void onViewEvent(Object data);

}
