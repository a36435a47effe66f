package com.dormelor.courier.network.data.response;

import com.google.gson.annotations.SerializedName;
import com.dormelor.courier.network.data.other.MatchOrdersResponseInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 匹配订单接口返回数据
 */
public class MatchOrdersResponseData extends BaseResponseData implements Serializable{

    /**
     * 完全匹配成功的订单ID列表
     */
    @SerializedName("full")
    public List<MatchOrdersResponseInfo> full;

    /**
     * 有部分匹配成功的订单ID列表
     */
    @SerializedName("part")
    public List<MatchOrdersResponseInfo> part;

    /**
     * 匹配错误的订单ID列表
     */
    @SerializedName("missed")
    public List<String> missed;

    /**
     * 已经匹配过的订单ID列表
     */
    @SerializedName("matched")
    public List<String> matched;

    /**
     * 尚未匹配的订单ID列表
     */
    @SerializedName("unmatched")
    public List<String> unmatched;
}
