/*
 * Transaction states identified by integer codes 0–6 that match declaration order.
 */
package com.dormelor.courier.enumeration;

public enum DealState {
    NONE(0),
    CREATED(1),
    READY_TO_PAY(2),
    SUCCESS(3),         //网络端返回的 已完成（已支付）
    FINISHED(4),           //网络端返回的 已完成（未支付）
    READY_TO_CHECK(5),  //客户端新增的 待领款审核（用于穿插于业务中，由后台核对后转换状态为已结算）
    CLOSED(6);        //客户端新增的 已关闭（用于穿插于业务中，如银行来帐单子被拒绝）

    private int mValue;

    public static DealState getEnum(int value) {
        // Relies on the code equalling the ordinal, so 5 gives READY_TO_CHECK. Inserting a
        // constant out of order would remap every stored code, and codes above 6 or below 0 throw.
        return values()[value];
    }

    public String getValueString() {
        return toString();
    }

    public int getValue() {
        return mValue;
    }

    private DealState(int value) {
        mValue = value;
    }

}
