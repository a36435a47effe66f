/*
 * Common order fields shared by several order views, filled by Gson from the serialized names.
 * Most fields are public. The courier fee and order total are private strings read and written as
 * float through accessors. Those getters require the string to hold a number: Float.valueOf throws
 * NumberFormatException on empty or non-numeric text and NullPointerException on null.
 */
package com.dormelor.courier.network.data.other;

import com.google.gson.annotations.SerializedName;
import com.dormelor.courier.enumeration.ServiceCode;

/**
 * 基础版单据信息（可用于：抢单、我的订单、电话本等）
 */

public class BaseOrderInfo {
    /**
     * 订单编号
     */
    @SerializedName( "id" )
    public String orderID;

	/**
	 * 订单状态
	 */
	@SerializedName( "status" )
	public Integer orderState;

	/**
	 * 订单的服务代码
	 */
	@SerializedName( "service_code" )
	public ServiceCode serviceCode;

	/**
	 * 是否留单
	 */
	@SerializedName( "retention" )
	public boolean retention;

    /**
     * 是否预约单
     * 返回 booking = boolean类型，用于前端展示订单中是否显示预约时间
     */
    @SerializedName( "booking" )
    public boolean isBooking;

	/**
	 * 商品金额
	 */
	@SerializedName( "goods_price" )
    public String goodsPrice;

	/**
	 * 产生时间
	 */
	@SerializedName( "produced_time" )
	public Long producedTime;

	/**
	 * 制单时间
	 */
	@SerializedName( "customer_order_time" )
	public Long customerOrderTime;

	/**
	 * 最迟送达时间
	 */
	@SerializedName( "receive_time_end" )
	public Long receiveTimeEnd;

	/**
	 * 预约时间
	 */
	@SerializedName( "receive_time" )
	public Long receiveTime;

	/**
	 * 收货码
	 */
	@SerializedName( "codes" )
	public String[] codes;

	/**
	 * 创建时间
	 */
	@SerializedName( "create_time" )
	public Long createTime;

	/**
	 * 赠送红包编号
	 */
	@SerializedName( "ticket_id" )
	public Integer ticketID;

	/**
	 * 上架时间，间隔：JB 分钟
	 */
	@SerializedName( "pickup_delay" )
	public Long pickupDelay;

	/**
	 * 物品类型
	 */
	@SerializedName( "goods_type" )
	public Integer goodsType;

	/**
	 * 骑手获得配送费
	 */
	@SerializedName( "deliveryman_goods_fee" )
	private String deliverymanGoodsFee;

	/**
	 * 订单总额
	 */
	@SerializedName( "goods_to_customer_fee" )
	private String goodsToCustomerFee;

	/**
	 * 送货时是否需要验证码，为空则是使用后台默认设置
	 */
	@SerializedName( "need_verification_code" )
	public Boolean needVerificationCode;

	/**
	 * Stores the float as text, so 8.0f becomes "8.0", in the same string form the JSON field
	 * uses.
	 */
	public void setDeliverymanGoodsFee( float deliverymanGoodsFee ) {
		this.deliverymanGoodsFee = String.valueOf( deliverymanGoodsFee );
	}
	/**
	 * Parses on every call with no empty check, so the fee must be present and numeric, e.g.
	 * "6.50" gives 6.5f.
	 */
	public float getDeliverymanGoodsFee() {
		return Float.valueOf( deliverymanGoodsFee );
	}

    /**
     * Order total is read the same way; no default is applied when the key is absent.
     */
    public float getGoodsToCustomerFee() {
        return Float.valueOf( goodsToCustomerFee );
    }
    public void setGoodsToCustomerFee(float goodsToCustomerFee) {
        this.goodsToCustomerFee = String.valueOf(goodsToCustomerFee);
    }
}
