/*
 * Request body for updating a courier profile. It mostly mirrors the create request, but idNumber
 * and allianceID are plain public fields, there is no referrer number, and a work_status value is
 * added. Every field that can be left out is a reference type, either boxed or an object. Such a
 * field stays null until it is assigned, and contactList starts as an empty list.
 */
package com.dormelor.courier.network.data.request;

import com.google.gson.annotations.SerializedName;
import com.dormelor.courier.enumeration.Gender;
import com.dormelor.courier.network.data.other.Contact;

import java.util.ArrayList;
import java.util.List;

public class UpdateCourierInfoRequestData extends BaseRequestData {
    // 用户头像 avatar resource id
    @SerializedName("avatar")
    public String avatar;

    // 真实姓名
    @SerializedName("name")
    public String name;

    // 证件号
    @SerializedName("ID_number")
    public String idNumber;

    // 性别
    @SerializedName("gender")
    public Gender gender;

    // 出生年月（secon）
    @SerializedName("date_of_birth")
    public Long dateOfBirth;

    // 地区信息
    @SerializedName("area")
    public String area;

    // 身份证 正面id
    @SerializedName("ID_card_front_res_id")
    public String idCardFrontResID;

    // 身份证 背面
    @SerializedName("ID_card_back_res_id")
    public String idCardBackResID;

    // 微信支付id
    @SerializedName("tenpay_id")
    public String tenpayID;

    // 支付宝id
    @SerializedName("alipay_id")
    public String alipayID;

    /**
     * Sent as driving_licence_res_id, a separate key from driver_s_license_res_id on
     * carLicenseResID below.
     */
    @SerializedName("driving_licence_res_id")
    public String drivingLicenceResID;

    //行驶证
    @SerializedName("driver_s_license_res_id")
    public String carLicenseResID;

    //健康证
    @SerializedName("health_card_res_id")
    public String healthCardResID;

    /**
     * Boxed Long, so the field is null when it is not updated.
     */
    @SerializedName("health_transaction_time")
    public Long healthTransactionTime;

    /**
     * Sent as health_card_id, a different key from health_card_res_id.
     */
    @SerializedName("health_card_id")
    public String healthCardID;

    //联盟数据
    @SerializedName("alliance_id")
    public Integer allianceID;

    //紧急联络人
    @SerializedName("contacts")
    public List<Contact> contactList=new ArrayList<>();

    //  取件时间（secon）
    @SerializedName("day_part_incept")
    public Integer getOrderTime;

    //工作状态
    @SerializedName("work_status")
    public Integer workStatus;
}
