/*
 * Response that adds shippingCount, read by Gson from "shipping_count"; being a boxed Integer that
 * the constructor never sets, it stays null when the key is absent.
 */
package com.dormelor.courier.network.data.response;

import com.google.gson.annotations.SerializedName;

public class UpdateWaybillStateResponseData extends BaseResponseData {
    public UpdateWaybillStateResponseData() {

    }

    @SerializedName("shipping_count")
    public Integer shippingCount;
}
