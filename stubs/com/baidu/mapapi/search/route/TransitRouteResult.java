// Stand-in for the Baidu map SDK: the answer to a transit route search.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class TransitRouteResult extends SearchResult {

    private List<TransitRouteLine> mRouteLines = new ArrayList<>();

    public List<TransitRouteLine> getRouteLines() {
        return mRouteLines;
    }
}
