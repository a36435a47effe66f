/*
 * Industry categories for operations reporting, keyed by sparse codes 1000 and 2001–2003. getEnum
 * looks up a code, and getDescription gives a Chinese label.
 */
package com.dormelor.courier.enumeration;

/**
 * 运营的 行业类别，运营统计报表
 */
public enum IndustryType {
    NONE(0),        //默认值
    FOOD(1000),
    FLOWER(2001),
    CAKE(2002),
    CAFE(2003);

    private int mValue;

    public static IndustryType getEnum(int value) {
        // Sparse codes rule out ordinal indexing, so each code is tested explicitly; unknown codes
        // map to NONE.
        IndustryType type = NONE;
        if (1000 == value) {
            type = FOOD;
        }
        else if (2001 == value) {
            type = FLOWER;
        }
        else if (2002 == value) {
            type = CAKE;
        }
        else if (2003 == value) {
            type = CAFE;
        }
        return type;
    }

    public int getValue() {
        return mValue;
    }

    public String getDescription() {
        // Tests the stored code, so NONE, and any constant without a branch here, returns an empty
        // string.
        String description = "";
        if (1000 == mValue) {
            description = "餐饮";
        }
        else if (2001 == mValue) {
            description = "鲜花";
        }
        else if (2002 == mValue) {
            description = "蛋糕";
        }
        else if (2003 == mValue) {
            description = "咖啡";
        }
        return description;
    }

    private IndustryType(int value) {
        mValue = value;
    }

}
