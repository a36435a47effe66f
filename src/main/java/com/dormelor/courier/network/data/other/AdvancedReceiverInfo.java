package com.dormelor.courier.network.data.other;

import com.google.gson.annotations.SerializedName;

/**
 * 订单非简单显示时，需要的收件人信息
 */

public class AdvancedReceiverInfo extends ReceiverInfo {
	/**
	 * 区号
	 */
	@SerializedName( "QHDM" )
    public String QHDM;
}
