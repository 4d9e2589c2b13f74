// Stand-in for the Baidu location SDK (a location service; not served). There is no locating
// here: the location comes from the system properties standin.lat, standin.lng (degrees),
// standin.address and standin.city. Without lat and lng every request fails (type 62, no
// coordinates).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * start() and requestLocation() (while started) each deliver one location to the registered
 * listeners on the main thread.
 */
public class LocationClient {

    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean started;
    private BDLocation lastKnownLocation;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void start() {
        started = true;
        deliver();
    }

    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    /** 0: a location is on its way; 1: the client is not started. */
    public int requestLocation() {
        if (!started) {
            return 1;
        }
        deliver();
        return 0;
    }

    /** The last location made, or null if none was. */
    public BDLocation getLastKnownLocation() {
        return lastKnownLocation;
    }

    private void deliver() {
        final BDLocation location = readSetting();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                for (BDLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    private BDLocation readSetting() {
        BDLocation location = new BDLocation();
        String latitudeSetting = System.getProperty("standin.lat");
        String longitudeSetting = System.getProperty("standin.lng");
        if (latitudeSetting != null && longitudeSetting != null) {
            try {
                double latitude = Double.parseDouble(latitudeSetting);
                double longitude = Double.parseDouble(longitudeSetting);
                location.latitude = latitude;
                location.longitude = longitude;
                location.locType = BDLocation.TypeNetWorkLocation;
                location.addrStr = System.getProperty("standin.address");
                location.city = System.getProperty("standin.city");
                lastKnownLocation = location;
                return location;
            } catch (NumberFormatException e) {
                // an unreadable setting counts as none
            }
        }
        return location;
    }
}
