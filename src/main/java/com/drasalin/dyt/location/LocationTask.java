/*
 * Takes a location reading on a background thread and saves latitude, longitude and address to
 * preferences. If built with a handler, it also reports the result. locate calls the helper, waits
 * two seconds, reads the helper's map, and stops the helper in finally. onLocated then sends what
 * = 1 with the map, or what = -1 with a fixed failure text, under the key adress.
 */
package com.drasalin.dyt.location;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.drasalin.dyt.tools.DytUtils;
import com.drasalin.dyt.tools.LocationHelper;

import java.util.HashMap;

public class LocationTask extends AsyncTask {
    private HashMap locationData;
    private LocationHelper helper;
    private Handler handler;
    private Message message;
    private Bundle bundle;
    private boolean sendResult = true;
    private Context context = null;

    public LocationTask(Handler handler, Context context) {
        this.helper = new LocationHelper(context);
        this.handler = handler;
        this.message = new Message();
        this.context = context;
    }


    /**
     * Without a handler, only the preferences are written; onLocated sends nothing.
     */
    public LocationTask(Context context) {
        this.helper = new LocationHelper(context);
        this.context = context;
        this.sendResult = false;
    }

    protected Void locate(String... params) {
        // The result of this first call is discarded; the map used is the one read after the
        // pause.
        this.helper.getLocation();
        Void result = null;
        try {
            // give the location provider time to get a fix
            Thread.sleep(2000L);
            this.locationData = this.helper.getLocation();
            DytUtils dytUtils = new DytUtils();
            // A null map throws here. The exception is caught and printed, and the remaining
            // writes are skipped.
            dytUtils.savePref(context, "userLat", (String) this.locationData.get("Latitude"));
            dytUtils.savePref(context, "userLng", (String) this.locationData.get("Longitude"));
            dytUtils.savePref(context, "userAdress", (String) this.locationData.get("Adress"));
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            this.helper.stopLocation();
        }
        return null;
    }

    protected void onLocated(Void result) {
        super.onPostExecute(result);
        if (this.sendResult) {
            // Success is judged only by a non-empty map, so a failure while saving preferences
            // after the read can still report what = 1.
            if ((this.locationData != null) && (this.locationData.size() > 0)) {
                this.message.what = 1;
                this.bundle = new Bundle();
                this.bundle.putSerializable("adress", this.locationData);
                this.message.setData(this.bundle);
            } else {
                this.message.what = -1;
                this.bundle = new Bundle();
                this.bundle.putString("adress", "定位失败,请稍后再试");
                this.message.setData(this.bundle);
            }
            this.handler.sendMessage(this.message);
        }
    }

    protected Object doInBackground(Object[] params) {
        // execute() is called without arguments, and locate reads none
        return locate();
    }

    protected void onPostExecute(Object result) {
        onLocated((Void) result);
    }
}
