/*
 * Gson target for a message's data object, carrying only an order ID string.
 */
package com.dormelor.courier.network.data.other;

import com.google.gson.annotations.SerializedName;

public class MsgData {

    @SerializedName("order_id")
    public String orderID;

}
