/*
 * Keeps app-wide mutable state in public static fields that any screen can read or overwrite, such
 * as the tab host, channel maps, login flag, user token, user info, location texts and session
 * values. Nothing here guards concurrent access or clears the values, so each field keeps whatever
 * was last assigned until the process ends.
 */
package com.drasalin.dyt.config;

import android.os.Environment;
import android.widget.TabHost;

import java.util.Map;

public class AppConstants {

	public static TabHost tabHost;

	/**
	 * Raw maps, so the key and value types depend on whoever fills them.
	 */
	public static Map channelMap;

	public static Map subChannelMap;
	public static String pendingText = "";
	/** The cache directory of the older screens, set by DytUtils.getCachePath at the old start. */
	public static String cacheDir = "";
	public static String DytCachePath = "";
	public static String newBrokeActivityName = "NewBrokeActivity";

	public static String paiUploadActivityName = "PaiUploadpicActivity";
	public static String paiMainActivityName = "PaiMainActivity";

	public static UserInfo userInfo = new UserInfo();

	public static String userToken = "";

	public static boolean loginFlag = false;
	public static String userName = "";

	public static boolean uploadFlag = false;

	/**
	 * Computed once, when the class loads, by appending "/download_dyt/" to the external storage
	 * root path.
	 */
	public final static String downloadDir = Environment
			.getExternalStorageDirectory() + "/download_dyt/";

	public static String cityName = "";
	
	/**
	 * The order of these two entries fixes the order of the tab titles.
	 */
	public static String[] tabTitles = {"精选", "热点"};
	
	public static String defaultId = "0";
	
	public static String locationUsageText = "使用位置";
	public static String locationFailedText = "定位失败";
	
	public static String sessionId = "";
	
	public static String sessionKey = "";
}
