/*
 * Response with an integer id and a flag read from the JSON key "continue", which is a Java
 * keyword.
 */
package com.dormelor.courier.network.data.response;

import com.google.gson.annotations.SerializedName;

public class DelayIDData extends BaseResponseData {
    @SerializedName("id")
    public int id;

    @SerializedName("continue")
    public boolean isContinue;
}
