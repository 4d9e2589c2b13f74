package com.drasalin.dyt.h;

import android.view.SurfaceView;

/**
 * Plays a public camera's RTSP stream through the Hik SDK. The SDK here is a stand-in that opens
 * no stream, so nothing ever plays: startPlay reports RTSP_FAILED to the callback and the player
 * stays stopped.
 */
public class VideoPlayer {

    /** getPlayState(): nothing is playing. */
    public static final int STATE_STOPPED = 0;
    /** Status: the RTSP connection failed. */
    public static final int RTSP_FAILED = 10006;

    private PlayerCallback callback;

    public void setCallback(PlayerCallback callback) {
        this.callback = callback;
    }

    /**
     * The stream's address, its manager server and password. No stream can be opened here, so
     * they are not used.
     */
    public void setPlayInfo(String rtspUrl, String managerAddress, String password) {
    }

    public int getPlayState() {
        return STATE_STOPPED;
    }

    public void startPlay(SurfaceView surfaceView) {
        if (callback != null) {
            callback.onPlayerStatus(RTSP_FAILED);
        }
    }

    /** Nothing plays, so there is nothing to stop. */
    public void stopPlay() {
    }
}
