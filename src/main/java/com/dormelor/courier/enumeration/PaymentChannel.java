/*
 * Payment channels keyed by codes 1, 2 and 101.
 */
package com.dormelor.courier.enumeration;

//支付通道
public enum PaymentChannel {
    NONE(0),
    ALIPAY(1),                                  //支付宝
    CAIFUTONG(2),                               //财付通（即微信支付）
    CASH(101);                                  //现金

    private int mValue;

    public static PaymentChannel getEnum(int value) {
        // The gap up to 101 rules out ordinal indexing, so codes are compared one by one. 101
        // gives CASH, and anything unmatched, such as 3, gives NONE.
        PaymentChannel type = NONE;
        if (1 == value) {
            type = ALIPAY;
        }
        else if (2 == value) {
            type = CAIFUTONG;
        }
        else if (101 == value) {
            type = CASH;
        }
        return type;
    }

    public int getValue() {
        return mValue;
    }

    private PaymentChannel(int value) {
        mValue = value;
    }

}
