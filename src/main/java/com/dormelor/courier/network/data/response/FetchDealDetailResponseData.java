package com.dormelor.courier.network.data.response;

import com.google.gson.annotations.SerializedName;
import com.dormelor.courier.network.data.other.DealDetailItemData;

import java.util.List;

/**
 * 获取收支明细接口返回数据
 */
public class FetchDealDetailResponseData extends BaseResponseData {

    /**
     * 收支明细总数
     */
    @SerializedName("total")
    public int total;

    /**
     * 收支明细列表
     */
    @SerializedName("items")
    public List<DealDetailItemData> dealDetailItemDataList;
}
