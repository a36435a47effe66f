/*
 * Business origin modes with codes 0–3 equal to their ordinals.
 */
package com.dormelor.courier.enumeration;

public enum OriginType {
    NONE(0),
    QS(1),
    COOPERRATION(2),    //合作伙伴模式
    ALLIANCE(3);      //加盟店模式

    private int mValue;

    public static OriginType getEnum(int value) {
        // Ordinal lookup, so any code outside 0–3 throws.
        return values()[value];
    }

    public String getValueString() {
        return toString();
    }

    public int getValue() {
        return mValue;
    }

    private OriginType(int value) {
        mValue = value;
    }

}
