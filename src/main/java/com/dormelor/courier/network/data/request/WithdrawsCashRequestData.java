/*
 * Cash-withdrawal request that names the Alipay account and holder. The amount is kept as a string
 * for the JSON.
 */
package com.dormelor.courier.network.data.request;

import com.google.gson.annotations.SerializedName;

public class WithdrawsCashRequestData extends BaseRequestData {

    // 金额
    @SerializedName("amount")
    private String amount;

    // 支付宝账号
    @SerializedName("alipay_id")
    public String alipayID;

    // 支付宝姓名
    @SerializedName("alipay_name")
    public String alipayName;

    /**
     * Stores the float's decimal text; for example, 50f becomes "50.0".
     */
    public void setAmount(float amount) {
        this.amount = String.valueOf(amount);
    }

    /**
     * Parses the stored text with Float.valueOf. setAmount must be called first, because a null
     * string throws.
     */
    public float getAmount() {
        return Float.valueOf(amount);
    }
}
