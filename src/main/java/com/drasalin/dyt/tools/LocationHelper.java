/*
 * Wraps a Baidu LocationClient set to ask for addresses, and copies each accepted fix into a
 * shared map under its lock. getLocation() starts the client on first use and returns a copy of
 * the map, so callers never hold the map the listener writes to.
 */
package com.drasalin.dyt.tools;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.util.HashMap;

/**
 * The device's location for the older screens: the first getLocation() starts locating; later
 * calls give the latest fix as "Latitude", "Longitude" and "Adress" (empty until there is one).
 */
public class LocationHelper {

	private final LocationClient client;
	private final HashMap<String, String> location = new HashMap<String, String>();

	public LocationHelper(Context context) {
		client = new LocationClient(context.getApplicationContext());
		LocationClientOption option = new LocationClientOption();
		option.setIsNeedAddress(true);
		client.setLocOption(option);
		client.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation fix) {
				// Only network-based fixes are kept; any other fix type leaves the previous values
				// in place.
				if (fix == null || fix.getLocType() != BDLocation.TypeNetWorkLocation)
					return;
				synchronized (location) {
					location.put("Latitude", String.valueOf(fix.getLatitude()));
					location.put("Longitude", String.valueOf(fix.getLongitude()));
					location.put("Adress", fix.getAddrStr() == null ? "" : fix.getAddrStr());
				}
			}
		});
	}

	public HashMap<String, String> getLocation() {
		if (!client.isStarted())
			client.start();
		synchronized (location) {
			// Copying under the same lock keeps the three keys from a single fix together; before
			// any fix arrives the copy is empty.
			return new HashMap<String, String>(location);
		}
	}

	public void stopLocation() {
		// The map is never cleared, so a later getLocation() restarts the client and first returns
		// the last fix.
		client.stop();
	}
}
