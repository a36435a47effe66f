package com.dormelor.courier.network.data.response;

import com.google.gson.annotations.SerializedName;
import com.dormelor.courier.network.data.other.AdvanceCommissionInfo;
import com.dormelor.courier.network.data.other.AdvancedOrderInfo;
import com.dormelor.courier.network.data.other.AdvancedReceiverInfo;
import com.dormelor.courier.network.data.other.AdvancedSenderInfo;
import com.dormelor.courier.network.data.other.AdvancedShopInfo;
import com.dormelor.courier.network.data.other.BasePlatformInfo;

/**
 * 获取待配送订单详情返回数据
 */
public class FetchReadyToShipDetailInfoResponse extends BaseResponseData {

    /**
     * 平台信息
     */
    @SerializedName("platform")
    public BasePlatformInfo platformInfo;

    /**
     * 订单信息
     */
    @SerializedName("order")
    public AdvancedOrderInfo orderInfo;

    /**
     * 商家信息
     */
    @SerializedName("shop")
    public AdvancedShopInfo shopInfo;

    /**
     * 发件人信息
     */
    @SerializedName("sender")
    public AdvancedSenderInfo senderInfo;

    /**
     * 收件人信息
     */
    @SerializedName("receiver")
    public AdvancedReceiverInfo receiverInfo;

    /**
     * 佣金信息
     */
    @SerializedName("commission")
    public AdvanceCommissionInfo commissionInfo;

}
