/*
 * Supplies the command class used for a given privacy content type, through a single lazily
 * created instance.
 */
package com.symetor.mobiclean.factory;

import com.symetor.mobiclean.app.commands.GetBrowserHistoryCommand;

public class PrivacyContentCommandFactory {
	private static PrivacyContentCommandFactory instance;
	
	private PrivacyContentCommandFactory(){
		
	}
	/**
	 * Creates the instance on first call and returns that same object afterwards.
	 */
	public static PrivacyContentCommandFactory getInstance(){
		if(instance == null){
			instance = new PrivacyContentCommandFactory();
		}
		return instance;
	}
	
	/**
	 * Ignores type and returns GetBrowserHistoryCommand.class for every value.
	 */
	public Class<?> getCommandForContent(int type){
		return GetBrowserHistoryCommand.class;
	}

}
