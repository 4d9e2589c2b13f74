/*
 * CameraListRefreshListener posts this with a one-second delay when no further page is available.
 * It ends the pull-up refresh animation and then shows a no-more-data toast without an icon.
 */
package com.drasalin.dyt.eservice;

import com.drasalin.dyt.widget.DytDialog;

class NoMoreDataRunnable implements Runnable {

  final CameraListRefreshListener refreshListener;

  NoMoreDataRunnable(CameraListRefreshListener parent) {
    refreshListener = parent;
  }

  @Override
  public void run() {
    refreshListener.cameraList.listView.onRefreshComplete();
    DytDialog dialog = new DytDialog();
    dialog.showToastDialog(refreshListener.cameraList, "没有更多数据了", 0);
  }

}
