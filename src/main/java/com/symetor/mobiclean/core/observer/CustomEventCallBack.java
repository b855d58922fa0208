package com.symetor.mobiclean.core.observer;

/**
 * Adds an overload so a command can also say whether the cancel alert should show.
 */
public interface CustomEventCallBack extends EventCallBack{
	@Override
	public void onEventHappened(Object result);

	/**
	 * This callback is generally passed for any command to send process result 
	 * @param result : Result object send by the command
	 * @param isShowCancelAlert : If true then show the cancel alert
	 */
	public void onEventHappened(Object result, boolean isShowCancelAlert);	
}
