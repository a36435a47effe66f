/*
 * Push-message types whose codes group by hundreds: 1xx for announcements and activities, 2xx for
 * service and balance messages, 3xx for order changes. getEnum maps a received code to a constant,
 * and getValue gives the code back.
 */
package com.dormelor.courier.enumeration;

//作为 SDK 应用规则
public enum MsgType {
    NONE(0),
    SYSTEM_MAINTENANCE(101),    //系统维护提示公告，一般在消息列表中加上标题即可消息内容也会是固定的
    ACTIVITY(102),              //不同时期的活动弹出框展示
    ORDER_FROM_SERVICE(201),    //来自客服的订单
    ACCOUNT_BALANCE_CHANGE(202),    //账户余额变化推送
    NEW_ORDER_NEARBY(301),      //有新订单。跟据地图范围推送新订单通知（伙计可调整范围）
    ORDER_CANCELED(302),        //所接订单被取消（伙计可以调整不接收）
    ORDER_MODIFIED(303);        //所接订单有所变化

    private int mValue;

    public static MsgType getEnum(int value) {
        // A switch handles the sparse codes. For example, 202 gives ACCOUNT_BALANCE_CHANGE, while
        // an unlisted code such as 203 or 0 yields NONE, so a new server code arrives as NONE
        // until a case is added.
        MsgType msgType = NONE;
        switch (value) {
            case 101:
                msgType = SYSTEM_MAINTENANCE;
                break;
            case 102:
                msgType = ACTIVITY;
                break;
            case 201:
                msgType = ORDER_FROM_SERVICE;
                break;
            case 202:
                msgType = ACCOUNT_BALANCE_CHANGE;
                break;
            case 301:
                msgType = NEW_ORDER_NEARBY;
                break;
            case 302:
                msgType = ORDER_CANCELED;
                break;
            case 303:
                msgType = ORDER_MODIFIED;
                break;
        }
        return msgType;
    }

    public String getValueString() {
        return toString();
    }

    public int getValue() {
        return mValue;
    }

    private MsgType(int value) {
        mValue = value;
    }

}
