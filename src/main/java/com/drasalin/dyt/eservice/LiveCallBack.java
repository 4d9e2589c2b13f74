/*
 * Callback that receives a live status as an integer code.
 */
package com.drasalin.dyt.eservice;

public interface LiveCallBack {
	public void onLiveStatus(int statusCode);
}
