package com.drasalin.dyt.eservice;

import android.view.SurfaceView;

import com.drasalin.dyt.h.PlayerCallback;
import com.drasalin.dyt.h.VideoPlayer;

/**
 * The live stream of a public camera for the older camera screens: the camera player
 * (h.VideoPlayer) under the names they call it by.
 */
public class LiveControl {

	private final VideoPlayer player = new VideoPlayer();

	public void setLiveCallBack(final LiveCallBack callBack) {
		player.setCallback(new PlayerCallback() {
			@Override
			public void onPlayerStatus(int error) {
				callBack.onLiveStatus(error);
			}
		});
	}

	public void setLiveParams(String rtspUrl, String managerAddress, String password) {
		player.setPlayInfo(rtspUrl, managerAddress, password);
	}

	/** 0 stopped (2 playing). */
	public int getState() {
		return player.getPlayState();
	}

	public void startLive(SurfaceView surfaceView) {
		player.startPlay(surfaceView);
	}

	public void stop() {
		player.stopPlay();
	}
}
