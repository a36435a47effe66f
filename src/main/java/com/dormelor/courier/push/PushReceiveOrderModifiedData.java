/*
 * Push payload for the "/orders/update" notification, with the order ID nested under "data".
 */
package com.dormelor.courier.push;

import com.google.gson.annotations.SerializedName;

public class PushReceiveOrderModifiedData extends ZBasePushNotificationData {
    public class Data {
        @SerializedName("order_id")
        String orderID;
    }
    
    @SerializedName("data")
    public Data data;
}
