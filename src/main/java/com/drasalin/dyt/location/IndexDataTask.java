/*
 * Loads the index page data on a background thread, either fresh from a URL or from a saved file.
 * The parsed arrays go to the static DytIndexActivity.dytindex instance. On the UI thread it then
 * sets AppConstants.loginFlag and, when built with a handler, sends what = 1 as a completion
 * signal. The returned result is always null; the outcome is kept in the status and msg fields.
 */
package com.drasalin.dyt.location;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.drasalin.dyt.DytIndexActivity;
import com.drasalin.dyt.config.AppConstants;
import com.drasalin.dyt.tools.DytUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IndexDataTask extends AsyncTask {

    int status = 0;
    String msg = "";
    ArrayList listA = new ArrayList();
    ArrayList listB = new ArrayList();
    ArrayList listC = new ArrayList();
    ArrayList listD = new ArrayList();
    ArrayList listE = new ArrayList();
    private boolean useHandler = false;
    Context context;
    private Handler handler;
    Message message;

    /**
     * Built this way, the task only loads data and sets the flag; no message is sent.
     */
    public IndexDataTask(Context context) {
        this.context = context;
    }

    /**
     * The message is created once here and sent from onResult, so each instance reports once.
     */
    public IndexDataTask(Handler handler) {
        this.useHandler = true;
        this.handler = handler;
        this.context = context;
        this.message = new Message();
    }

    /**
     * Expects params of url, data path and a reload flag that must parse as an int. A missing or
     * non-numeric flag throws outside the JSONException catch.
     */
    protected String load(Object... params) {
        DytUtils dytUtils = new DytUtils();
        try {
            String url = params[0].toString();
            String dataPath = params[1].toString();
            int reload = Integer.parseInt(params[2].toString());
            JSONObject data;
            if (reload == 1) {
                // A reload value of 1 zeroes lastConnTime in DytUtils.cache before fetching; any
                // other value reads the file at dataPath.
                DytUtils.cache.put("lastConnTime", Long.valueOf(0L));
                data = dytUtils.fetchJson(url, dataPath);
            } else {
                data = dytUtils.readJsonFile(dataPath);
            }
            // A null response leaves status at 0, so no branch below reads data.
            if (data != null) {
                this.status = data.getInt("status");
            }
            if (this.status == 1) {
                // All seven keys are read before any setter runs, so a missing key throws
                // JSONException and nothing in the index is updated.
                JSONObject body = data.getJSONObject("body");
                JSONArray bAry = body.getJSONArray("lbs");
                JSONArray c1Ary = body.getJSONArray("cates");
                JSONArray cAry = body.getJSONArray("activity");
                JSONArray dAry = body.getJSONArray("shops");
                JSONArray eAry = body.getJSONArray("banner");
                JSONArray fAry = body.getJSONArray("news");
                JSONObject weather = body.getJSONObject("weather");
                DytIndexActivity.dytindex.setBannerArray(bAry);
                DytIndexActivity.dytindex.setNewsArray(c1Ary);
                DytIndexActivity.dytindex.setVideoArray(cAry);
                DytIndexActivity.dytindex.setPhotoArray(eAry);
                DytIndexActivity.dytindex.setNoticeArray(fAry);
                DytIndexActivity.dytindex.setMeta(weather);
                DytIndexActivity.dytindex.setTopicArray(dAry);
            } else if (this.status == 2) {
                dytUtils.readJsonFile(dataPath);
            } else if (data != null) {
                this.msg = ((String) data.get("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    protected void onResult(String result) {
        // This is set on every completion, whether or not the load succeeded.
        AppConstants.loginFlag = true;
        if (this.useHandler) {
            this.message.what = 1;
            this.handler.sendMessage(this.message);
        }
        super.onPostExecute(result);
    }

    protected Object doInBackground(Object[] params) {
        return load(params);
    }

    protected void onPostExecute(Object result) {
        onResult((String) result);
    }
}
