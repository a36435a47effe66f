/*
 * Extends the base order fields with a goods list, day part, three kinds of remark, status lines
 * and finish time, all filled by Gson from the serialized names. finishedTime is a primitive long,
 * so it reads 0 when the key is absent.
 */
package com.dormelor.courier.network.data.other;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 高级版信息（可用于：抢单、我的订单、电话本等）
 */

public class AdvancedOrderInfo extends BaseOrderInfo {
    /**
     * 商品列表
     */
    @SerializedName( "goods_list" )
    public List<Goods> goodsList;

    /**
     * 呼单时间：时段
     */
    @SerializedName( "day_part" )
    public Integer getOrderTime;

    /**
     * 备注
     */
    @SerializedName( "remark" )
    public String remark;

    /**
     * 平台备注
     */
    @SerializedName( "description" )
    public String description;

    /**
     * 亲属备注
     */
    @SerializedName( "qs_description" )
    public String qsDescription;

    /**
     * 状态行
     */
    @SerializedName( "status_line" )
    public List<StatusLine> statusLineList;

	/**
	 * 完成时间
	 */
    @SerializedName( "finished_time" )
    public long finishedTime;

    /**
     * Returns the field read from the JSON key "description" under the platform-remark name.
     */
    public String getPlatformRemark() {
        return description;
    }
}
