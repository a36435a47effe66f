package com.dormelor.courier.network.data.other;

import com.google.gson.annotations.SerializedName;

/**
 * 微盟中的商家信息
 */

public class BDShopInfo {
    /**
     * 商家编号
     */
    @SerializedName( "shop_id" )
	public Long shopID;

	/**
	 * 加入时间
	 */
	@SerializedName( "join_time" )
	public Long joinTime;
}
