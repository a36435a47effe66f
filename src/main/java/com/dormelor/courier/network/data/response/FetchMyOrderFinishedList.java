package com.dormelor.courier.network.data.response;

import com.google.gson.annotations.SerializedName;
import com.dormelor.courier.network.data.other.MyOrderFinishedItemData;

import java.util.List;

/**
 * 我的订单-获取已签收订单列表返回数据
 */
public class FetchMyOrderFinishedList extends BaseResponseData {

    /**
     * 所有已经签收的订单列表
     */
    @SerializedName("items")
    public List<MyOrderFinishedItemData> myOrderItemDataList;

}
