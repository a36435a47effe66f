/*
 * Push payload for the "/orders/ready" notification; its nested order ID becomes the
 * notification's tap target.
 */
package com.dormelor.courier.push;

import com.google.gson.annotations.SerializedName;

public class PushReceiveOrderNearbyData extends ZBasePushNotificationData {
    public class Data {
        @SerializedName("order_id")
        String orderID;
    }
    
    @SerializedName("data")
    public Data data;
}
