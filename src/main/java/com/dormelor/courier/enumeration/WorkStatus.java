package com.dormelor.courier.enumeration;

//配送员工作状态
public enum WorkStatus {
    NONE(0),        //未设置
    WORKING(1),     //工作中
    RESTING(2);     //休息中

    private int mValue;

    /**
     * Returns null for null or an unknown code; callers then keep the status they have.
     */
    public static WorkStatus getEnum(Integer value) {
        WorkStatus status = null;
        if (null != value) {
            for (WorkStatus item : values()) {
                if (item.mValue == value) {
                    status = item;
                    break;
                }
            }
        }
        return status;
    }

    public String getValueString() {
        return toString();
    }

    public int getValue() {
        return mValue;
    }

    private WorkStatus(int value) {
        mValue = value;
    }

}
