package com.dormelor.courier.enumeration;

/**
 * 运单状态。HAS_GRAB, HAS_ARRIVE_SHOP and HAS_GET_PACKAGE must stay consecutive, because the next
 * state is computed as getEnum(getValue() + 1).
 */
public enum WaybillState {
    NONE(0),
    HAS_GRAB(1),            //已抢单
    HAS_ARRIVE_SHOP(2),     //已到店
    HAS_GET_PACKAGE(3),     //已取件
    HAS_SIGN_SUCCESS(4),    //已签收
    HAS_REFUSED(5),         //已拒收
    CANCEL(6);              //已取消

    private int mValue;

    /**
     * Null or an unknown code gives NONE.
     */
    public static WaybillState getEnum(Integer value) {
        WaybillState state = NONE;
        if (null != value) {
            for (WaybillState item : values()) {
                if (item.mValue == value) {
                    state = item;
                    break;
                }
            }
        }
        return state;
    }

    public String getValueString() {
        return HAS_GRAB == this         ? "已抢单" :
               HAS_ARRIVE_SHOP == this  ? "已到店" :
               HAS_GET_PACKAGE == this  ? "已取件" :
               HAS_SIGN_SUCCESS == this ? "已签收" :
               HAS_REFUSED == this      ? "已拒收" :
               CANCEL == this           ? "已取消" : "未知";
    }

    /**
     * Signed, refused and cancelled waybills are finished.
     */
    public boolean isFinished() {
        return HAS_SIGN_SUCCESS == this || HAS_REFUSED == this || CANCEL == this;
    }

    public int getValue() {
        return mValue;
    }

    private WaybillState(int value) {
        mValue = value;
    }

}
