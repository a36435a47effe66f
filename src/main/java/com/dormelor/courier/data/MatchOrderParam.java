/*
 * Serializable holder of three lists named full, part and unmatched, reachable both as public
 * fields and through getters and setters.
 */
package com.dormelor.courier.data;

import com.dormelor.courier.network.data.other.MatchOrdersResponseInfo;

import java.io.Serializable;
import java.util.List;

public class MatchOrderParam implements Serializable {

    /**
     * Serializing this object also serializes each list and its elements, so every element must be
     * serializable at that point.
     */
    public List<MatchOrdersResponseInfo> full;

    public List<MatchOrdersResponseInfo> part;

    public List<String> unmatched;

    /**
     * Returns the stored reference, so changes made to the returned list show up here.
     */
    public List<MatchOrdersResponseInfo> getFull() {
        return full;
    }

    public void setFull(List<MatchOrdersResponseInfo> full) {
        this.full = full;
    }

    public List<MatchOrdersResponseInfo> getPart() {
        return part;
    }

    public void setPart(List<MatchOrdersResponseInfo> part) {
        this.part = part;
    }

    public List<String> getUnmatched() {
        return unmatched;
    }

    public void setUnmatched(List<String> unmatched) {
        this.unmatched = unmatched;
    }
}
