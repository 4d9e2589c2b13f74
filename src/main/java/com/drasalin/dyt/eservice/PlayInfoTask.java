/*
 * Fetches a play's details as JSON on a background thread and copies them into the SDygaPlay
 * screen that started it. doInBackground runs loadInfo, which fills play.liveParams,
 * play.cameraInfo and play.isFavorite and records status and message; onPostExecute then runs
 * showInfo, which reads those same fields back to fill the screen's views or show an error dialog.
 * The progress dialog opened in onPreExecute is closed at the end of showInfo, so both calls share
 * the one dialog field.
 */
package com.drasalin.dyt.eservice;

import android.os.AsyncTask;

import com.drasalin.dyt.R;
import com.drasalin.dyt.tools.DytUtils;
import com.drasalin.dyt.widget.DytDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

class PlayInfoTask extends AsyncTask {

    final SDygaPlay play;
    /**
     * Copied from the response's status; loadInfo forces it to 0 on any exception, and showInfo
     * treats 0 as failure and every other value as success.
     */
    int status=0;
    private String message="";
    DytDialog dialog = new DytDialog();

    PlayInfoTask(SDygaPlay play) {
        this.play = play;
    }

    protected List loadInfo(Object... urls) {
        List messages= new ArrayList();
        try {
        String url=urls[0].toString();
        DytUtils utils=new DytUtils();
        JSONObject json = utils.fetchJson(url,"");
            status=json.getInt("status");
        if(status==1){
            JSONObject body =json.getJSONObject("body");
            // A status of 1 with an empty body copies nothing and leaves status at 1, so showInfo
            // still shows whatever liveParams held before.
            if(body!=null && body.length()>0){
            JSONObject list=body.getJSONObject("list");
                play.liveParams.put("id",list.getString("id"));
                play.liveParams.put("name",list.getString("name"));
                play.liveParams.put("carmearid",list.getString("carmearid"));
                play.liveParams.put("rtsp",list.getString("rtsp"));
                play.liveParams.put("content",list.getString("content"));
                play.liveParams.put("manger",list.getString("manger"));
                play.liveParams.put("pass",list.getString("pass"));
                play.liveParams.put("hits",list.getString("hits"));
                play.liveParams.put("imgs",list.getString("imgs"));
                // A missing key in list, banner or fav makes org.json's get methods throw, which
                // the catch below turns into status 0 with the fixed failure message.
                JSONObject banner = body.getJSONObject("banner");
                play.cameraInfo.put("id",banner.getString("id"));
                play.cameraInfo.put("title",banner.getString("title"));
                play.cameraInfo.put("img",banner.getString("img"));
                play.cameraInfo.put("types",banner.getString("types"));
                play.cameraInfo.put("attr",banner.getString("attr"));
                play.cameraInfo.put("url",banner.getString("url"));
               JSONObject fav= body.getJSONObject("fav");
                if(fav.getInt("state")==0){
                    play.isFavorite=false;
                }else{
                    play.isFavorite=true;
                }
                }
                }else{
            message=(String) json.get("msg");
        }
        } catch (Exception e) {
           e.printStackTrace();
           status=0;
           message="加载失败";
        }
        return messages;
    }

    protected void showInfo(List result) {
        // Only 0 counts as failure here, so any other status value takes the display branch.
        if(status==0){
            dialog.showToastDialog(play,message,R.drawable.statistic);
        }else{
            // The maps were filled by loadInfo on the worker thread; the views are touched only
            // here, on the UI thread.
            play.imageLoader.displayImage((String) play.liveParams.get("imgs"), play.posterImage, play.imageOptions);
            play.phoneText.setText((CharSequence) play.liveParams.get("hits"));
            play.addressText.setText((CharSequence) play.liveParams.get("name"));
            play.scoreText.setText((CharSequence) play.liveParams.get("content"));
            play. imageLoader.displayImage((String) play.cameraInfo.get("img"), play.coverImage, play.imageOptions);
            if(play.isFavorite){
                play.favButton.setImageResource(R.drawable.isfav);
            }else{
                play.favButton.setImageResource(R.drawable.un_fav);
            }
        }
        dialog.hideProgressDialog();
        super.onPostExecute(result);
    }

    @Override
    protected Object doInBackground(Object... objects) {
        return loadInfo(objects);
    }

    @Override
    protected void onPostExecute(Object list) {
        showInfo((List) list);
    }

    @Override
    protected void onPreExecute() {
        dialog.showProgressDialog("", "请稍候……",play);
        super.onPreExecute();
    }
}
