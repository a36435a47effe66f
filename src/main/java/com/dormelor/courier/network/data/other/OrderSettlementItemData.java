/*
 * Settlement record for one order, filled by Gson. Money amounts arrive as strings and are turned
 * into floats by NumberUtility.toFloat on each getter call. Status and settlement codes are mapped
 * to enums through getEnum lookups, so callers read typed values while the fields keep the raw
 * JSON form.
 */
package com.dormelor.courier.network.data.other;

import com.google.gson.annotations.SerializedName;
import com.dormelor.courier.enumeration.OrderState;
import com.dormelor.courier.enumeration.PaymentChannel;
import com.dormelor.courier.enumeration.SettlementStateOfDeliverymanCommission;
import com.dormelor.courier.utility.NumberUtility;

public class OrderSettlementItemData {

    @SerializedName("order_id")
    public String orderID;

    @SerializedName("create_time")
    public long createTime;

    /**
     * Primitive int, so a missing status key leaves 0, and getOrderState then looks up 0.
     */
    @SerializedName("status")
    private int status;

    @SerializedName("customer_paid")
    public boolean customerPaid;

    @SerializedName("finished_time")
    public long finishedTime;

    @SerializedName("sender_detail")
    public String senderDetail;

    @SerializedName("receiver_detail")
    public String receiverDetail;

    @SerializedName("goods_price")
    public String goodsPrice;

    @SerializedName("platform_id")
    public Integer platformID;

    @SerializedName("shop_id")
    public Integer shopID;

    /**
     * Boxed so an absent payment channel stays null; getPaymentChannel checks for that before any
     * lookup.
     */
    @SerializedName("payment_channel")
    private Integer paymentChannel;

    @SerializedName("deliveryman_paid_to_company")
    private String deliverymanPaidToCompany;

    /**
     * Exposed as the raw int; no getter here converts it to an enum.
     */
    @SerializedName("settlement_state_of_deliveryman_paid_to_company")
    public int settlementStateOfDeliverymanPaidToCompany;

    @SerializedName("delivery_commission_fee_total")
    private String deliveryCommissionFeeTotal;

    @SerializedName("settlement_state_of_deliveryman_commission")
    private int settlementStateOfDeliverymanCommission;

    public OrderState getOrderState() {
        return OrderState.getEnum(this.status);
    }

    /**
     * Converts the stored string on every call; no parsed value is kept.
     */
    public float getGoodsPrice() {
        return (NumberUtility.toFloat(this.goodsPrice));
    }

    public PaymentChannel getPaymentChannel() {
        // Returns null without calling getEnum when the field is null, so PaymentChannel.getEnum
        // is reached only with a real code.
        return (this.paymentChannel == null) ? null : PaymentChannel.getEnum(this.paymentChannel);
    }

    public float getDeliverymanPaidToCompany() {
        return (NumberUtility.toFloat(this.deliverymanPaidToCompany));
    }

    public float getDeliveryCommissionFeeTotal() {
        return (NumberUtility.toFloat(this.deliveryCommissionFeeTotal));
    }

    /**
     * A primitive field, so an absent key is looked up as 0.
     */
    public SettlementStateOfDeliverymanCommission getSettlementStateOfDeliverymanCommission() {
        return SettlementStateOfDeliverymanCommission.getEnum(this.settlementStateOfDeliverymanCommission);
    }

}
