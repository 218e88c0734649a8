/** Stand-in for the Baidu location SDK: the listener that receives each location fix. */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
