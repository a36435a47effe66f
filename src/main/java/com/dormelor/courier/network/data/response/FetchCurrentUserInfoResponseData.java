/*
 * Gson-mapped profile of the signed-in courier, with nested origin, contact and shop data. Most
 * fields are public and boxed, so a key missing from the JSON leaves null rather than 0. Service
 * type and balance stay in their wire form, an integer code and a string. Accessors convert them
 * on each call, and the setter writes the code back, so it serializes under the same key.
 */
package com.dormelor.courier.network.data.response;

import com.google.gson.annotations.SerializedName;
import com.dormelor.courier.enumeration.ServiceType;
import com.dormelor.courier.network.data.other.BDShopInfo;
import com.dormelor.courier.network.data.other.Contact;
import com.dormelor.courier.network.data.other.OriginInfo;

import java.util.List;

/**
 * 快递员获取个人资料接口返回数据
 */
public class FetchCurrentUserInfoResponseData extends BaseResponseData{

    /**
     * 快递员ID
     */
    @SerializedName("id")
    public String userID;

    /**
     * 员工ID
     */
    @SerializedName("staff_id")
    public String staffID;

    /**
     * 服务类型
     */
    @SerializedName("service_type")
    private Integer serviceType;

    /**
     * 姓名
     */
    @SerializedName("name")
    public String name;

    /**
     * 身份证ID
     */
    @SerializedName("ID_number")
    public String idNumber;

    /**
     * 头像资源ID
     */
    @SerializedName("avatar")
    public String avatarResID;

    /**
     * 性别 1:男 2:女
     */
    @SerializedName("gender")
    public Integer gender;

    @SerializedName("date_of_birth")
    public Long dateOfBirth;

    @SerializedName("alliance_id")
    public Integer allianceID;

    @SerializedName("alliance_SN")
    public String allianceSN;

    /**
     * 用户起始点信息
     */
    @SerializedName("origin")
    public OriginInfo originInfo;

    /**
     * This is null, not empty, when the JSON has no contacts key, because no default list is
     * assigned.
     */
    @SerializedName("contacts")
    public List<Contact> contactList;

    @SerializedName("referrer_id")
    public Long referrerID;

    @SerializedName("allowance_award_channel_id")
    public Integer allowanceAwardChannelID;

    /**
     * 绑定的支付宝ID
     */
    @SerializedName("alipay_id")
    public String alipayID;

    /**
     * 绑定的微信支付ID
     */
    @SerializedName("tenpay_id")
    public String tenpayID;

    /**
     * 账金状态
     * <p>
     * 1:可以提款
     * 2:已经提款了
     */
    @SerializedName("bankroll_status")
    public Integer bankrollStatus;

    /**
     * Like contactList, this is null when bd_shops is absent.
     */
    @SerializedName("bd_shops")
    public List<BDShopInfo> bdShopInfoList;

    @SerializedName("exclusive_shop_id")
    public Long exclusiveShopID;

    /**
     * Wire form of the balance. Read it only through getBalance, which parses it to float.
     */
    @SerializedName("balance")
    private String balance;

    /**
     * 0:停工
     * 1:复工
     */
    @SerializedName("work_status")
    public Integer workStatus;

    @SerializedName("job_status")
    public Integer jobStatus;

    /**
     * Kept as the raw string from avg_star. No numeric accessor is given for it.
     */
    @SerializedName("avg_star")
    public String avgStar;

    /**
     * ID卡正面ResID
     */
    @SerializedName("ID_card_front_res_id")
    public String IDCardFrontResID;

    /**
     * ID卡反面ResID
     */
    @SerializedName("ID_card_back_res_id")
    public String IDCardBackResID;

    /**
     * 驾驶证Res ID
     */
    @SerializedName("driver_s_license_res_id")
    public String driverSLicenseResID;

    /**
     * 行驶证Res ID
     */
    @SerializedName("driving_licence_res_id")
    public String drivingLicenceResID;

    /**
     * 健康证资源文件ResID
     */
    @SerializedName("health_card_res_id")
    public String healthCardResID;

    @SerializedName("health_card_id")
    public String healthCardID;

    @SerializedName("health_transaction_time")
    public Long healthTransactionTime;

    @SerializedName("day_part_incept")
    public Integer dayPartIncept;

    @SerializedName("area")
    public String area;

    /**
     * Maps the stored integer code through ServiceType.getEnum. The result for null or unknown
     * codes is decided there.
     */
    public ServiceType getServiceType() {

        return ServiceType.getEnum(serviceType);
    }

    /**
     * Stores the enum's integer code so it serializes back under service_type. A null argument
     * throws NullPointerException.
     */
    public void setServiceType(ServiceType serviceType) {

        this.serviceType = serviceType.getValue();
    }

    /**
     * Parses the string on each call, e.g. "12.50" gives 12.5f. Null throws NullPointerException
     * and non-numeric text throws NumberFormatException.
     */
    public float getBalance() {

        return Float.valueOf(balance);
    }
}
