package com.drasalin.dyt.manager;

/**
 * Locating for the shop search; the same as LocationManager.startLocation().
 */
public class LocationHelper {

    private static LocationHelper instance;

    public static synchronized LocationHelper getInstance() {
        if (instance == null)
            instance = new LocationHelper();
        return instance;
    }

    /** Locates the device once; a LocationEvent tells the result. */
    public void startLocation() {
        LocationManager.getInstance().startLocation();
    }
}
