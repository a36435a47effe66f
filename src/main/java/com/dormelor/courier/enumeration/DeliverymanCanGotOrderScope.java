/*
 * Order-taking scope for a deliveryman, keyed by codes 0–2.
 */
package com.dormelor.courier.enumeration;

public enum DeliverymanCanGotOrderScope {
    NONE(0),
    ONLY_INTERNAL(1),
    ALL(2);

    private int mValue;

    public static DeliverymanCanGotOrderScope getEnum(int value) {
        // Codes equal ordinals, so the code indexes values() directly; values outside 0–2 throw.
        return values()[value];
    }

    public String getValueString() {
        return toString();
    }

    public int getValue() {
        return mValue;
    }

    private DeliverymanCanGotOrderScope(int value) {
        mValue = value;
    }

}
