/*
 * Request body that uploads one location fix: a boxed timestamp plus the GPS position.
 */
package com.dormelor.courier.network.data.request;

import com.google.gson.annotations.SerializedName;
import com.dormelor.courier.network.data.other.GpsInfo;

public class UploadGpsInfoRequestData extends BaseRequestData {
    /**
     * location timestamp
     */
    @SerializedName("timestamp")
    public Long timestamp;

    /**
     * Sent under the key gps, next to the timestamp of the same fix.
     */
    @SerializedName("gps")
    public GpsInfo gpsInfo;
}
