/*
 * Gson-mapped response for adding an order's goods price difference. The difference arrives as a
 * JSON string and is read and written as a float through converting accessors.
 */
package com.dormelor.courier.network.data.response;

import com.google.gson.annotations.SerializedName;

/**
 * 增加订单货价差额信息返回数据
 */
public class CreateOrderGoodsPriceDiffResponseData extends BaseResponseData{

    /**
     * 订单ID
     */
    @SerializedName("order_id")
    public String orderID;

    /**
     * 货价差额
     */
    @SerializedName("goods_price_diff")
    private String goodsPriceDiff;

    /**
     * 货品差额凭证
     */
    @SerializedName("invoice_res_id")
    public String invoiceResID;

    /**
     * 差额支付信息
     */
    @SerializedName("remark")
    public String remark;

    /**
     * 差额调整信息创建时间
     */
    @SerializedName("create_time")
    public Long createTime;

    public void setGoodsPriceDiff(float goodsPriceDiff) {

        // Stores the float's text form, e.g. 1.5f becomes "1.5".
        this.goodsPriceDiff = String.valueOf(goodsPriceDiff);
    }

    /**
     * Parses on every call. A null value throws NullPointerException and non-numeric text throws
     * NumberFormatException.
     */
    public float getGoodsPriceDiff() {

        return Float.valueOf(goodsPriceDiff);
    }
}
