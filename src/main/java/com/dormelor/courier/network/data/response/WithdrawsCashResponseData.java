/*
 * Response that adds a String id, which Gson binds from the "id" JSON key.
 */
package com.dormelor.courier.network.data.response;

import com.google.gson.annotations.SerializedName;

public class WithdrawsCashResponseData extends BaseResponseData {
    @SerializedName("id")
    public String id;

}
