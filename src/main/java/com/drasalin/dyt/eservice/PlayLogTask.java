/*
 * Reports a viewing session to the log endpoint once SDygaPlay is destroyed. It takes no execute
 * arguments and builds its URL from the screen's logUrl, start and end times, and playResult. The
 * server reply is ignored.
 */
package com.drasalin.dyt.eservice;

import android.os.AsyncTask;

import com.drasalin.dyt.tools.DytUtils;

import java.util.ArrayList;
import java.util.List;

class PlayLogTask extends AsyncTask {

  final SDygaPlay play;
  int status = 0;
  private String message = "";

  PlayLogTask(SDygaPlay parent) {
    play = parent;
  }

  protected List sendLog(Object... parms) {
    List newData = new ArrayList();
    String result = "";
    try {
      // Duration is in whole seconds by integer division: startTime 1000 and endTime 66400 give
      // 65. endTime must be set before execute, as onDestroy does.
      long duration = (play.endTime - play.startTime) / 1000;
      String url = play.logUrl + "&continued=" + duration + "&types=" + play.playResult;
      DytUtils utils1 = new DytUtils();
      utils1.fetchJson(url, result);
    } catch (Exception e) {
      e.printStackTrace();
    }

    return newData;
  }

  protected void finishLog(List results) {
    super.onPostExecute(results);
  }

  @Override
  protected Object doInBackground(Object... data) {
    return this.sendLog((Object[]) data);
  }

  @Override
  protected void onPostExecute(Object result) {
    this.finishLog((List) result);
  }

  @Override
  protected void onPreExecute() {
    super.onPreExecute();
  }

}
