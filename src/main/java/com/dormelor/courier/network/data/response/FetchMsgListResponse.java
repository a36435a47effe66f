/*
 * A page of messages plus a boxed total count, which stays null when the JSON omits total.
 */
package com.dormelor.courier.network.data.response;

import com.google.gson.annotations.SerializedName;
import com.dormelor.courier.network.data.other.MessageInfo;

import java.util.List;

public class FetchMsgListResponse extends BaseResponseData{
    @SerializedName("total")
    public Integer total;

    @SerializedName("messages")
    public List<MessageInfo> messageInfos;
}
