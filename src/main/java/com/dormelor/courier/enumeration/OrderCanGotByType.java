/*
 * Which couriers may take an order, with codes 0–3 equal to their ordinals.
 */
package com.dormelor.courier.enumeration;

//伙计可接单范围
public enum OrderCanGotByType {
    NONE(0),
    ONLY_INTERNAL(1),
    INTERNAL_AND_QS(2),     //内部及全国平台伙计
    ALL(3);

    private int mValue;

    public static OrderCanGotByType getEnum(int value) {
        // Direct ordinal lookup, so codes outside 0–3 throw.
        return values()[value];
    }

    public String getValueString() {
        return toString();
    }

    public int getValue() {
        return mValue;
    }

    private OrderCanGotByType(int value) {
        mValue = value;
    }

}
