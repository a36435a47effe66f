/*
 * Server-side message categories with codes 0–3 equal to their ordinals.
 */
package com.dormelor.courier.enumeration;

//作为后台规则。由后台返回的消息，所属的消息分类
public enum MsgKind {
    NONE(0),
    GONGGAO(1),     //各种各样的公告、活动通告、系统提示
    NOTICE(2),      //客服消息
    ORDER(3);         //订单类别

    private int mValue;

    public static MsgKind getEnum(int value) {
        // Indexes values() by code, so values outside 0–3 throw.
        return values()[value];
    }

    public String getValueString() {
        return toString();
    }

    public int getValue() {
        return mValue;
    }

    private MsgKind(int value) {
        mValue = value;
    }

}
