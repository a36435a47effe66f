/*
 * Courier service tiers coded 0–4, with a Chinese label from the overridden toString.
 */
package com.dormelor.courier.enumeration;

public enum ServiceType {
    NONE(0),
    NORMAL(1),              //普通伙计，扣取相应的提成
    PROFESSIONAL(2),        //专业伙计，扣取相应的提成
    NO_EXCLUSIVE(3),        //非专属超级伙计，平台定时赠送金额
    EXCLUSIVE(4);           //专属超级伙计，平台定时赠送金额(不扣取提成)

    private int mValue;

    public static ServiceType getEnum(int value) {
        // The code equals the ordinal, so values outside 0–4 throw.
        return values()[value];
    }

    public String getValueString() {
        return toString();
    }

    public int getValue() {
        return mValue;
    }

    @Override
    public String toString() {
        // NONE has no case and returns null, and getValueString passes that null on to its
        // callers.
        String str = null;
        switch (mValue) {
            case 1:
                str = "一般伙计";
                break;
            case 2:
                str = "专业伙计";
                break;
            case 3:
                str = "非专属超级伙计";
                break;
            case 4:
                str = "专属超级伙计";
                break;
        }
        return str;
    }

    private ServiceType(int value) {
        mValue = value;
    }

}
