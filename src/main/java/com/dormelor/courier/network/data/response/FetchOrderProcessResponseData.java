package com.dormelor.courier.network.data.response;

import com.google.gson.annotations.SerializedName;
import com.dormelor.courier.network.data.other.OrderProcessCourierInfo;
import com.dormelor.courier.network.data.other.OrderProcessOrderInfo;
import com.dormelor.courier.network.data.other.OrderProcessWaybillInfo;

/**
 * 获取订单流程返回数据
 */
public class FetchOrderProcessResponseData extends BaseResponseData {

    /**
     * 订单信息
     */
    @SerializedName("order")
    public OrderProcessOrderInfo orderInfo;

    /**
     * 运单信息
     */
    @SerializedName("waybill")
    public OrderProcessWaybillInfo waybillInfo;

    /**
     * 快递员信息
     */
    @SerializedName("courier")
    public OrderProcessCourierInfo courierInfo;
}
