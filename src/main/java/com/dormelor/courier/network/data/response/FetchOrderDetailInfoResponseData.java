package com.dormelor.courier.network.data.response;

import com.google.gson.annotations.SerializedName;
import com.dormelor.courier.network.data.other.AdvancedOrderInfo;
import com.dormelor.courier.network.data.other.AdvancedReceiverInfo;
import com.dormelor.courier.network.data.other.AdvancedSenderInfo;
import com.dormelor.courier.network.data.other.AdvancedShopInfo;
import com.dormelor.courier.network.data.other.BasePlatformInfo;
import com.dormelor.courier.network.data.other.CourierInfo;
import com.dormelor.courier.network.data.other.ServiceFeeInfo;
import com.dormelor.courier.network.data.other.WaybillInfo;

/**
 * 获取订单详细信息返回数据
 */
public class FetchOrderDetailInfoResponseData extends BaseResponseData{

    /**
     * 平台信息
     */
    @SerializedName("platform")
    public BasePlatformInfo platformInfo;

    /**
     * 快递员信息
     */
    @SerializedName("courier")
    public CourierInfo courierInfo;

    /**
     * 订单信息
     */
    @SerializedName("order")
    public AdvancedOrderInfo orderInfo;

    /**
     * 运单信息
     */
    @SerializedName("waybill")
    public WaybillInfo waybillInfo;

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
     * 服务费用信息
     */
    @SerializedName("service_fee")
    public ServiceFeeInfo serviceFeeInfo;
}
