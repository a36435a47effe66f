/*
 * Waybill status_line entry with a time and a GPS point. The status code stays a private Integer
 * and is read as WaybillState through getEnum.
 */
package com.dormelor.courier.network.data.other;

import com.google.gson.annotations.SerializedName;
import com.dormelor.courier.enumeration.WaybillState;

public class StatusLineInfo {

    @SerializedName("status")
    private Integer waybillState;

    @SerializedName("at_time")
    public long atTime;

    @SerializedName("gps")
    public GpsInfo gpsInfo;

    public WaybillState getWaybillState() {
        return WaybillState.getEnum(this.waybillState);
    }

}
