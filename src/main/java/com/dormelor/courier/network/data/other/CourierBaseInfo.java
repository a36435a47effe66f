package com.dormelor.courier.network.data.other;

import com.google.gson.annotations.SerializedName;

/**
 * 配送员信息类
 */

public class CourierBaseInfo {

	/**
	 * 骑手编号
	 */
	@SerializedName( "id" )
	public String userID;

	/**
	 * 骑手名称
	 */
	@SerializedName( "name" )
	public String name;

	/**
	 * 手机号码
	 */
	@SerializedName( "phone" )
	public String phone;

	/**
	 * 员工ID
	 */
	@SerializedName( "staff_id" )
	public String staffID;

	/**
	 * 头像
	 */
	@SerializedName( "avatar" )
	public String avatar;
}
