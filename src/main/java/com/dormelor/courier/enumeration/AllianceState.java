package com.dormelor.courier.enumeration;

/**
 * Codes 11 to 14 are successive review stages, 20 is approved, and 31 and 32 are pause and stop.
 */
public enum AllianceState {
    NONE(0),
    READY_TO_CHECK_BY_NET_DEPARTMENT(11),
    READY_TO_CHECK_BY_MARKET_DEPARTMENT(12),
    READY_TO_CHECK_BY_CEO(13),
    READY_TO_CHECK_BY_FINANCE_DEPARTMENT(14),
    CHECKED(20),
    PAUSE(31),
    STOP(32);

    private int mValue;

    /**
     * Looked up by code, not by position, since the codes have gaps. An unknown code gives NONE.
     */
    public static AllianceState getEnum(int value) {
        for (AllianceState item : values()) {
            if (item.mValue == value) {
                return item;
            }
        }
        return NONE;
    }

    public String getValueString() {
        return toString();
    }

    public int getValue() {
        return mValue;
    }

    private AllianceState(int value) {
        mValue = value;
    }

}
