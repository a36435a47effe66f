package com.dormelor.courier.network.data.other;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 会员详细信息类
 */

public class DetailUserInfo {
	/**
	 * 用户号：骑手编号
	 */
	@SerializedName( "id" )
    public String userID;

	/**
	 * 出生日期
	 */
	@SerializedName( "date_of_birth" )
    public Long dateOfBirth;

	/**
	 * 健康证办理时间
	 */
	@SerializedName( "health_transaction_time" )
	public String healthTransactionTime;

	/**
	 * 身份证
	 */
	@SerializedName( "ID_number" )
	public String ID_number;

	/**
	 * 健康证书号码
	 */
	@SerializedName( "health_card_id" )
	public String healthCardID;

	/**
	 * 行驶证
	 */
	@SerializedName( "driving_licence_res_id" )
	public String drivingLicenceResID;

	/**
	 * 健康证
	 */
	@SerializedName( "health_card_res_id" )
	public String healthCardResID;

	/**
	 * 身份证正面
	 */
	@SerializedName( "ID_card_front_res_id" )
	public String IDCardFrontResID;

	/**
	 * 驾驶证
	 */
	@SerializedName( "driver_s_license_res_id" )
	public String driverSLicenseResID;

	/**
	 * 身份证背面
	 */
	@SerializedName( "ID_card_back_res_id" )
	public String IDCardBackResID;

	/**
	 * 录入商家列表
	 */
	@SerializedName( "bd_shops" )
	public List<BDShopInfo> bdShopInfoList;

	/**
	 * 来源
	 */
	@SerializedName( "origin" )
	public Integer origin;
}
