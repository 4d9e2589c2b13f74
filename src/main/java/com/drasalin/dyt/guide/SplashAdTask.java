/*
 * Loads the splash ad description as JSON in the background and shows its image on the splash logo
 * view. loadAd chooses between fetching and reading the cache file, stores status and imageUrl,
 * publishes the URL in AppConstants.cityName and sets the activity's adFailed on failure; showAd
 * then runs on the UI thread and draws the image only when both checks pass.
 */
package com.drasalin.dyt.guide;

import android.os.AsyncTask;

import com.drasalin.dyt.R;
import com.drasalin.dyt.location.ImageLoader2;
import com.drasalin.dyt.config.AppConstants;
import com.drasalin.dyt.tools.DytUtils;

import org.json.JSONException;
import org.json.JSONObject;

class SplashAdTask extends AsyncTask {

    final SplashActivity activity;
    int status = 0;
    String message = "";
    String imageUrl = "";
    SplashAdTask(SplashActivity splashActivity) {
        activity=splashActivity;
    }

    protected String loadAd(Object... urls) {
        JSONObject j;
        DytUtils dytUtils =new DytUtils();
        String url=urls[0].toString();
        String file=urls[1].toString();
        // urls holds url, file and a flag; a flag of 1 fetches from url with file passed along,
        // and any other value reads file only.
        if(Integer.parseInt(urls[2].toString())==1){
            j = dytUtils.fetchJson(url,file);
        }else{
            j = dytUtils.readJsonFile(file);
        }
        try {
            // Any error reading status is swallowed, leaving status at 0, which routes to the msg
            // branch.
            try {
                status = j.getInt("status");
            } catch (Exception e) {

            }
            if (status == 1) {
                imageUrl = j.getJSONObject("body").getString("img");
                AppConstants.cityName=imageUrl;
            } else {
                message = j.getString("msg");
                activity.adFailed = true;
            }
        } catch (JSONException e) {
            status = 0;
            activity.adFailed = true;
        }
        return null;
    }

    protected void showAd(String result) {
        // 显示广告
        if (!activity.adFailed && status==1) {
            new ImageLoader2().display(activity.logoView, imageUrl, R.drawable.logo);
        }
    }

    @Override
    protected Object doInBackground(Object... objects) {
        return loadAd(objects);
    }

    @Override
    protected void onPostExecute(Object address) {
        showAd((String) address);

    }

}
