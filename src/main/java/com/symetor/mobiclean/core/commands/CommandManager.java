package com.symetor.mobiclean.core.commands;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps, for the whole process, which command class handles each event name. A name registered
 * again is mapped to the class given last.
 */
public class CommandManager {

	private static CommandManager instance;
	private Map<String, Class<?>> commands = new HashMap<String, Class<?>>();

	private CommandManager() {
	}

	public static synchronized CommandManager getInstance() {
		if (instance == null) {
			instance = new CommandManager();
		}
		return instance;
	}

	public void registerCommand(String event, Class<?> commandClass) {
		commands.put(event, commandClass);
	}

	/**
	 * Returns null when nothing is registered under the name.
	 */
	public Class<?> getCommand(String event) {
		return commands.get(event);
	}
}
