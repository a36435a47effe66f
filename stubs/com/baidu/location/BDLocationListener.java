// Stand-in for the Baidu location SDK: the callback that receives each position report.
package com.baidu.location;

public interface BDLocationListener {

    /**
     * Called on the main thread for every report, fix or not (see BDLocation.getLocType()).
     */
    void onReceiveLocation(BDLocation location);
}
