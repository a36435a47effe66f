// Stand-in for the Baidu map SDK: the map of a MapView; keeps what is added to it so it can be drawn and inspected.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaiduMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final MapView mMapView;
    private final List<Overlay> mOverlays = new ArrayList<>();
    private MapStatusUpdate mMapStatus;
    private OnMarkerClickListener mOnMarkerClickListener;
    private boolean mIsMyLocationEnabled;

    BaiduMap(MapView mapView) {
        mMapView = mapView;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay();
        mOverlays.add(overlay);
        mMapView.invalidate();
        return overlay;
    }

    /**
     * @return everything added so far, in order
     */
    public List<Overlay> getOverlays() {
        return Collections.unmodifiableList(mOverlays);
    }

    public void setMapStatus(MapStatusUpdate mapStatus) {
        mMapStatus = mapStatus;
        mMapView.invalidate();
    }

    /**
     * @return the last status set, or null (then the view fits all overlays)
     */
    public MapStatusUpdate getMapStatus() {
        return mMapStatus;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mOnMarkerClickListener = listener;
    }

    public OnMarkerClickListener getOnMarkerClickListener() {
        return mOnMarkerClickListener;
    }

    public void setMyLocationEnabled(boolean enabled) {
        mIsMyLocationEnabled = enabled;
    }
}
