/*
 * Sends the favorite request built by SDygaPlay and applies the server's answer. In the background
 * it reads "status". On status 1 it sets the screen's isFavorite from the body's "state" and takes
 * "msg" as the toast text. On the UI thread it swaps the favorite icon to match isFavorite and
 * shows the message with an error or success icon. The returned list is always empty and only
 * satisfies the AsyncTask signature.
 */
package com.drasalin.dyt.eservice;

import android.os.AsyncTask;

import com.drasalin.dyt.R;
import com.drasalin.dyt.tools.DytUtils;
import com.drasalin.dyt.widget.DytDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

class FavoriteTask extends AsyncTask {

  final SDygaPlay play;
  int status = 0;
  private String message = "";
  DytDialog dialog = new DytDialog();

  FavoriteTask(SDygaPlay parent) {
    play = parent;
  }

  protected List fetchFavState(Object... parms) {
    List newData = new ArrayList();
    String result = "";
    try {
      String url = parms[0].toString();
      DytUtils utils1 = new DytUtils();
      JSONObject dataJson = utils1.fetchJson(url, result);
      status = dataJson.getInt("status");
      if (status == 1) {
        JSONObject bodyJson = dataJson.getJSONObject("body");
        if (bodyJson != null) {
          // State 0 clears isFavorite and any other value sets it, so the next toggle sends the
          // opposite op.
          if (bodyJson.getInt("state") == 0) {
            this.play.isFavorite = false;
          } else {
            this.play.isFavorite = true;
          }
        }
        message = (String) dataJson.get("msg");
      }

    } catch (Exception e) {
      e.printStackTrace();
    }

    return newData;
  }

  protected void showFavResult(List results) {
    if (play.isFavorite) {
      this.play.favButton.setImageResource(R.drawable.eservice_play_faved_icon);
    } else {
      this.play.favButton.setImageResource(R.drawable.eservice_play_fav_icon);
    }
    if (status == 0) {
      dialog.showToastDialog(play, message, R.drawable.dialog_error_icon);
    } else {
      dialog.showToastDialog(play, message, R.drawable.dialog_ok_icon);
    }
    
    dialog.hideProgressDialog();
    super.onPostExecute(results);
  }

  @Override
  protected Object doInBackground(Object... data) {
    return this.fetchFavState((Object[]) data);
  }

  @Override
  protected void onPostExecute(Object result) {
    this.showFavResult((List) result);
  }

  @Override
  protected void onPreExecute() {
    dialog.showProgressDialog("", "请稍候……", play);
    super.onPreExecute();
  }

}
