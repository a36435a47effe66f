/*
 * Holds one row of a deal-detail list: deal and money-flow kinds, price, running balance and a
 * deal time. Setting the time also stores its display string, so the getter for that string
 * returns null until setDealTimeMillisTimestamp has run.
 */
package com.dormelor.courier.widget.adapter.data;

import com.dormelor.courier.enumeration.DealType;
import com.dormelor.courier.enumeration.MoneyFlowType;
import com.dormelor.courier.utility.TimeUtility;

public class DealDetailListItemData {
    public DealType dealType;
    public MoneyFlowType moneyFlowType;
    public float dealPrice;
    private long dealTimeMillisTimestamp;  // 单位：毫秒
    private String dealTimeMillisTimestampForShow;
    public float totalBalance;

    // writable property: dealTimeMillisTimestamp
    public void setDealTimeMillisTimestamp(long dealTimeMillisTimestamp){
        this.dealTimeMillisTimestamp = dealTimeMillisTimestamp;
        // The millisecond value goes to the formatter unscaled, unlike the second-based times in
        // the other item classes, which multiply by 1000 first.
        this.dealTimeMillisTimestampForShow = TimeUtility.getFormatDate2(this.dealTimeMillisTimestamp);
    }
    public long getDealTimeMillisTimestamp(){
        return this.dealTimeMillisTimestamp;
    }

    // read-only property: dealTimeMillisTimestampForShow
    public String getDealTimeMillisTimestampForShow(){
        return this.dealTimeMillisTimestampForShow;
    }

}
