// Stand-in for the Baidu routing server: answers a driving search with a straight route between the nodes (haversine length, fixed speed), on the main thread.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class RoutePlanSearch {

    // Points on the line, ends included
    private static final int ROUTE_POINT_COUNT = 5;
    private static final double EARTH_RADIUS_METRES = 6371000.0;
    // Assumed driving speed in town: 30 km/h
    private static final double DRIVING_METRES_PER_SECOND = 30 * 1000 / 3600.0;

    private OnGetRoutePlanResultListener mListener;
    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        mListener = listener;
    }

    /**
     * Drops the listener; a search still to answer then tells no one.
     */
    public void destroy() {
        mListener = null;
    }

    /**
     * Answers later on the main thread; RESULT_NOT_FOUND when a node has no location.
     */
    public boolean drivingSearch(DrivingRoutePlanOption option) {
        final DrivingRouteResult result = new DrivingRouteResult();
        LatLng from = option.mFrom == null ? null : option.mFrom.getLocation();
        LatLng to = option.mTo == null ? null : option.mTo.getLocation();
        if (from == null || to == null) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            int distance = (int) Math.round(getDistance(from, to));
            int duration = (int) Math.round(distance / DRIVING_METRES_PER_SECOND);
            result.getRouteLines().add(new DrivingRouteLine(getStraightPoints(from, to), distance, duration));
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onGetDrivingRouteResult(result);
                }
            }
        });
        return true;
    }

    private static List<LatLng> getStraightPoints(LatLng from, LatLng to) {
        List<LatLng> points = new ArrayList<>(ROUTE_POINT_COUNT);
        for (int i = 0; i < ROUTE_POINT_COUNT; i++) {
            double t = (double) i / (ROUTE_POINT_COUNT - 1);
            points.add(new LatLng(from.latitude + (to.latitude - from.latitude) * t,
                    from.longitude + (to.longitude - from.longitude) * t));
        }
        return points;
    }

    /**
     * Great-circle distance in metres (haversine).
     */
    private static double getDistance(LatLng from, LatLng to) {
        double dLat = Math.toRadians(to.latitude - from.latitude);
        double dLng = Math.toRadians(to.longitude - from.longitude);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(from.latitude)) * Math.cos(Math.toRadians(to.latitude))
                * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_METRES * Math.asin(Math.min(1.0, Math.sqrt(a)));
    }
}
