package com.symetor.mobiclean.core.observer;

import android.util.Log;

import com.symetor.mobiclean.core.commands.CommandManager;
import com.symetor.mobiclean.core.commands.ICommand;

/**
 * Sends an event to the command registered for its name in the CommandManager.
 */
public class EventDispatcher {

	/**
	 * Makes a new command for every event, because an AsyncTask command runs only once, and calls
	 * its execute on the caller's thread. The callback is passed on as given and may be null. An
	 * event whose name has no command is logged and dropped.
	 */
	public void sendEvent(Event event, EventCallBack eventCallBack) {
		Class<?> commandClass = CommandManager.getInstance().getCommand(event.getName());
		if (commandClass == null) {
			Log.w("EventDispatcher", "No command registered for " + event.getName());
			return;
		}
		ICommand command;
		try {
			command = (ICommand) commandClass.newInstance();
		} catch (InstantiationException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		command.execute(event, eventCallBack);
	}
}
