/*
 * Purposes of a QR-code payment, with codes 0–2 equal to their ordinals.
 */
package com.dormelor.courier.enumeration;

public enum QRDealType {
    NONE(0),
    CHARGE_SHOP_SERVICE_FEE(1),         //充值店员服务费,扫商家二维码向管理员缴费
    CHARGE_CASH_ON_DELIVERY(2);         //代收货款，扫二维码都是向直属管理员领钱

    private int mValue;

    public static QRDealType getEnum(int value) {
        // Direct ordinal lookup, so codes outside 0–2 throw.
        return values()[value];
    }

    public int getValue() {
        return mValue;
    }

    private QRDealType(int value) {
        mValue = value;
    }
}
