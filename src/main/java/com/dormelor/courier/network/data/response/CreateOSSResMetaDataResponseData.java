package com.dormelor.courier.network.data.response;

import com.google.gson.annotations.SerializedName;

/**
 * 存储资源元数据接口返回数据
 */
public class CreateOSSResMetaDataResponseData extends BaseResponseData{

    /**
     * 记录ID
     */
    @SerializedName("id")
    public String id;
}
