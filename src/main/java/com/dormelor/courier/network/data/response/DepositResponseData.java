/*
 * Gson-mapped response to a deposit recharge request. Every field is kept as the raw string from
 * the JSON, including the total fee, with no conversion or checking. A key missing from the JSON
 * leaves its field null. The caller reads the fields directly.
 */
package com.dormelor.courier.network.data.response;

import com.google.gson.annotations.SerializedName;

/**
 * 保证金充值接口数据返回
 */
public class DepositResponseData extends BaseResponseData {

    /**
     * 合作伙伴ID
     */
    @SerializedName("partner")
    public String partner;

    /**
     * 接口名称
     */
    @SerializedName("service")
    public String service;

    /**
     * 编码方式
     */
    @SerializedName("_input_charset")
    public String _input_charset;

    /**
     * Mapped from it_b_pay. Like the other fields, it is kept as a string with no parsing.
     */
    @SerializedName("it_b_pay")
    public String itBPay;

    /**
     * 通知地址
     */
    @SerializedName("notify_url")
    public String notifyUrl;

    /**
     * 获取交易信息的身份识别码
     */
    @SerializedName("id")
    public String id;

    /**
     * 交易商品的标题名称，在业务识别号后添加该参数
     */
    @SerializedName("subject")
    public String subject;

    /**
     * 签名算法
     */
    @SerializedName("sign_type")
    public String signType;

    /**
     * 卖家的支付宝用户号
     */
    @SerializedName("seller_id")
    public String sellerID;

    /**
     * 交易中商品的描述，该参数支持特殊符号
     */
    @SerializedName("body")
    public String body;

    /**
     * 订单的支付总额度
     */
    @SerializedName("total_fee")
    public String totalFee;

    /**
     * 只查询不充值
     */
    @SerializedName("query")
    public String query;
}
