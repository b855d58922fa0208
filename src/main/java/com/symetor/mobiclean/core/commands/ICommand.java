package com.symetor.mobiclean.core.commands;

import com.symetor.mobiclean.core.observer.Event;
import com.symetor.mobiclean.core.observer.EventCallBack;

/**
 * A command executes application logic for an event.
 */
public interface ICommand {
	/**
	 * Set up data for business logic execution
	 * @param event : It carry inputs required to process request
	 * @param eventCallBack : It's for call back once execution done
	 */
	public void execute(Event event, EventCallBack eventCallBack);
}
