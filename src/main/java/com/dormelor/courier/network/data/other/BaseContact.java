package com.dormelor.courier.network.data.other;

import com.google.gson.annotations.SerializedName;

/**
 * 会员相关信息类
 */

public class BaseContact {

	/**
	 * 用户编号/收货人ID
	 */
	@SerializedName( "id" )
	public Long userID;

	/**
	 * 姓名
	 */
	@SerializedName( "name" )
	public String name;

	/**
	 * 手机号
	 */
	@SerializedName( "phone" )
	public String phone;

	/**
	 * 地区码
	 */
	@SerializedName( "QHDM" )
	public String QHDM;

	/**
	 * 地址信息
	 */
	@SerializedName( "detail" )
	public String detail;
}
