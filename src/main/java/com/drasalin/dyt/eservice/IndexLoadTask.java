/*
 * Loads the category grid for SDygaIndex. The background step fetches the index JSON and stores
 * its "report" URL on the screen. It builds SortableItem objects from "cates", sorts them, and
 * converts them back to string maps with id, classname, sort and pic keys. The UI step appends
 * those maps to the screen's items, pads the list to a multiple of three with blank entries, and
 * refreshes the adapter or shows an error toast. status and message pass the outcome between the
 * two steps.
 */
package com.drasalin.dyt.eservice;

import android.os.AsyncTask;

import com.drasalin.dyt.R;
import com.drasalin.dyt.config.SortableItem;
import com.drasalin.dyt.tools.DytUtils;
import com.drasalin.dyt.widget.DytDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class IndexLoadTask extends AsyncTask {

  final SDygaIndex index;
  int status = 0;
  private String message = "";
  List cateList = new ArrayList();
  DytDialog dialog = new DytDialog();

  IndexLoadTask(SDygaIndex index) {
    this.index = index;
  }

  protected List loadCategories(Object... parms) {
    List newData = new ArrayList();
    String result = "";
    try {
      String url = parms[0].toString();
      DytUtils utils1 = new DytUtils();
      JSONObject dataJson = utils1.fetchJson(url, result);
      status = dataJson.getInt("status");
      if (status == 1) {
        JSONObject bodyJson = dataJson.getJSONObject("body");
        index.reportUrl = bodyJson.getString("report");
        if (bodyJson != null) {
          JSONArray listJson = bodyJson.getJSONArray("cates");
          if (listJson != null && listJson.length() > 0) {
            for (int i = 0; i < listJson.length(); i++) {
              SortableItem this_cate = new SortableItem();
              this_cate.setSortOrder(listJson.getJSONObject(i).getInt("sort"));
              this_cate.setUrl(listJson.getJSONObject(i).getString("pic"));
              this_cate.setTitle(listJson.getJSONObject(i).getString("classname"));
              this_cate.setId(listJson.getJSONObject(i).getInt("id"));
              cateList.add(this_cate);
            }
            // Sorting uses SortableItem's natural ordering, and the maps are built afterwards so
            // the grid follows the sorted order.
            Collections.sort(cateList);
            for (int i = 0; i < cateList.size(); i++) {
              Map<String, String> this_data = new HashMap<String, String>();
              SortableItem item = (SortableItem) cateList.get(i);
              this_data.put("id", item.getId().toString());
              this_data.put("classname", item.getTitle());
              this_data.put("sort", item.getSortOrder().toString());
              this_data.put("pic", item.getUrl());
              newData.add(this_data);
            }
            return newData;
          }
        }
      } else {
        message = (String) dataJson.get("msg");
      }

    } catch (Exception e) {
      // On any exception the screen gets status 0, a generic load-failure message, and whatever
      // maps were already built.
      e.printStackTrace();
      status = 0;
      message = "加载失败，请稍后重试";
    }

    return newData;
  }

  protected void showResult(List results) {
    index.items.addAll(results);
    int this_size = index.items.size();
    // Pads with blank cells so the last grid row is full. 7 items give 7 % 3 = 1 and rs = 2,
    // making 9. 9 items give rs = 3, which the range check rejects, so nothing is added.
    int rs = 3 - this_size % 3;
    if (rs > 0 && rs < 3) {
      for (int i = 0; i < rs; i++) {
        Map<String, String> this_data = new HashMap<String, String>();
        this_data.put("id", "");
        this_data.put("classname", "");
        this_data.put("sort", "");
        this_data.put("pic", "");
        index.items.add(this_data);
      }
    }

    // Padding runs even on failure; an empty result leaves items at 0, where rs = 3 and no blanks
    // are added.
    dialog.hideProgressDialog();
    
    if (status == 0) {
      dialog.showToastDialog(index, message, R.drawable.dialog_error_icon);
    } else {

      index.adapter.notifyDataSetChanged();
    }
    super.onPostExecute(results);
  }

  @Override
  protected Object doInBackground(Object... data) {
    return this.loadCategories((Object[]) data);
  }

  @Override
  protected void onPostExecute(Object result) {
    this.showResult((List) result);
  }

  @Override
  protected void onPreExecute() {
    dialog.showProgressDialog("", "请稍候……", index);
    super.onPreExecute();
  }

}
