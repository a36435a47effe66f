package com.dormelor.courier.network.data.other;

import com.google.gson.annotations.SerializedName;

/**
 * 高级版距离信息（可用于：抢单、我的订单、电话本等）
 */

public class AdvancedDistanceInfo extends BaseDistanceInfo {
	/**
	 * 骑手与收件人的距离
	 */
	@SerializedName( "between_courier_receiver" )
    public Integer betweenCourierReceiver;

	/**
	 * 骑手与订单的距离
	 */
	@SerializedName( "between_courier_waybill" )
    public Integer betweenCourierWaybill;

	/**
	 * 下单点到发件人的距离
	 */
	@SerializedName( "between_waybill_sender" )
    public Integer betweenWaybillSender;

	/**
	 * 发件人到收件人的距离
	 */
	@SerializedName( "between_sender_receiver" )
    public Integer betweenSenderReceiver;
}
