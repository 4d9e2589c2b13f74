/*
 * Fetches or reads the push alias and tags off the UI thread and stores them on the index
 * activity. It then hands them to the activity's push registration on the UI thread. The
 * activity's alia and tags fields carry the values from the background phase to the UI phase.
 */
package com.drasalin.dyt;

import android.os.AsyncTask;

import com.drasalin.dyt.tools.DytUtils;

import org.json.JSONException;
import org.json.JSONObject;

class AliaTagesAsyncTask extends AsyncTask<Object, Object, Object> {
    int returnid = 0;
    String errMsg = "";

    final DytIndexActivity activity;

    AliaTagesAsyncTask(DytIndexActivity frg){
        activity=frg;
    }

    @Override
    protected Object doInBackground(Object... Obj) {
        JSONObject jSONObject = null;
        DytUtils dutils = new DytUtils();
        try {
            // Arguments are positional: the URL, the cache file path, and a flag. A flag of 1
            // forces a network fetch; any other integer only reads the cached file.
            String url = Obj[0].toString();
            String CacheFileName = Obj[1].toString();
            if (1 == Integer.parseInt(Obj[2].toString())) {
                DytUtils.cache.put("lastConnTime", 0L);

                jSONObject=dutils.fetchJson(url,CacheFileName);

            }else {

                jSONObject=dutils.readJsonFile(CacheFileName);
            }

            String userpush=dutils.getPref(activity, "userPush");

            // Values are taken only when the userPush preference is "1" and a JSON object came
            // back; otherwise alia and tags keep their earlier values.
            if(userpush!=null){
                if("1".equals(userpush.trim())){
                    if (jSONObject != null) {
                        JSONObject tmpjsonObject = (JSONObject)jSONObject.getJSONObject("body");
                        activity.alia = tmpjsonObject.getString("alia").trim();
                        activity.tags = tmpjsonObject.getString("tags").trim();
                    }
                }
            }
        } catch (JSONException e) {

            e.printStackTrace();
        }

        return null;
    }

    @Override

    protected void onPostExecute(Object result) {
        // Runs on the UI thread. An empty field, which is the initial value, means nothing is sent
        // to the push service.
        if (!"".equals(activity.alia)) {
            activity.setAlias(activity.alia);
        }
        if (!"".equals(activity.tags)) {
            activity.setTag(activity.tags);
        }
        super.onPostExecute(result);
    }
}
