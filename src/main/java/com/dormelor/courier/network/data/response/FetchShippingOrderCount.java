package com.dormelor.courier.network.data.response;

import com.google.gson.annotations.SerializedName;

/**
 * 获取可配送商家统计信息接口返回数据
 */
public class FetchShippingOrderCount extends BaseResponseData{

    /**
     * 可配送商家数量
     */
    @SerializedName("shipping_count")
    public int shippingCount;
}
