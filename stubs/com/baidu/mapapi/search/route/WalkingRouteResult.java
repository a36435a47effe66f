// Stand-in for the Baidu map SDK: the answer to a walking route search.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class WalkingRouteResult extends SearchResult {

    private List<WalkingRouteLine> mRouteLines = new ArrayList<>();

    public List<WalkingRouteLine> getRouteLines() {
        return mRouteLines;
    }
}
