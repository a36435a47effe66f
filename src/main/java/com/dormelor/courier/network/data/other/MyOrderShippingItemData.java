/*
 * Gson shape of one order item with the same nested objects as the finished item plus a waybill.
 * Its WaybillInfo carries the waybill state, courier ID, last update time and GPS position.
 */
package com.dormelor.courier.network.data.other;

import com.google.gson.annotations.SerializedName;

public class MyOrderShippingItemData {

    @SerializedName("order")
    public BaseOrderInfo orderInfo;

    @SerializedName("waybill")
    public WaybillInfo waybillInfo;

    @SerializedName("receiver")
    public ReceiverInfo receiverInfo;

    @SerializedName("sender")
    public SenderInfo senderInfo;

    @SerializedName("commission")
    public BaseCommissionInfo commissionInfo;

    @SerializedName("shop")
    public BaseShopInfo shopInfo;

    @SerializedName("platform")
    public BasePlatformInfo platformInfo;

}
