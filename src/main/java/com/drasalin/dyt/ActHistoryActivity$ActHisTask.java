package com.drasalin.dyt;

import android.os.AsyncTask;
import android.widget.Toast;

import com.drasalin.dyt.tools.DytUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ActHistoryActivity$ActHisTask extends AsyncTask
{
  final ActHistoryActivity activity;
  int retStatus = 0;
  private String errMsg = "";

  ActHistoryActivity$ActHisTask(ActHistoryActivity activity)
  {
    this.activity = activity;
  }

  /**
   * Returns a list of string maps built from body.list; the list is empty when the status is not
   * 1, when the list is empty, or when parsing fails before the first item.
   */
  protected List doInBackground(Object[] params)
  {
    List newsList = new ArrayList();
    try {
      String url = params[0].toString();
      String CacheFileName = params[1].toString();
      String oflag = params[2].toString();
      DytUtils dytUtils = new DytUtils();
      JSONObject jsonobj;
      // A flag of 1 fetches the URL; any other number reads only the cache file.
      if (Integer.parseInt(oflag) == 1)
        jsonobj = dytUtils.fetchJson(url, CacheFileName);
      else
        jsonobj = dytUtils.readJsonFile(CacheFileName);

      this.retStatus = jsonobj.getInt("status");
      // Written from the worker thread; the pull-up handler on the activity reads it to decide
      // whether to load more.
      this.activity.maxPage = jsonobj.getInt("maxpage");
      if (this.retStatus == 1) {
        JSONObject bodyObject = jsonobj.getJSONObject("body");
        if ((bodyObject != null)) {
          JSONArray actArray = bodyObject.getJSONArray("list");

          if ((actArray != null) && (actArray.length() > 0))
          {
            for (int i = 0; i < actArray.length(); i++)
            {
              HashMap itemMap = new HashMap();
              itemMap.put("id", actArray.getJSONObject(i).getString("id"));
              itemMap.put("title", actArray.getJSONObject(i).getString("title"));
              itemMap.put("address", actArray.getJSONObject(i).getString("address"));
              itemMap.put("start_time", actArray.getJSONObject(i).getString("start_time"));
              itemMap.put("img", actArray.getJSONObject(i).getString("img"));
              itemMap.put("state", actArray.getJSONObject(i).getString("state"));
              itemMap.put("tag", actArray.getJSONObject(i).getString("tag"));
              itemMap.put("love_count", actArray.getJSONObject(i).getString("love_count"));
              itemMap.put("enrol_count", actArray.getJSONObject(i).getString("enrol_count"));
              itemMap.put("hits", actArray.getJSONObject(i).getString("hits"));
              // "enrol" holds the same value as "enrol_count".
              itemMap.put("enrol", actArray.getJSONObject(i).getString("enrol_count"));
              itemMap.put("url", actArray.getJSONObject(i).getString("url"));
              itemMap.put("isHistory", "1");
              // Overwritten for each item, so the activity keeps the types of the last item.
              this.activity.type = actArray.getJSONObject(i).getString("types");
              itemMap.put("types", this.activity.type);

              newsList.add(itemMap);
            }
            return newsList;
          }
        }
      }
      else
      {
        this.errMsg = ((String)jsonobj.get("msg"));
      }
    } catch (JSONException e) {
      // On a parse error, items added so far are still returned, and retStatus keeps any value
      // already read.
      e.printStackTrace();
    }
    return newsList;
  }

  /**
   * Bridges the raw AsyncTask callback to the typed overload below.
   */
  protected void onPostExecute(Object result) {
    onPostExecute((List<Map<String,String>>) result);
  }

  protected void onPostExecute(List<Map<String,String>> result)
  {
    super.onPostExecute(result);
    // A status of 0 means failure, shown as a short toast with the server message, or an empty one
    // if "msg" was never read.
    if (this.retStatus == 0) {
      Toast.makeText(this.activity, this.errMsg, 0).show();
    } else {
      this.activity.actList.addAll(result);

      this.activity.actadapter.notifyDataSetChanged();
      this.activity.actPullToRefreshListView.onRefreshComplete();
    }
  }
}
