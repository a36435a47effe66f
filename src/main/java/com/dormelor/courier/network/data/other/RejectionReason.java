/*
 * Gson target pairing a rejection kind code with its description text.
 */
package com.dormelor.courier.network.data.other;

import com.google.gson.annotations.SerializedName;

public class RejectionReason {

    @SerializedName("kind")
    public Integer kind;

    @SerializedName("description")
    public String description;

}
