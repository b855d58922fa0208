package com.symetor.mobiclean.app.commands;

/**
 * Opens the URL given as event data in whatever handles it, a browser for web addresses, the
 * way UpdateAppCommand opens its address. It calls no callback, so the caller may pass null.
 */
public class OpenURLIntoBrowser extends UpdateAppCommand {
}
