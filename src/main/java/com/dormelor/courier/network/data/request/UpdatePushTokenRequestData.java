/*
 * Request body that sends the push token under the key push_id.
 */
package com.dormelor.courier.network.data.request;

import com.google.gson.annotations.SerializedName;

public class UpdatePushTokenRequestData extends BaseRequestData {
    @SerializedName("push_id")
    public String pushToken;
}
