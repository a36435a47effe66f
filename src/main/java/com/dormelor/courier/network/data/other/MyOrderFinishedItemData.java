/*
 * Gson shape of one finished order in a list. Each top-level JSON object (order, receiver, sender,
 * commission, shop, platform) maps to its own info type.
 */
package com.dormelor.courier.network.data.other;

import com.google.gson.annotations.SerializedName;

public class MyOrderFinishedItemData {

    @SerializedName("order")
    public BaseOrderInfo orderInfo;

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
