// Stand-in for the map demo's overlay helpers: adds a group of overlays to a BaiduMap and zooms the map to them.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.RouteLine;

import java.util.ArrayList;
import java.util.List;

public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {

    protected BaiduMap mBaiduMap;
    private List<Overlay> mOverlayList = new ArrayList<>();

    public OverlayManager(BaiduMap baiduMap) {
        mBaiduMap = baiduMap;
    }

    /**
     * @return what addToMap() adds
     */
    public abstract List<OverlayOptions> getOverlayOptions();

    public void addToMap() {
        for (OverlayOptions options : getOverlayOptions()) {
            mOverlayList.add(mBaiduMap.addOverlay(options));
        }
    }

    /**
     * Shows the area holding every overlay added by addToMap().
     */
    public void zoomToSpan() {
        LatLngBounds bounds = MapView.boundsOf(mOverlayList);
        if (bounds != null) {
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(bounds));
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }

    /**
     * The line of a route, then its start and end markers with the given icons (null icon: a dot).
     */
    static List<OverlayOptions> getRouteOverlayOptions(RouteLine line, BitmapDescriptor startIcon,
                                                       BitmapDescriptor terminalIcon) {
        List<OverlayOptions> optionsList = new ArrayList<>();
        if (line == null || line.getPoints().isEmpty()) {
            return optionsList;
        }
        List<LatLng> points = line.getPoints();
        optionsList.add(new PolylineOptions().points(points));
        optionsList.add(new MarkerOptions().position(points.get(0)).icon(startIcon));
        optionsList.add(new MarkerOptions().position(points.get(points.size() - 1)).icon(terminalIcon));
        return optionsList;
    }
}
