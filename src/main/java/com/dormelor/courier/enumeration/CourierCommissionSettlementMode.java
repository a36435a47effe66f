/*
 * Settlement timing for courier commissions, each constant carrying an integer code.
 */
package com.dormelor.courier.enumeration;

public enum CourierCommissionSettlementMode {
    NONE(0),
    DIRECT(1),          //取件后立即结算
    WEEKLY(2),          //按周结算
    MONTHLY(3);         //按月结算

    private int mValue;

    public static CourierCommissionSettlementMode getEnum(int value) {
        // Indexes values() by the code, which works because codes equal ordinals 0–3. Any other
        // value throws ArrayIndexOutOfBoundsException rather than returning NONE.
        return values()[value];
    }

    public String getValueString() {
        return toString();
    }

    public int getValue() {
        return mValue;
    }

    private CourierCommissionSettlementMode(int value) {
        mValue = value;
    }

}
