/*
 * Order lifecycle stages coded 0–5 in declaration order.
 */
package com.dormelor.courier.enumeration;

public enum OrderState {
    NONE(0),
    READY_TO_CHECK(1),      //待确认
    CHECKED(2),             //已确认，等待配送
    SHIPPING(3),            //配送中
    READY_TO_COMMENT(4),    //已确认，等待评价
    FINISH(5);              //已结单，完成

    private int mValue;

    public static OrderState getEnum(int value) {
        // The code equals the ordinal, so 3 gives SHIPPING; out-of-range codes throw.
        return values()[value];
    }

    public String getValueString() {
        // Gives a Chinese label for each stage. NONE has no branch and falls back to its constant
        // name.
        return READY_TO_CHECK == this ? "待确认" :
               CHECKED == this        ? "已确认，等待配送" :
               SHIPPING == this       ? "配送中" :
               READY_TO_COMMENT == this ? "等待评价" :
               FINISH == this         ? "订单完成" : toString();
    }

    public int getValue() {
        return mValue;
    }

    private OrderState(int value) {
        mValue = value;
    }

}
