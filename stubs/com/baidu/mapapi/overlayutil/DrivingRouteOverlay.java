// Stand-in for the map demo's overlay helpers: draws a driving route (its line, start and end markers).
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.List;

public class DrivingRouteOverlay extends OverlayManager {

    private DrivingRouteLine mRouteLine;

    public DrivingRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    public void setData(DrivingRouteLine routeLine) {
        mRouteLine = routeLine;
    }

    /**
     * @return the start marker's icon; null for a plain dot
     */
    public BitmapDescriptor getStartMarker() {
        return null;
    }

    /**
     * @return the end marker's icon; null for a plain dot
     */
    public BitmapDescriptor getTerminalMarker() {
        return null;
    }

    @Override
    public List<OverlayOptions> getOverlayOptions() {
        return getRouteOverlayOptions(mRouteLine, getStartMarker(), getTerminalMarker());
    }
}
