/*
 * Waybill record for order progress, filled by Gson. The status code is kept as a private Integer
 * and read as WaybillState. status_line holds StatusLineInfo entries, each with its own state,
 * time and GPS point.
 */
package com.dormelor.courier.network.data.other;

import com.google.gson.annotations.SerializedName;
import com.dormelor.courier.enumeration.WaybillState;

import java.util.List;

public class OrderProcessWaybillInfo {

    @SerializedName("status")
    private Integer waybillState;

    @SerializedName("id")
    public String id;

    @SerializedName("order_id")
    public String orderID;

    @SerializedName("courier_id")
    public Long courierID;

    @SerializedName("at_time")
    public Long lastUpdateTime;

    @SerializedName("gps")
    public GpsInfo gpsInfo;

    @SerializedName("status_line")
    public List<StatusLineInfo> statusLineList;

    /**
     * The code is boxed, so a missing status reaches WaybillState.getEnum as null rather than 0.
     */
    public WaybillState getWaybillState() {
        return WaybillState.getEnum(waybillState);
    }

}
