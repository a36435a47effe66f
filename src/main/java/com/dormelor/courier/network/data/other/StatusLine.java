/*
 * One raw status_line entry: a time and an int status code, both 0 when missing.
 */
package com.dormelor.courier.network.data.other;

import com.google.gson.annotations.SerializedName;

public class StatusLine {

    @SerializedName("at_time")
    public long atTime;

    @SerializedName("status")
    public int status;

}
