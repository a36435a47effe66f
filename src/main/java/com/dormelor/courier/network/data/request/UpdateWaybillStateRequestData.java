/*
 * Request body for changing a waybill's status. Besides the status, it carries optional
 * verification, trade, payment, rejection and GPS data. Only the payment channel is private and
 * goes through enum accessors.
 */
package com.dormelor.courier.network.data.request;

import com.google.gson.annotations.SerializedName;
import com.dormelor.courier.enumeration.PaymentChannel;
import com.dormelor.courier.network.data.other.GpsInfo;
import com.dormelor.courier.network.data.other.RejectionReason;

public class UpdateWaybillStateRequestData extends BaseRequestData {
    /**
     * The Java field state is sent under the key status, as a boxed Integer that is null until it
     * is set.
     */
    @SerializedName("status")
    public Integer state;

    @SerializedName("verification_code")
    public String verificationCode;

    @SerializedName("trade_id")
    public String tradeID;

    // 支付渠道
    @SerializedName("payment_channel")
    private Integer paymentChannel;

    // 拒单的原因
    @SerializedName("rejection_reason")
    public RejectionReason rejectionReason;

    @SerializedName("gps")
    public GpsInfo gpsInfo;

    /**
     * Stores the enum's getValue() code. A null channel throws here.
     */
    public void setPaymentChannel(PaymentChannel channel) {
        this.paymentChannel = channel.getValue();
    }

    /**
     * Maps the stored code back through PaymentChannel.getEnum. The code is null if
     * setPaymentChannel was never called.
     */
    public PaymentChannel getPaymentChannel() {
        return PaymentChannel.getEnum(this.paymentChannel);
    }
}
