package com.dormelor.courier.network.data.response;

import com.google.gson.annotations.SerializedName;
import com.dormelor.courier.data.DistrictInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取城市信息接口返回数据
 */
public class FetchCityInfoResponseData extends BaseResponseData{

    /**
     * 城市列表
     */
    @SerializedName("citys")
    public List<DistrictInfo> districtInfos = new ArrayList<>();
}
