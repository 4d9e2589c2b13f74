// Stand-in for the Baidu location SDK (a location service; not served). One location fix, as
// LocationClient makes it from the stand-in's settings.
package com.baidu.location;

public class BDLocation {

    /** A fix was made (here: from the settings). */
    public static final int TypeNetWorkLocation = 161;
    /** A satellite fix (not made here). */
    public static final int TypeGpsLocation = 61;
    /** No fix could be made (here: no location is set). */
    public static final int TypeCriteriaException = 62;

    int locType = TypeCriteriaException;
    double latitude;
    double longitude;
    String addrStr;
    String city;

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** The address line. */
    public String getAddrStr() {
        return addrStr;
    }

    /** The address, here the same line as getAddrStr(). */
    public String getAddress() {
        return addrStr;
    }

    public String getCity() {
        return city;
    }
}
