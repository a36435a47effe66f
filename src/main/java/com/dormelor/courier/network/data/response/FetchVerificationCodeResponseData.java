package com.dormelor.courier.network.data.response;

import com.google.gson.annotations.SerializedName;

/**
 * 请求发送验证码接口返回数据
 */
public class FetchVerificationCodeResponseData extends BaseResponseData{

    /**
     * [可选]验证码的绝对创建时间(GMT)
     */
    @SerializedName("create_at")
    public Long createAt;

    /**
     * [可选]验证码的绝对过期时间(GMT)
     */
    @SerializedName("expire_at")
    public Long expireAt;
}
