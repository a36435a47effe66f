package com.dormelor.courier.network.data.response;

import com.google.gson.annotations.SerializedName;
import com.dormelor.courier.network.data.other.OriginInfo;

/**
 * 完善基本资料接口返回数据
 */
public class CreateCourierInfoResponseData extends BaseResponseData{

    /**
     * 用户起始点信息
     */
    @SerializedName("origin")
    public OriginInfo originInfo;
}
