/*
 * Parcelable bundle of order and waybill identifiers, a verification-code flag, the amount to
 * charge the customer, platform and sender names and a platform phone. Fields are written in
 * declaration order, and the private constructor, reachable only through CREATOR, reads them in
 * that same order.
 */
package com.dormelor.courier.data;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderSignForData implements Parcelable {
    public String orderID;

    public String wayBillID; //运单号

    public boolean isNeedVerificationCode;

    public float totalChargeForCustomer;

    public String platformName;

    public String senderName;

    public String platformPhone;

    public OrderSignForData() {

    }

    /* parcelable */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.orderID);
        dest.writeString(this.wayBillID);
        // The flag takes one byte between the two ID strings and the float; moving it on one side
        // only would misread everything after it.
        dest.writeByte(this.isNeedVerificationCode ? (byte) 1 : (byte) 0);
        // A float amount; when unset it parcels as 0.0.
        dest.writeFloat(this.totalChargeForCustomer);
        dest.writeString(this.platformName);
        dest.writeString(this.senderName);
        dest.writeString(this.platformPhone);
    }

    private OrderSignForData(Parcel in) {
        this.orderID = in.readString();
        this.wayBillID = in.readString();
        this.isNeedVerificationCode = in.readByte() != 0;
        this.totalChargeForCustomer = in.readFloat();
        this.platformName = in.readString();
        this.senderName = in.readString();
        this.platformPhone = in.readString();
    }

    public static final Parcelable.Creator<OrderSignForData> CREATOR = new Parcelable.Creator<OrderSignForData>() {
        @Override
        public OrderSignForData createFromParcel(Parcel source) {
            return new OrderSignForData(source);
        }

        @Override
        public OrderSignForData[] newArray(int size) {
            return new OrderSignForData[size];
        }
    };
}
