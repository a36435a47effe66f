// Stand-in for the Baidu map SDK: a change of the shown area (here always "show these bounds").
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLngBounds;

public class MapStatusUpdate {

    private final LatLngBounds mBounds;

    MapStatusUpdate(LatLngBounds bounds) {
        mBounds = bounds;
    }

    public LatLngBounds getBounds() {
        return mBounds;
    }
}
