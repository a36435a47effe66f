// Stand-in for the Baidu map SDK: a planned route: its path from start to end, length and travel time.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.util.Collections;
import java.util.List;

public class RouteLine {

    private final List<LatLng> mPoints;
    private final int mDistance;
    private final int mDuration;

    /**
     * @param points   the path, first point the start, last point the end
     * @param distance metres
     * @param duration seconds
     */
    public RouteLine(List<LatLng> points, int distance, int duration) {
        mPoints = Collections.unmodifiableList(points);
        mDistance = distance;
        mDuration = duration;
    }

    public List<LatLng> getPoints() {
        return mPoints;
    }

    public int getDistance() {
        return mDistance;
    }

    public int getDuration() {
        return mDuration;
    }
}
