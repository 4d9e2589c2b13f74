/*
 * Turns the numeric status codes that SDygaPlay posts from its live callback into toasts. They run
 * on the thread that created the handler, which is the activity's main thread because it is built
 * in a field initializer. Two codes also update the session: 10002 records playResult "1" for the
 * play log, and 10006 records "2" and stops the live control. Codes not listed are ignored.
 */
package com.drasalin.dyt.eservice;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.drasalin.dyt.widget.DytDialog;

@SuppressLint("HandlerLeak")
final class PlayMessageHandler extends Handler {

  final SDygaPlay play;

  PlayMessageHandler(SDygaPlay parent) {
    super();
    play = parent;
  }

  @Override
  public void handleMessage(Message msg) {
    DytDialog dialog = new DytDialog();
    switch (msg.arg1) {
      case 10000:
        dialog.showToastDialog(play, "启动取流成功", 0);
        break;
      case 10001:
        dialog.showToastDialog(play, "开启播放库失败", 0);
        break;
      case 10002:
        dialog.showToastDialog(play, "播放成功", 0);
        play.playResult = "1";
        break;
      case 10003:
        dialog.showToastDialog(play, "视频已停止播放", 0);
        break;
      case 10006:
        dialog.showToastDialog(play, "RTSP链接失败", 0);
        play.playResult = "2";
        if (play.liveControl != null) {
          play.liveControl.stop();
        }
        break;
      case 10007:
        dialog.showToastDialog(play, "获取OSD时间失败", 0);
        break;
      case 10008:
        dialog.showToastDialog(play, "SD卡不可用", 0);
        break;
      case 10009:
        dialog.showToastDialog(play, "SD卡空间不足", 0);
        break;
      case 10010:
        dialog.showToastDialog(play, "非播放状态不能抓拍", 0);
        break;
      default:
        break;
    }
  }
}
