package com.dormelor.courier.network.data.response;

import com.google.gson.annotations.SerializedName;
import com.dormelor.courier.network.data.other.MyOrderShippingItemData;

import java.util.List;

/**
 * 我的订单-获取未送达订单列表接口返回数据
 */
public class FetchMyOrderShippingList extends BaseResponseData {

    /**
     * 配送中订单列表
     */
    @SerializedName("items")
    public List<MyOrderShippingItemData> myOrderShippingItemDataList;

}
