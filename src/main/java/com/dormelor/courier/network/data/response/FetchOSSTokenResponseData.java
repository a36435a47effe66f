package com.dormelor.courier.network.data.response;

import com.google.gson.annotations.SerializedName;

/**
 * OSS获取操作权限接口返回数据
 */
public class FetchOSSTokenResponseData extends BaseResponseData{

    /**
     * 用于对象存储服务加密的token
     */
    @SerializedName("sign")
    public String sign;
}
