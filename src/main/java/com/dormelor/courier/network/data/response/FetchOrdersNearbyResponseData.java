package com.dormelor.courier.network.data.response;

import com.google.gson.annotations.SerializedName;
import com.dormelor.courier.network.data.other.OrderItemBaseInfo;

import java.util.List;

/**
 * 获取附近订单列表返回数据
 */
public class FetchOrdersNearbyResponseData extends BaseResponseData{

    /**
     * 全部订单信息列表
     */
    @SerializedName("items")
    public List<OrderItemBaseInfo> orderItemBaseInfoList;
}
