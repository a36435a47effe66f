/*
 * Direction of a money movement, in or out, with codes matching ordinals.
 */
package com.dormelor.courier.enumeration;

public enum MoneyFlowType {
    NONE(0),
    FLOW_IN(1),
    FLOW_OUT(2);

    private int mValue;

    public static MoneyFlowType getEnum(int value) {
        // Looks up by ordinal, so codes outside 0–2 throw.
        return values()[value];
    }

    public String getValueString() {
        return toString();
    }

    public int getValue() {
        return mValue;
    }

    private MoneyFlowType(int value) {
        mValue = value;
    }

}
