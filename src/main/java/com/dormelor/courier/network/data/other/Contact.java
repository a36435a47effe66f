package com.dormelor.courier.network.data.other;

import com.google.gson.annotations.SerializedName;

/**
 * 会员联系人信息类
 */

public class Contact extends BaseContact {

	/**
	 * 联系人类型
	 */
	@SerializedName( "ci_type" )
	public Integer contactType;
}
