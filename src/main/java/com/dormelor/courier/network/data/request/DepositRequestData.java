/*
 * Deposit request whose amount goes into the JSON as a string. Float accessors convert it in each
 * direction.
 */
package com.dormelor.courier.network.data.request;

import com.google.gson.annotations.SerializedName;

public class DepositRequestData extends BaseRequestData {
    @SerializedName("amount")
    private String amount;

    /**
     * Stores the decimal text of the float; for example, 10f becomes "10.0".
     */
    public void setAmount(float amount) {
        this.amount = String.valueOf(amount);
    }

    /**
     * Throws if setAmount was never called, because the stored string is then null.
     */
    public float getAmount() {
        return Float.valueOf(amount);
    }
}
