/*
 * Defines the string names of application events and commands. Each of the 29 values is spelled
 * exactly like its constant and all values are distinct, so code can match on these strings
 * without one event being taken for another.
 */
package com.symetor.mobiclean.events;

/**
 * These are compile-time constants, which Java copies into any class that uses them. After
 * changing a value, every such class must be recompiled, or it keeps the old string.
 */
public class Events {
		public static final String CLEAN_JUNK_COMMAND = "CLEAN_JUNK_COMMAND";
		public static final String GET_APK_INFO = "GET_APK_INFO";
		public static final String INSTALL_APP = "INSTALL_APP";
		public static final String CREATE_BACKUP = "CREATE_BACKUP";
		public static final String APPS_LIST_FOR_JUNK = "APPS_LIST_FOR_JUNK";
		public static final String GET_BROWSER_DATA = "GET_BROWSER_DATA";
		public static final String CLEAN_BROWSER_HISTORY = "CLEAN_BROWSER_HISTORY";
		public static final String CLEAN_BROWSER_HISTORY_RECORD = "CLEAN_BROWSER_HISTORY_RECORD";
		public static final String CLEAN_BROWSER_SEARCH = "CLEAN_BROWSER_SEARCH";
		public static final String CLEAN_PLAY_SEARCH = "CLEAN_PLAY_SEARCH";
		public static final String GET_INTERNET_HISTORY = "GET_INTERNET_HISTORY";
		public static final String OPEN_URL_IN_BROWSER = "OPEN_URL_IN_BROWSER";
		public static final String GET_INSTALLED_APP = "GET_INSTALLED_APP";
		public static final String CLEAN_FILE_LIST_DATA = "CLEAN_FILE_LIST_DATA";
		public static final String MOVE_APP_TOSDCARD = "MOVE_APP_TOSDCARD";
		public static final String UNINSTALL_APPS = "UNINSTALL_APPS";
		public static final String CLEAN_APPS = "CLEAN_APPS";
		public static final String OPEN_SYSTEM_ACTIVITY = "OPEN_SYSTEM_ACTIVITY";
		/**
		 * The double underscore is part of the value. Renaming it changes the string that any
		 * matching code compares against.
		 */
		public static final String OPEN_SYSTEM__INFO_ACTIVITY = "OPEN_SYSTEM__INFO_ACTIVITY";
		/**
		 * The value must keep this exact spelling, because code matching on the string relies on
		 * it character for character.
		 */
		public static final String KILL_BACKGROUD_PROCESS = "KILL_BACKGROUD_PROCESS";
		public static final String GET_SYSTEM_TASK = "GET_SYSTEM_TASK";
		public static final String GET_ALL_RUNNING_TASK = "GET_ALL_RUNNING_TASK";
		public static final String GET_OBSOLETE_APK = "GET_OBSOLETE_APK";
		public static final String GET_MEM_INFO = "GET_MEM_INFO";
		public static final String GET_MOVABLE_APPS = "GET_MOVABLE_APPS";
		public static final String GET_RUNNING_TASKS = "GET_RUNNING_TASKS";
		public static final String  INSTALLED_APP_CACHE = "INSTALLED_APP_CACHE";
		public static final String SET_REMINDER = "SET_REMINDER";
		public static final String UPDATE_APP_COMMAND = "UPDATE_APP_COMMAND";
}
