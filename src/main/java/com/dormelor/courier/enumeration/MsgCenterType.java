/*
 * Filter tabs of the message center, with codes 0–4 equal to their ordinals.
 */
package com.dormelor.courier.enumeration;

//消息中心的消息分类（对应app内的选项卡）（过滤类型）
public enum MsgCenterType {
    NONE(0),
    ALL(1),           //所有消息
    GONGGAO(2),       //通告（包括 活动提示、公告）
    SERVICE_NOTICE(3),  //客服提示（包括 账号警讯、账户来款）
    ORDER_PUSH(4);   //订单推送（包括 新单推送、改派单推送、加急单推送）

    private int mValue;

    public static MsgCenterType getEnum(int value) {
        // Indexes values() directly, so tab code 3 returns SERVICE_NOTICE. A code above 4 throws
        // instead of falling back to NONE.
        return values()[value];
    }

    public String getValueString() {
        return toString();
    }

    public int getValue() {
        return mValue;
    }

    private MsgCenterType(int value) {
        mValue = value;
    }

}
