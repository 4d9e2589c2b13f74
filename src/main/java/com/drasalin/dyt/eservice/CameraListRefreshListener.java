/*
 * Drives paging of the camera list from pull gestures. It starts a new CameraListTask for each
 * load, because an AsyncTask instance can run only once.
 */
package com.drasalin.dyt.eservice;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class CameraListRefreshListener implements PullToRefreshBase.OnRefreshListener2 {

  final SDygaCameraList cameraList;

  CameraListRefreshListener(SDygaCameraList parent) {
    cameraList = parent;
  }

  @Override
  public void onPullDownToRefresh(PullToRefreshBase refreshView) {
    // Pull-down restarts at page 1 and clears the shared items before the fetch, so the reloaded
    // first page replaces the list rather than appending to it.
    cameraList.pageSize = 1;
    cameraList.items.clear();
    cameraList.adapter.notifyDataSetChanged();
    CameraListTask listTask = new CameraListTask(cameraList);
    listTask.execute(cameraList.url);
  }

  @Override
  public void onPullUpToRefresh(PullToRefreshBase refreshView) {
    // pageNo holds the "maxpage" value that CameraListTask last read. At 0 the next page is
    // fetched: after a reset, pageSize 1 becomes 2 and "&page=2" is appended.
    if (cameraList.pageNo == 0) {
      cameraList.pageSize = cameraList.pageSize + 1;
      CameraListTask listTask = new CameraListTask(cameraList);
      String curl = cameraList.url + "&page=" + cameraList.pageSize;
      listTask.execute(curl);
    }
    // At 1 the delayed runnable ends the refresh and reports that there is no more data.
    if (cameraList.pageNo == 1) {
      cameraList.listView.postDelayed(new NoMoreDataRunnable(this), 1000);
    }
  }

}
