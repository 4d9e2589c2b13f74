/*
 * Configures the live control from SDygaPlay's liveParams and starts rendering to its surface, all
 * on a separate thread launched by the play button.
 */
package com.drasalin.dyt.eservice;

class PlayStartThread extends Thread {

  final SDygaPlay play;

  PlayStartThread(SDygaPlay parent) {
    play = parent;
  }

  @Override
  public void run() {
    super.run();
    
    // 按当前状态先停止旧的播放，再在画面上开始播放
    play.liveControl.setLiveParams(play.getRtspUrl(), play.getManagerAddress(), play.getPassword());
    if (2 == play.liveControl.getState()) {
      play.liveControl.stop();
    }

    // The state is read again after the possible stop rather than reused from the first check.
    if (0 == play.liveControl.getState()) {
      play.liveControl.startLive(play.surfaceView);
    }

  }

}
