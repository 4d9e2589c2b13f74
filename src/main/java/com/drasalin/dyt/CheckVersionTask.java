/*
 * Runs in the background to ask the upgrade endpoint, or its cached reply, whether a newer build
 * exists, and hands the result to MyLoginIndex. doInBackground writes newUrl, title and msg on the
 * activity and calls showUpdataDialog when the status is 1. onPostExecute shows msg as a toast
 * when the status ended as 0.
 */
package com.drasalin.dyt;

import android.os.AsyncTask;
import android.widget.Toast;

import com.drasalin.dyt.tools.DytUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检测是否需要更新
 */
class CheckVersionTask extends AsyncTask {
    /**
     * Status read from the reply; it stays 0 on a parse failure, and 0 is what triggers the toast.
     */
    int returnid = 0;
    String errMsg = "";
    private MyLoginIndex activity;

    CheckVersionTask(MyLoginIndex activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(Object... params) {
        JSONObject json;

        // params[0] is not read. params[1] is the cache file name, and params[2] chooses the
        // source: 1 calls fetchJson with the URL and that file name, while any other integer reads
        // the file alone.
        String CacheFileName = params[1].toString();
        int forceUpdate = Integer.parseInt(params[2].toString());
        DytUtils dytUtils = new DytUtils();
        String url = "http://api.newsportal.example/data/upgrade.php?device=android&version=" + activity.getVersionName();
        try {
            if (forceUpdate==1){

                json = dytUtils.fetchJson(url, CacheFileName);}else{

                json = dytUtils.readJsonFile(CacheFileName);
            }
            returnid = (Integer) json.get("status");
            if (returnid == 1) {
                activity.newUrl = (String) json.get("url");
                activity.title = (String) json.get("title");
                activity.msg = (String) json.get("msg");
                activity.showUpdataDialog();
            } else {
                activity.msg = (String) json.get("msg");
            }

        } catch (JSONException e) {
            e.printStackTrace();
            returnid = 0;
            errMsg = "数据错误，请稍后再试";
            activity.msg = errMsg;
        }
        return null;
    }


    @Override
    protected void onPostExecute(Object result) {
        // The raw AsyncTask callback forwards to the String overload below.
        onPostExecute((String) result);
    }

    protected void onPostExecute(String result) {

       // A status other than 0 or 1 shows no toast.
       if (returnid == 0) {
           Toast.makeText(activity, activity.msg, Toast.LENGTH_SHORT).show();
       }
   }


}
