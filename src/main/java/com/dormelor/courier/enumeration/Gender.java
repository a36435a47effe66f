/*
 * Gender codes 0–3, stored in declaration order.
 */
package com.dormelor.courier.enumeration;

public enum Gender {
    NONE(0),
    MALE(1),
    FEMALE(2),
    OTHER(3);

    private int mValue;

    public static Gender getEnum(int value) {
        // Indexes values() by code. For example, 2 gives FEMALE, while 4 or −1 throws
        // ArrayIndexOutOfBoundsException.
        return values()[value];
    }

    public String getValueString() {
        return toString();
    }

    public int getValue() {
        return mValue;
    }

    private Gender(int value) {
        mValue = value;
    }

}
