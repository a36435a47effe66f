/*
 * Settlement timing for bills, with codes 0–4 in declaration order.
 */
package com.dormelor.courier.enumeration;

public enum SettlementMode {
    NONE(0),
    DIRECT(1),          //取件后立即结算
    WEEKLY(2),          //按周结算
    MONTHLY(3),         //按月结算
    MONTHLY_FINISHED_DIRECT_NONE(4);    // 同 Enum[3] 是按月结算的模式，但每一笔订单完成之后只记录下来，不做走帐统计。到最后一天才真正生成账单

    private int mValue;

    public static SettlementMode getEnum(int value) {
        // Indexes values() by code, so 4 yields MONTHLY_FINISHED_DIRECT_NONE; codes outside 0–4
        // throw ArrayIndexOutOfBoundsException.
        return values()[value];
    }

    public String getValueString() {
        return toString();
    }

    public int getValue() {
        return mValue;
    }

    private SettlementMode(int value) {
        mValue = value;
    }

}
