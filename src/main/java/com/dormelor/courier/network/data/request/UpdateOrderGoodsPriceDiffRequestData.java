/*
 * Request body for updating an order's goods price difference. The amount is stored as a string
 * for the JSON, and float accessors convert it in each direction.
 */
package com.dormelor.courier.network.data.request;

import com.google.gson.annotations.SerializedName;

public class UpdateOrderGoodsPriceDiffRequestData extends BaseRequestData {


    // 差价原因
    @SerializedName("remark")
    public String remark;

    // 价格之差
    @SerializedName("goods_price_diff")
    private  String goodsPriceDiff;

    // 凭借id
    @SerializedName("invoice_res_id")
    public String invoiceResID;

    /**
     * Stores the float as decimal text; for example, 1.25f becomes "1.25".
     */
    public  void setGoodsPriceDiff(float goodsPriceDiff){
        this.goodsPriceDiff = String.valueOf(goodsPriceDiff);
    }

    /**
     * Parses the stored text with Float.valueOf. It throws if the setter has not run, because the
     * field is then null.
     */
    public  float getGoodsPriceDiff(){
        return Float.valueOf(goodsPriceDiff);
    }
}
