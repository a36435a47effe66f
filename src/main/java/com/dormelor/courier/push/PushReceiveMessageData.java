/*
 * Push payload for a message board notice; its nested data carries the URL that a tap on the
 * notification opens.
 */
package com.dormelor.courier.push;

import com.google.gson.annotations.SerializedName;

public class PushReceiveMessageData extends ZBasePushNotificationData {
    public class Data {
        @SerializedName("url")
        String url;
        @SerializedName("type")
        Integer type;
    }
    
    @SerializedName("data")
    public Data data;
}
