package com.dormelor.courier.network.data.response;

import com.google.gson.annotations.SerializedName;
import com.dormelor.courier.network.data.other.AllianceProfiles;

import java.util.List;

/**
 * 获取联盟列表返回数据
 */
public class FetchAllianceListResponseData extends BaseResponseData {

    /**
     * 联盟总数
     */
    @SerializedName("total")
    public int total;

    /**
     * 联盟列表
     */
    @SerializedName("profiles")
    public List<AllianceProfiles> allianceProfilesList;
}
