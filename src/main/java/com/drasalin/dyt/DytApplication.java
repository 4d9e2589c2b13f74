/*
 * Registers a GlobleHandler bound to the application context right after the base application's
 * onCreate.
 */
package com.drasalin.dyt;

import com.drasalin.dyt.common.base.BaseApplication;

public class DytApplication extends BaseApplication
{

	public static boolean initialized = false;

	@Override
	public void onCreate()
	{
		super.onCreate();

		GlobleHandler mHandler = new GlobleHandler(this);
		mHandler.register();
	}
}
