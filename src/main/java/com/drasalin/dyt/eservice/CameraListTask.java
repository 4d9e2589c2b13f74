/*
 * Loads one page of cameras in the background and appends it to the list screen. doInBackground
 * fetches the JSON, stores its "maxpage" into the screen's pageNo for the refresh listener, and
 * turns each list entry into an id/name map. onPostExecute then appends the maps, refreshes the
 * adapter or shows an error toast, and ends the pull-refresh and progress dialog. status and
 * message carry the outcome from the background step to the UI step.
 */
package com.drasalin.dyt.eservice;

import android.os.AsyncTask;

import com.drasalin.dyt.R;
import com.drasalin.dyt.tools.DytUtils;
import com.drasalin.dyt.widget.DytDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class CameraListTask extends AsyncTask {

  final SDygaCameraList cameraList;
  int status = 0;
  private String message = "";
  DytDialog dialog = new DytDialog();

  CameraListTask(SDygaCameraList parent) {
    cameraList = parent;
  }

  protected List loadCameras(Object... parms) {
    List newData = new ArrayList();
    String result = "";
    try {
      String url = parms[0].toString();
      DytUtils utils1 = new DytUtils();
      JSONObject dataJson = utils1.fetchJson(url, result);
      // "maxpage" is read before "status", so a response without it fails the whole load through
      // the catch block.
      this.cameraList.pageNo = dataJson.getInt("maxpage");
      status = dataJson.getInt("status");
      if (status == 1) {
        JSONObject bodyJson = dataJson.getJSONObject("body");
        if (bodyJson != null) {
          JSONArray listJson = bodyJson.getJSONArray("list");
          if (listJson != null && listJson.length() > 0) {
            for (int i = 0; i < listJson.length(); i++) {
              Map<String, String> this_data = new HashMap<String, String>();
              this_data.put("id", listJson.getJSONObject(i).getString("id"));
              this_data.put("name", listJson.getJSONObject(i).getString("name"));
              newData.add(this_data);
            }
            return newData;
          }
        }
      } else {
        message = (String) dataJson.get("msg");
      }

    } catch (Exception e) {
      e.printStackTrace();
      // Any parse or network failure is reported as status 0 with a generic load-failure message.
      // Whatever entries were already built are still returned.
      status = 0;
      message = "加载失败，请稍后重试";
    }

    return newData;
  }

  protected void showResult(List results) {
    this.cameraList.items.addAll(results);
    if (status == 0) {
      dialog.showToastDialog(cameraList, message, R.drawable.dialog_error_icon);
    } else {
      cameraList.adapter.notifyDataSetChanged();
    }
    cameraList.listView.onRefreshComplete();
    dialog.hideProgressDialog();
    super.onPostExecute(results);
  }

  @Override
  protected Object doInBackground(Object... data) {
    return this.loadCameras((Object[]) data);
  }

  @Override
  protected void onPostExecute(Object result) {
    this.showResult((List) result);
  }

  @Override
  protected void onPreExecute() {
    dialog.showProgressDialog("", "请稍候……", cameraList);
    super.onPreExecute();
  }

}
