package com.dormelor.courier.network.data.other;

import com.google.gson.annotations.SerializedName;

/**
 * 订单非简单显示时，需要的发件资料
 */

public class AdvancedSenderInfo extends SenderInfo {
	/**
	 * 区号
	 */
	@SerializedName( "QHDM" )
    public String QHDM;
}
