package com.drasalin.dyt.manager;

import android.content.pm.PackageManager;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.drasalin.dyt.common.base.BaseApplication;
import com.drasalin.dyt.domain.AppUpdateInfo;
import com.drasalin.dyt.domain.JumpCenterModel;
import com.drasalin.dyt.event.LocationEvent;
import com.drasalin.dyt.event.ResponseEvent;
import com.drasalin.dyt.event.SplashEvent;
import com.drasalin.dyt.http.HttpHelper;
import com.drasalin.dyt.http.ServerReply;
import com.drasalin.dyt.notify.EventCenter;

import java.util.Map;

/**
 * The device location (from the Baidu location SDK), and the start's requests: the splash advert
 * and the version check.
 */
public class LocationManager {

    private static LocationManager instance;

    private LocationClient locationClient;
    /** The last location fixed, null until one is. */
    private volatile BDLocation location;

    private final BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            LocationEvent event = new LocationEvent();
            if (bdLocation != null && (bdLocation.getLocType() == BDLocation.TypeNetWorkLocation
                    || bdLocation.getLocType() == BDLocation.TypeGpsLocation)) {
                location = bdLocation;
                event.address = bdLocation.getAddrStr() == null ? "" : bdLocation.getAddrStr();
                event.latitude = bdLocation.getLatitude();
                event.longitude = bdLocation.getLongitude();
            } else {
                event.address = "";
            }
            EventCenter.getInstance().send(event);
        }
    };

    public static synchronized LocationManager getInstance() {
        if (instance == null)
            instance = new LocationManager();
        return instance;
    }

    /** Locates the device once; a LocationEvent tells the result (an empty address when it failed). */
    public synchronized void startLocation() {
        if (locationClient == null) {
            locationClient = new LocationClient(BaseApplication.instance);
            LocationClientOption option = new LocationClientOption();
            option.setOpenGps(true);
            option.setCoorType("bd09ll");
            option.setIsNeedAddress(true);
            locationClient.setLocOption(option);
            locationClient.registerLocationListener(locationListener);
        }
        if (locationClient.isStarted())
            locationClient.requestLocation();
        else
            locationClient.start();
    }

    public void requestLocation() {
        startLocation();
    }

    public void locate() {
        startLocation();
    }

    /** The last location fixed, null until one is. */
    public BDLocation getLocation() {
        return location;
    }

    /** lng and lat of the last location fixed, for a request's query ("" while none is). */
    static Map<String, String> place() {
        BDLocation last = getInstance().getLocation();
        return HttpHelper.params("lng", last == null ? "" : last.getLongitude(),
                "lat", last == null ? "" : last.getLatitude());
    }

    /** The splash advert, told by a SplashEvent. */
    public void requestAdInfo() {
        ServerReply.request(() -> HttpHelper.get("http://api.portal.example/data/ad_start.php?area_id=0", null),
                reply -> {
                    SplashEvent event = new SplashEvent();
                    if (reply.isSuccess())
                        event.data = reply.body(JumpCenterModel.class);
                    event.code = reply.code;
                    return event;
                });
    }

    /**
     * Asks whether a newer version exists: SUCCESS with its AppUpdateInfo (as updateInfo and data)
     * when one does, another code when this one is the latest.
     */
    public void checkVersion() {
        ServerReply.request(() -> HttpHelper.get("http://api.newsportal.example/data/upgrade.php",
                HttpHelper.params("device", "android", "version", versionName())), reply -> {
            ResponseEvent event = new ResponseEvent();
            if (reply.isSuccess()) {
                event.updateInfo = reply.body(AppUpdateInfo.class);
                event.data = event.updateInfo;
            }
            event.code = reply.code;
            return event;
        });
    }

    /** The version check the home page makes by itself. */
    public void loadInfo() {
        checkVersion();
    }

    private static String versionName() {
        try {
            String name = BaseApplication.instance.getPackageManager()
                    .getPackageInfo(BaseApplication.instance.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
