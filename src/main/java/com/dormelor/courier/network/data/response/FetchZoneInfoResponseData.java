package com.dormelor.courier.network.data.response;

import com.google.gson.annotations.SerializedName;
import com.dormelor.courier.data.DistrictInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取区域信息接口返回数据
 */
public class FetchZoneInfoResponseData extends BaseResponseData {

    /**
     * 区域列表
     */
    @SerializedName("districts")
    public List<DistrictInfo> districtInfos = new ArrayList<>();
}
