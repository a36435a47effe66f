/*
 * Holds one row of the courier's order list, including pickup codes, platform contact and
 * distances, and derives the seconds left until receiveTime from the device clock.
 */
package com.dormelor.courier.widget.adapter.data;

import com.dormelor.courier.enumeration.GoodsType;
import com.dormelor.courier.enumeration.OrderState;
import com.dormelor.courier.enumeration.WaybillState;
import com.dormelor.courier.utility.TimeUtility;

public class MyOrderListItemData {
    public GoodsType goodsType;
    public String orderID;
    public Integer ticketID;
    public String waybillID;
    public WaybillState waybillState;
    public OrderState orderState;
    public String shippingFrom;  // 发货地址
    public String shippingTo;  // 收货地址
    public String senderName;
    public String receiverName;
    public String receiverPhone;
    public long receiveTime;  // 单位：秒
    public float totalChargeForCustomer;  // 总费用（客户支付）
    public String[] codes;  // 取货码
    public int platformID;
    public String platformName;
    public String platformPhone;
    public Double distanceFromMeToSender;  // 更新
    public Double distanceFromMeToReceiver;  // 更新
    public boolean isNeedVerificationCode;

    public long getRemainingTime(){
        // The clock is in milliseconds and is divided down to whole seconds, truncating: with
        // receiveTime 5000 and a clock of 4,400,900 ms, 5000 - 4400 = 600 seconds remain.
        long remainingTime =  receiveTime - (TimeUtility.getCurrentTimestampMillis()/1000);
        // A past receiveTime gives a negative gap, which is clamped, so callers see 0 rather than
        // a negative count.
        if(remainingTime < 0){
            remainingTime = 0;
        }
        return remainingTime;
    }
}
