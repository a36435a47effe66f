/*
 * Carries what one row of an order-grabbing list shows: goods type, grab state, sender, both
 * addresses, delivery price plus bonus, distance, booking flag, and the shop and platform info
 * objects.
 */
package com.dormelor.courier.widget.adapter.data;

import com.dormelor.courier.enumeration.GoodsType;
import com.dormelor.courier.enumeration.OrderGrabState;
import com.dormelor.courier.network.data.other.BasePlatformInfo;
import com.dormelor.courier.network.data.other.BaseShopInfo;

public class GrabOrderListItemData {
    public GoodsType orderType;
    public String orderID;
    public OrderGrabState orderGrabState;  // 抢单状态
    public String senderName;
    public String addressFrom;  // 发货地址
    public String addressTo;  // 收货地址
    public float deliveryPrice;  // 配送价格
    public float bonusPrice;  // 追加运费
    public float distance;
    public boolean isBooking;
    /**
     * Boxed Integer, so a row can carry null for no ticket; unboxing that null into an int throws.
     */
    public Integer ticketID;
    public BaseShopInfo shopInfo;
    public BasePlatformInfo platformInfo;
}
