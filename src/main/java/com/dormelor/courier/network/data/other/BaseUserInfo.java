package com.dormelor.courier.network.data.other;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 会员基础信息类
 */

public class BaseUserInfo {
    /**
     * 用户编号/ 也是骑手id
     */
    @SerializedName( "id" )
    public String userID;

    /**
     * 名字
     */
    @SerializedName( "name" )
    public String name;

    /**
     * 支付宝号
     */
    @SerializedName( "alipay_id" )
    public String alipayID;

    /**
     * 财付通号
     */
    @SerializedName( "tenpay_id" )
    public String tenpayID;

    /**
     * 性别
     */
    @SerializedName( "gender" )
    public Integer gender;

    /**
     * 所在地
     */
    @SerializedName( "area" )
    public String area;

    /**
     * 平均星级
     */
    @SerializedName( "avg_star" )
    public String avgStar;

    /**
     * 头像：资源ID
     */
    @SerializedName( "avatar" )
    public String avatarResID;

    /**
     * 用户关联的联系人列表
     */
    @SerializedName( "contacts" )
    public List<Contact> contactList;

    /**
     * 服务类型
     */
    @SerializedName( "service_type" )
    public Integer serviceType;

    /**
     * 工作状态
     */
    @SerializedName( "work_status" )
    public Integer workStatus;

    /**
     * 备用金状态
     */
    @SerializedName( "bankroll_status" )
    public Integer bankrollStatus;

    /**
     * 专属辖区寄存商家
     */
    @SerializedName( "exclusive_shop_id" )
    public Long exclusiveShopID;

    /**
     * 人力部门ID
     */
    @SerializedName( "staffid" )
    public String staffid;

    /**
     * 可报销总金额
     */
    @SerializedName( "balance" )
    public String balance;

    /**
     * 职位状态
     */
    @SerializedName( "job_status" )
    public Integer jobStatus;

    /**
     * 早包中包设定
     */
    @SerializedName( "day_part_incept" )
    public Integer dayPartIncept;

	/**
	 * 补贴渠道ID
	 */
	@SerializedName( "allowance_award_channel_id" )
    public Integer allowanceAwardChannelID;
}
