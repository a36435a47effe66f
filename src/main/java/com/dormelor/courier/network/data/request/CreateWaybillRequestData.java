/*
 * Request body for creating a waybill, pairing an order id with the courier's GPS position.
 */
package com.dormelor.courier.network.data.request;

import com.google.gson.annotations.SerializedName;
import com.dormelor.courier.network.data.other.GpsInfo;

public class CreateWaybillRequestData extends BaseRequestData {
    @SerializedName("order_id")
    public String orderID;

    @SerializedName("gps")
    public GpsInfo gpsInfo;
}
