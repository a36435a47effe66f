/*
 * Request body for fetching a QR code for an order. The deal type is held as an integer code that
 * the enum accessors translate.
 */
package com.dormelor.courier.network.data.request;

import com.google.gson.annotations.SerializedName;
import com.dormelor.courier.enumeration.QRDealType;

public class FetchQRCodeRequestData extends BaseRequestData {
    @SerializedName("order_id")
    public String orderID;

    @SerializedName("qr_deal_type")
    private Integer qrDealType;

    /**
     * Stores the enum's getValue() code. A null dealType throws here.
     */
    public void setQRDealType(QRDealType dealType) {
        this.qrDealType = dealType.getValue();
    }

    /**
     * Converts the stored code back through QRDealType.getEnum. If the setter was never called,
     * the code passed in is null.
     */
    public QRDealType getQRDealType() {
        return QRDealType.getEnum(qrDealType);
    }
}
