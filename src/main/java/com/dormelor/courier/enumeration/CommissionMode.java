/*
 * Enumerates commission calculation modes, each tied to an integer code. getEnum turns a code from
 * data back into a constant, and getValue gives the code.
 */
package com.dormelor.courier.enumeration;

public enum CommissionMode {
    NONE(0),
    PERCENT(1),         //百分比
    FIXED(2),           //固定金额
    BASE_AND_BONUS(3),  //底薪及加成
    UPRIVER(4),         //溯源
    INNER_DEV_TEST(100);               //给开发者测试用

    private int mValue;

    /**
     * Maps codes explicitly rather than by ordinal because INNER_DEV_TEST uses 100, not 5. Any
     * code outside 1–4 and 100, including 0, yields NONE.
     */
    public static CommissionMode getEnum(int value) {
        CommissionMode result = NONE;
        switch (value) {
            case 1:
                result = PERCENT;
                break;
            case 2:
                result = FIXED;
                break;
            case 3:
                result = BASE_AND_BONUS;
                break;
            case 4:
                result = UPRIVER;
                break;
            case 100:
                result = INNER_DEV_TEST;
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

    private CommissionMode(int value) {
        mValue = value;
    }

}
