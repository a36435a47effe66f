package com.dormelor.courier.network.data.response;

import com.google.gson.annotations.SerializedName;

/**
 * 创建运单接口返回数据
 */
public class CreateWaybillResponseData extends BaseResponseData{

    /**
     * 运单ID
     */
    @SerializedName("waybill_id")
    public String waybillID;

    /**
     * 可配送商家数量
     */
    @SerializedName("shipping_count")
    public int shippingCount;
}
