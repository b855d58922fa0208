package com.symetor.mobiclean.core.observer;

/**
 * This interface exposes the method for caller to listen the command execution result
 *
 */
public interface EventCallBack {
	/**
	 * This callback is generally passed for any command
	 * @param result : Result object send by the command
	 */
	public void onEventHappened(Object result);
}
