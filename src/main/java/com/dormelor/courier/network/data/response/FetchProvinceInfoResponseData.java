package com.dormelor.courier.network.data.response;

import com.google.gson.annotations.SerializedName;
import com.dormelor.courier.data.DistrictInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取省份信息返回数据
 */
public class FetchProvinceInfoResponseData extends BaseResponseData {

    /**
     * 省份列表
     */
    @SerializedName("provinces")
    public List<DistrictInfo> districtInfos = new ArrayList<>();
}
