/*
 * Holds one step of an order's delivery history: order and waybill states, a text line, and a time
 * exposed only as its formatted string.
 */
package com.dormelor.courier.widget.adapter.data;

import com.dormelor.courier.enumeration.OrderState;
import com.dormelor.courier.enumeration.WaybillState;
import com.dormelor.courier.utility.TimeUtility;

/**
 * Description:订单运送状态
 */
public class OrderStateListItemData {
    public OrderState orderState;
    public WaybillState waybillState;
    public String mainContent;
    private long mTime;  // 单位：秒
    private String mTimeFormat;

    // writable property: time
    public void setTime(long time){
        this.mTime = time;
        // Seconds are scaled to milliseconds here; getTimeFormat returns null before setTime runs.
        this.mTimeFormat = TimeUtility.getFormatTime1(this.mTime * 1000, true);
    }
    public String getTimeFormat(){
        return this.mTimeFormat;
    }
}
