/*
 * Maps the server's integer commission settlement state to an enum and to its Chinese display
 * text.
 */
package com.dormelor.courier.enumeration;

//配送员佣金结算状态
public enum SettlementStateOfDeliverymanCommission {
    NONE(0),
    UNSETTLED(1),       //未结算
    SETTLED(2);         //已结算

    private int mValue;

    /**
     * Unknown codes (0 when the key is absent) give NONE.
     */
    public static SettlementStateOfDeliverymanCommission getEnum(int value) {
        // Starts at NONE, so any code other than 1 or 2, for example 0 or 7, ends up as NONE.
        SettlementStateOfDeliverymanCommission state = NONE;
        if (1 == value) {
            state = UNSETTLED;
        }
        else if (2 == value) {
            state = SETTLED;
        }
        return state;
    }

    public String getValueString() {
        // NONE and any other state show as 未知.
        return UNSETTLED == this ? "未结算" :
               SETTLED == this   ? "已结算" : "未知";
    }

    public int getValue() {
        return mValue;
    }

    private SettlementStateOfDeliverymanCommission(int value) {
        mValue = value;
    }

}
