/*
 * Push payload for a QR code payment, parsed when the path is "/pay/ali/qr_code". Deal type,
 * status and fee are kept in their wire form. Enum and float accessors convert them on each call,
 * so the stored fields always hold what the JSON carried.
 */
package com.dormelor.courier.push;

import com.google.gson.annotations.SerializedName;
import com.dormelor.courier.enumeration.DealState;
import com.dormelor.courier.enumeration.QRDealType;

public class PushReceiveQRCodeData extends ZBasePushReceiveData {
    @SerializedName("buyer_email")
    public String buyerEmail; 
    @SerializedName("buyer_id")
    public String buyerID; 
    @SerializedName("create_time")
    public Long createTime;
    @SerializedName("finish_time")
    public Long finishTime;
    @SerializedName("id")
    public String  id;
    @SerializedName("order_id")
    public String orderID;
    @SerializedName("qr_deal_type")
    private Integer qrDealType;
    @SerializedName("status")
    private Integer status;
    @SerializedName("total_fee")
    private String totalFee; 
    
    public void setQRDealType(QRDealType param) {
        qrDealType = param.getValue();
    }
    public QRDealType getQRDealType() {
        return QRDealType.getEnum(qrDealType);
    }
    
    /**
     * Stores the fee as text; for example 12.5f is kept as "12.5" and read back as 12.5.
     */
    public void setTotalFee(float param) {
        totalFee = String.valueOf(param);
    }
    /**
     * Parses the stored text on each call, so a missing or non-numeric total_fee throws here.
     */
    public float getTotalFee() {
        return Float.valueOf(totalFee);
    }

    public DealState getDealState() {
        return DealState.getEnum(status);
    }
    public void setDealState(DealState state) {
        status = state.getValue();
    }
}
