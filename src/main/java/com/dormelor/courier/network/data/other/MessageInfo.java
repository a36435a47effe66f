/*
 * Holds one message record that Gson reads from JSON. The raw type and kind codes stay in private
 * Integers and are exposed only as MsgType and MsgKind through getEnum lookups. The other fields
 * are read directly.
 */
package com.dormelor.courier.network.data.other;

import com.google.gson.annotations.SerializedName;
import com.dormelor.courier.enumeration.MsgKind;
import com.dormelor.courier.enumeration.MsgType;

public class MessageInfo {

    @SerializedName("id")
    public Long id;

    @SerializedName("type")
    private Integer type;

    @SerializedName("kind")
    private Integer kind;

    @SerializedName("title")
    public String title;

    @SerializedName("text")
    public String text;

    @SerializedName("data")
    public MsgData data;

    @SerializedName("create_time")
    public Long createTime;

    /**
     * Passes the boxed kind straight to MsgKind.getEnum, so a missing kind key reaches it as null.
     */
    public MsgKind getMsgKind() {
        return MsgKind.getEnum(this.kind);
    }

    public MsgType getMsgType() {
        return MsgType.getEnum(this.type);
    }

}
