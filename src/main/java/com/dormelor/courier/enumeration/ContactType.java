/*
 * Contact kinds keyed by integer code. getEnum maps 1 and 2 to NORMAL and URGENCY, and every other
 * code to NONE.
 */
package com.dormelor.courier.enumeration;

public enum ContactType {
    NONE(0),
    NORMAL(1),
    URGENCY(2);

    private int mValue;

    public int getValue() {
        return mValue;
    }

    public static ContactType getEnum(int value) {
        ContactType type = NONE;
        if (1 == value) {
            type = NORMAL;
        }
        else if (2 == value) {
            type = URGENCY;
        }
        return type;
    }

    private ContactType(int value) {
        mValue = value;
    }

}
