/*
 * Holds one order-settlement row: addresses, fee, order id, commission state and a creation time.
 * Setting the time fills two formatted strings at once, so both read-only getters return null
 * until setCreateTime is called.
 */
package com.dormelor.courier.widget.adapter.data;

import com.dormelor.courier.enumeration.SettlementStateOfDeliverymanCommission;
import com.dormelor.courier.utility.TimeUtility;

/**
 * Description:用于订单结算列表
 */
public class OrderSettlementListItemData {
    public String sendAddress;
    public String receiveAddress;
    public float fee;
    public String orderID;
    public SettlementStateOfDeliverymanCommission commisionState;
    private long createTime;
    private String createTimeFormat;
    private String createTimeFormat2;

    // writable property: createTime
    public void setCreateTime(long createTime){
        this.createTime = createTime;
        // createTime is treated as seconds and scaled to milliseconds; both formatters receive the
        // same millisecond value.
        this.createTimeFormat = TimeUtility.getFormatDate3(this.createTime * 1000);
        this.createTimeFormat2 = TimeUtility.getFormatDate4(this.createTime * 1000);
    }
    public long getCreateTime(){
        return this.createTime;
    }

    // read-only property: createTimeFormat
    public String getCreateTimeFormat(){
        return this.createTimeFormat;
    }

    // read-only property: createTimeFormat2
    public String getCreateTimeFormat2(){
        return this.createTimeFormat2;
    }
}
