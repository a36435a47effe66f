// Stand-in for the map demo's overlay helpers: the common part of the route overlays (a route's line, start and end markers).
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.search.core.RouteLine;

import java.util.List;

public abstract class RouteOverlay<L extends RouteLine> extends OverlayManager {

    private L mRouteLine;

    public RouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    public void setData(L routeLine) {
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
