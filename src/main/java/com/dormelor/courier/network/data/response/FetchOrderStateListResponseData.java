/*
 * Gson-mapped state history of one waybill: ids, the current status code, a timestamp, a GPS fix,
 * status line entries and basic courier info. The status is stored as a boxed integer code and
 * exposed as a WaybillState. atTime is a primitive long, so a missing at_time reads as 0.
 */
package com.dormelor.courier.network.data.response;

import com.google.gson.annotations.SerializedName;
import com.dormelor.courier.enumeration.WaybillState;
import com.dormelor.courier.network.data.other.CourierBaseInfo;
import com.dormelor.courier.network.data.other.GpsInfo;
import com.dormelor.courier.network.data.other.StatusLineInfo;

import java.util.List;

/**
 * 获取订单状态清单返回数据
 */
public class FetchOrderStateListResponseData extends BaseResponseData {

    /**
     * 运单ID
     */
    @SerializedName("id")
    public String waybillID;

    /**
     * 订单ID
     */
    @SerializedName("order_id")
    public String orderID;

    /**
     * 运单状态
     */
    @SerializedName("status")
    public Integer waybillState;

    /**
     * 快递员ID
     */
    @SerializedName("courier_id")
    public String courierID;

    /**
     * 时间
     */
    @SerializedName("at_time")
    public long atTime;

    /**
     * GPS信息
     */
    @SerializedName("gps")
    public GpsInfo gpsInfo;

    /**
     * 状态清单
     */
    @SerializedName("status_line")
    public List<StatusLineInfo> statusLineInfo;

    /**
     * 快递员信息
     */
    @SerializedName("courier")
    public CourierBaseInfo courierInfo;

    /**
     * Converts on each call through WaybillState.getEnum. The public waybillState field still
     * holds the raw code and can be changed directly.
     */
    public WaybillState getWaybillState() {

        return WaybillState.getEnum(waybillState);
    }

}
