package com.dormelor.courier.network.data.response;

import com.google.gson.annotations.SerializedName;

/**
 * 重置密码接口返回数据
 */
public class ResetPwdResponseData extends BaseResponseData {

    /**
     * uID为重置密码后的用户ID
     */
    @SerializedName("uid")
    public String uID;
}
