/*
 * Fetches the user's message, photo and broke counts for MyLoginIndex. doInBackground takes the
 * URL in params[0] and writes the three strings into the activity, and onPostExecute copies them
 * onto the tiles.
 */
package com.drasalin.dyt;

import android.os.AsyncTask;

import com.drasalin.dyt.tools.DytUtils;

import org.json.JSONException;
import org.json.JSONObject;

class UserMsg extends AsyncTask {
    int returnid = 0;
    String errMsg = "";
    private MyLoginIndex activity;

    UserMsg(MyLoginIndex activity) {
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Object... params) {
        DytUtils dytUtils = new DytUtils();

        try {

            // An empty cache file name is passed to fetchJson.
            JSONObject json = dytUtils.fetchJson(params[0].toString(), "");
            returnid = json.getInt("status");
            if (returnid == 1) {
                JSONObject body = json.getJSONObject("body");

                // Counts are written only for status 1; otherwise the message is kept in errMsg
                // and the counts stay as they were.
                activity.mes_count = body.getString("mes_count");
                activity.micro_count = body.getString("micro_count");
                activity.broke_count = body.getString("broke_count");

            } else {
                errMsg = json.getString("msg");
            }

        } catch (JSONException e) {
            e.printStackTrace();

        }
        return null;
    }

    @Override
    protected void onPostExecute(Object o) {
        // Runs on the UI thread even after a failure, redrawing the values already held.
        super.onPostExecute(o);

        activity.my_index_takephoto.setTopText(activity.micro_count);
        activity.my_index_info.setTopText(activity.mes_count);
        activity.my_index_broke.setTopText(activity.broke_count);
    }
}
