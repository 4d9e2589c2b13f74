// Stand-in for the Baidu location SDK (a location service; not served). Receives location fixes.
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
