/*
 * Balance response whose string balance is parsed to float on each getBalance call. Null or
 * non-numeric text throws.
 */
package com.dormelor.courier.network.data.response;

import com.google.gson.annotations.SerializedName;

/**
 * 获取余额信息接口返回数据
 */
public class FetchBalanceInfoResponseData extends BaseResponseData {

    /**
     * 余额
     */
    @SerializedName("balance")
    private String balance;

    public float getBalance() {

        return Float.valueOf(balance);
    }
}
