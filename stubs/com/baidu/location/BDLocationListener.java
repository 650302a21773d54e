package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK (not served): receives location fixes on the main thread.
 */
public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
