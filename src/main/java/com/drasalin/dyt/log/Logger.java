/*
 * Writes error messages to the Android log while the enabled flag is set, and passes general
 * messages on to AppLogger.
 */
package com.drasalin.dyt.log;

import android.util.Log;

public class Logger {
	private static boolean enabled = true;
	
	public static void logError(String tag, String msg){
		
		if(enabled){
			Log.e(tag, msg);
		}	
	}

	public static void log(Object msg){
		AppLogger.log(msg);
	}
}
