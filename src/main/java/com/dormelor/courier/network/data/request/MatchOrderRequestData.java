/*
 * Request body for matching orders by a list of codes. alliance_id is a primitive int, so it
 * defaults to 0.
 */
package com.dormelor.courier.network.data.request;

import com.google.gson.annotations.SerializedName;

public class MatchOrderRequestData extends BaseRequestData {
    @SerializedName("codes")
    public String[] codes;

    @SerializedName("alliance_id")
    public int alliance_id;
}
