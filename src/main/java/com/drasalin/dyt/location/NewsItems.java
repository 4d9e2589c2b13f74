/*
 * Loads the news channel list on a background thread, from a URL or a saved file, and publishes it
 * through AppConstants. Each body entry becomes a SortableItem appended to items. Each entry also
 * fills three maps: channelMap from des to title, subChannelMap from title to des, and a private
 * map from id to des. After items is sorted, its titles become AppConstants.tabTitles in that
 * order.
 */
package com.drasalin.dyt.location;

import android.os.AsyncTask;
import android.util.Log;

import com.drasalin.dyt.config.AppConstants;
import com.drasalin.dyt.config.SortableItem;
import com.drasalin.dyt.tools.DytUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsItems extends AsyncTask {
    private Map descriptionById = new HashMap();
    List items;
    int status;
    String msg;

    /**
     * Params are url, data path and a reload flag parsed as an int. The two shared maps are
     * replaced before the fetch, so a failed load leaves them empty.
     */
    protected String load(Object... params) {
        AppConstants.channelMap = new HashMap();
        AppConstants.subChannelMap = new HashMap();
        DytUtils dytUtils = new DytUtils();
        String url = params[0].toString();
        String dataPath = params[1].toString();
        int reload = Integer.parseInt(params[2].toString());
        try {
            JSONObject itemJson;

            if (reload == 1) {
                itemJson = dytUtils.fetchJson(url, dataPath);
            } else {
                itemJson = dytUtils.readJsonFile(dataPath);
            }
            // A null response makes getInt throw. That is logged and status stays at its previous
            // value, 0 for a new task, so neither branch below runs.
            try {
                this.status = itemJson.getInt("status");
            } catch (Exception e) {
                Log.i("TAG", "e.getMessage() = " + e.getMessage());
            }
            if (this.status == 1) {
                JSONArray body = itemJson.getJSONArray("body");
                for (int i = 0; i < body.length(); i++) {
                    SortableItem item = new SortableItem();
                    item.setId(Integer.valueOf(body.getJSONObject(i).getInt("id")));
                    item.setTitle(body.getJSONObject(i).getString("title"));
                    item.setUrl(body.getJSONObject(i).getString("des"));
                    this.items.add(item);
                    // Duplicate des or title values overwrite earlier map entries, while items
                    // keeps every entry.
                    AppConstants.channelMap.put(body.getJSONObject(i).getString("des"), body.getJSONObject(i).getString("title"));
                    AppConstants.subChannelMap.put(body.getJSONObject(i).getString("title"), body.getJSONObject(i).getString("des"));
                    this.descriptionById.put(body.getJSONObject(i).getString("id"), body.getJSONObject(i).getString("des"));
                }
                Collections.sort(this.items);
                // The array length is the number of distinct ids, not the item count.
                AppConstants.tabTitles = new String[this.descriptionById.size()];
                for (int j = 0; j < this.items.size(); j++) {
                    SortableItem obj = (SortableItem) this.items.get(j);
                    AppConstants.tabTitles[j] = obj.getTitle();
                }
            } else if (itemJson != null) {
                this.msg = ((String) itemJson.get("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    protected void onResult(String result) {
        if (this.status != 0) {
        }
    }

    protected Object doInBackground(Object[] params) {
        return load(params);
    }

    protected void onPostExecute(Object result) {
        onResult((String) result);
    }
}
