/*
 * Carries the fields of one finished-order row. Unlike MyOrderListItemData, remainingTime here is
 * a stored field set by whoever fills the row, not computed from the clock.
 */
package com.dormelor.courier.widget.adapter.data;

import com.dormelor.courier.enumeration.GoodsType;
import com.dormelor.courier.enumeration.OrderState;
import com.dormelor.courier.enumeration.WaybillState;

public class MyOrderListFinishedItemData {
    public GoodsType goodsType;
    public String orderID;
    public long remainingTime;
    public Integer ticketID;
    public WaybillState waybillState;
    public OrderState orderState;
    public String shippingFrom;  // 发货地址
    public String shippingTo;  // 收货地址
    public String receiverName;
    public String receiverPhone;
    public float distance;
    public boolean isNeedVerificationCode;
}
