/*
 * Maps an integer shop level from the server to an enum; getValue gives the code back.
 */
package com.dormelor.courier.enumeration;

//商家等级
public enum ShopLevel {
    NONE(0),        //默认值
    NORMAL(1),      //普通
    SILVER(2),      //银牌
    GOLD(3);        //金牌

    private int mValue;

    /**
     * Null or an unknown code gives NONE.
     */
    public static ShopLevel getEnum(Integer value) {
        ShopLevel level = NONE;
        // Checked first, because comparing a null Integer with an int would unbox it and throw
        // NullPointerException.
        if (null == value) {
            return level;
        }
        if (1 == value) {
            level = NORMAL;
        }
        else if (2 == value) {
            level = SILVER;
        }
        else if (3 == value) {
            level = GOLD;
        }
        return level;
    }

    public String getValueString() {
        // Returns the constant name, for example GOLD, not a Chinese label.
        return toString();
    }

    public int getValue() {
        return mValue;
    }

    private ShopLevel(int value) {
        mValue = value;
    }

}
