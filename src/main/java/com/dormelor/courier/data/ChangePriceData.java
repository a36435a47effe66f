/*
 * Carries one order's price change between screens as a Parcelable: the diff, receipt image,
 * remark and creation time, plus the original price and whether change info already exists. Fields
 * are public and set directly. The no-arg constructor leaves them at Java defaults (null, 0,
 * false).
 */
package com.dormelor.courier.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Data for the change-price screen: the server's price diff (when there is one) plus the order's
 * original goods price.
 */
public class ChangePriceData implements Parcelable {
    public String orderID;

    //差价
    public float goodsPriceDiff;

    //小票图片资源ID (Base64)
    public String invoiceResID;

    public String remark;

    /**
     * Boxed so that a missing time can be null; the parcel writes a presence byte ahead of it.
     */
    public Long createTime;

    //原商品价格
    public float goodsPriceOrigin;

    //是否已有改价信息
    public boolean isHasChangePriceInfo;

    public ChangePriceData() {

    }

    /* parcelable */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads in this same order.
        dest.writeString(orderID);
        dest.writeFloat(goodsPriceDiff);
        dest.writeString(invoiceResID);
        dest.writeString(remark);
        // Parcel has no nullable long, so byte 0 marks null and byte 1 is followed by the value;
        // for example, createTime 1000 writes 1 and then 1000.
        if (createTime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(createTime);
        }
        dest.writeFloat(goodsPriceOrigin);
        dest.writeByte(isHasChangePriceInfo ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads must match writeToParcel in order and type. A new field must go at the same position
     * in both, or every later field reads shifted bytes.
     */
    protected ChangePriceData(Parcel in) {
        orderID = in.readString();
        goodsPriceDiff = in.readFloat();
        invoiceResID = in.readString();
        remark = in.readString();
        createTime = in.readByte() == 0 ? null : in.readLong();
        goodsPriceOrigin = in.readFloat();
        isHasChangePriceInfo = in.readByte() != 0;
    }

    public static final Creator<ChangePriceData> CREATOR = new Creator<ChangePriceData>() {
        @Override
        public ChangePriceData createFromParcel(Parcel in) {
            return new ChangePriceData(in);
        }

        @Override
        public ChangePriceData[] newArray(int size) {
            return new ChangePriceData[size];
        }
    };
}
