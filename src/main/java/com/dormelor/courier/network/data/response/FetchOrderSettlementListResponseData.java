/*
 * Gson-mapped settlement page: an order total, the item list and a fee sum kept as a string.
 */
package com.dormelor.courier.network.data.response;

import com.google.gson.annotations.SerializedName;
import com.dormelor.courier.network.data.other.OrderSettlementItemData;
import com.dormelor.courier.utility.NumberUtility;

import java.util.List;

/**
 *  获取对账列表接口返回数据
 */
public class FetchOrderSettlementListResponseData extends BaseResponseData{

    /**
     * 订单总数
     */
    @SerializedName("total")
    public int total;

    /**
     * 当前提现总佣金
     */
    @SerializedName("fee_sum")
    private String feeSum;

    /**
     * 当前提现订单列表
     */
    @SerializedName("items")
    public List<OrderSettlementItemData> itemDataList;

    /**
     * Converts through NumberUtility.toFloat rather than Float.valueOf, so handling of null or bad
     * text is whatever that utility defines.
     */
    public float getFeeSum() {

        return NumberUtility.toFloat(feeSum);
    }
}
