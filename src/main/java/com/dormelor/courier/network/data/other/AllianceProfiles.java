/*
 * Holds one alliance record returned by the alliance query, filled by Gson from the serialized
 * names. Three coded fields, status, order_can_got_by and deliveryman_can_got_order_scope, are
 * private Integers. They are read only through getters that convert them with each enum's getEnum,
 * so callers see enum values rather than raw codes. The other fields are public and read directly;
 * all of them are object types, so any key missing from the JSON leaves null.
 */
package com.dormelor.courier.network.data.other;

import com.google.gson.annotations.SerializedName;
import com.dormelor.courier.enumeration.AllianceState;
import com.dormelor.courier.enumeration.DeliverymanCanGotOrderScope;
import com.dormelor.courier.enumeration.OrderCanGotByType;

/**
 * 《获取同盟接口》的返回数据
 */
public class AllianceProfiles {

    /**
     * Server identifier; boxed, so it stays null when the key is absent.
     */
    @SerializedName( "id" )
    public Integer id;

    /**
     * 名称
     */
    @SerializedName( "name" )
    public String name;

    /**
     * 电话号码
     */
    @SerializedName( "phone" )
    public String phone;

    /**
     * 区号
     */
    @SerializedName( "QHDM" )
    public String QHDM;

    /**
     * 地址
     */
    @SerializedName( "address" )
    public String address;

    /**
     * 地区码
     */
    @SerializedName( "map_area_id" )
    public Integer mapAreaID;

    /**
     * 地区标识
     */
    @SerializedName( "map_area_SN" )
    public String map_area_SN;

    /**
     * 关系表的序列号
     */
    @SerializedName( "SN" )
    public String sn;

    /**
     * 状态
     */
    @SerializedName( "status" )
    private Integer status;

    /**
     * 顺序
     */
    @SerializedName( "rank" )
    public Integer rank;

    /**
     * 下单方是否可抢单
     */
    @SerializedName( "order_can_got_by" )
    private Integer orderCanGotBy;

    /**
     * 对于当前顾问，所有本同盟的商家，我的抢单范围
     */
    @SerializedName( "deliveryman_can_got_order_scope" )
    private Integer deliverymanCanGotOrderScope;

    /**
     * 创建时间
     */
    @SerializedName( "create_time" )
    public Long createTime;

    /**
     * 获取同盟状态
     */
    public AllianceState getAllianceState() {
        // Passes the raw Integer through, which is null when the JSON omitted status.
        return AllianceState.getEnum( status );
    }

    /**
     * 获取有权申请单的类型
     */
    public OrderCanGotByType getOrderCanGotByType() {
        // Converts the stored order_can_got_by code through OrderCanGotByType.getEnum on each
        // call; nothing is cached.
        return OrderCanGotByType.getEnum( orderCanGotBy );
    }

    /**
     * 获取：对于当前顾问，所有本同盟的商家，我的抢单范围
     * <p>
     * 备注：快照
     */
    public DeliverymanCanGotOrderScope getDeliverymanCanGotOrderScope() {
        // Same conversion for the scope code; the value reflects whatever the server sent in this
        // response.
        return DeliverymanCanGotOrderScope.getEnum( deliverymanCanGotOrderScope );
    }

}
