package com.dormelor.courier.network.data.response;

import com.google.gson.annotations.SerializedName;
import com.dormelor.courier.data.DistrictInfo;

/**
 * 获取指派区信息返回数据
 */
public class FetchSpecifyZoneDetailInfoResponseData extends BaseResponseData{

    /**
     * 指派省份信息
     */
    @SerializedName("province")
    public DistrictInfo provinceInfo;

    /**
     * 指派城市信息
     */
    @SerializedName("city")
    public DistrictInfo cityInfo;

    /**
     * 指派区信息
     */
    @SerializedName("district")
    public DistrictInfo districtInfo;
}
