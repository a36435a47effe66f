/*
 * Order-taking time slots whose codes are powers of two (1, 2, 4), so each slot occupies its own
 * bit.
 */
package com.dormelor.courier.enumeration;

public enum GetOrderTime {
    NONE(0),
    DAYTIME(1),            //二进制 001
    NIGHT(2),              //二进制 010
    MIDNIGHT(4);           //二进制 100

    private int mValue;

    public static GetOrderTime getEnum(int value) {
        // Matches only a single slot. A combined value such as 3 (DAYTIME plus NIGHT) hits no case
        // and returns NONE, as do 0 and unknown values.
        GetOrderTime result = NONE;
        switch (value) {
            case 1:
                result = DAYTIME;
                break;
            case 2:
                result = NIGHT;
                break;
            case 4:
                result = MIDNIGHT;
                break;
        }
        return result;
    }

    public String getValueString() {
        return toString();
    }

    public int getValue() {
        return mValue;
    }

    private GetOrderTime(int value) {
        mValue = value;
    }

}
