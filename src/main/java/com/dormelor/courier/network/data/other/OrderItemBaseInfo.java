/*
 * Gson shape of a general order list item holding order, shop, receiver, sender, commission and
 * platform objects. It matches the finished-item shape field for field, with no waybill.
 */
package com.dormelor.courier.network.data.other;

import com.google.gson.annotations.SerializedName;

public class OrderItemBaseInfo {

    @SerializedName("order")
    public BaseOrderInfo orderInfo;

    @SerializedName("shop")
    public BaseShopInfo shopInfo;

    @SerializedName("receiver")
    public ReceiverInfo receiverInfo;

    @SerializedName("sender")
    public SenderInfo senderInfo;

    @SerializedName("commission")
    public BaseCommissionInfo commissionInfo;

    @SerializedName("platform")
    public BasePlatformInfo platformInfo;

}
