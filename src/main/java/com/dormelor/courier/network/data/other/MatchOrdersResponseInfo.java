/*
 * Holds a match result for one order: its ID plus lists of matched and missed strings, filled by
 * Gson from the serialized names and usable with Java serialization.
 */
package com.dormelor.courier.network.data.other;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MatchOrdersResponseInfo implements Serializable {

    @SerializedName( "order_id" )
    public String order_id;

    @SerializedName( "matched" )
    public List<String> matched;

    @SerializedName( "missed" )
    public List<String> missed;
}
