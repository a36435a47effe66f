package com.dormelor.courier.network.data.other;

import com.google.gson.annotations.SerializedName;

/**
 * 基础距离信息（可用于：抢单、我的订单、电话本等）
 */

public class BaseDistanceInfo {
    /**
     * 骑手与发件人的距离
     */
	@SerializedName( "between_courier_sender" )
	public float betweenCourierSender;
}
