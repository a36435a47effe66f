/*
 * Who pays for an order, with codes 0–5 in declaration order.
 */
package com.dormelor.courier.enumeration;

public enum PaidByType {
    NONE(0),
    PLATFORM(1),
    SHOP(2),
    GUEST(3),
    SENDER(4),
    RECEIVER(5);

    private int mValue;

    public static PaidByType getEnum(int value) {
        // Indexes values() by code, so 4 gives SENDER; codes above 5 throw.
        return values()[value];
    }

    public String getValueString() {
        return toString();
    }

    public int getValue() {
        return mValue;
    }

    private PaidByType(int value) {
        mValue = value;
    }

}
