/*
 * Parcelable pairing of a WaybillInfo with an OrderDetailData, plus a verification-code flag,
 * written as two type-tagged values and a byte.
 */
package com.dormelor.courier.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.dormelor.courier.network.data.other.WaybillInfo;

public class MyOrderDetailData implements Parcelable {
    public WaybillInfo waybillInfo;

    public OrderDetailData orderDetailData;

    public MyOrderDetailData() {

    }

    /**
     * Declared after the constructor, but with no initializer it starts false.
     */
    public boolean isNeedVerificationCode;

    /* parcelable */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(waybillInfo);
        dest.writeValue(orderDetailData);
        // The boolean goes through as one byte, 1 for true and 0 for false; the reader treats any
        // non-zero byte as true.
        dest.writeByte(this.isNeedVerificationCode ? (byte) 1 : (byte) 0);
    }

    protected MyOrderDetailData(Parcel in) {
        waybillInfo = (WaybillInfo) in.readValue(WaybillInfo.class.getClassLoader());
        // readValue dispatches on the recorded type tag, so this must be the second slot, as it is
        // in writeToParcel.
        orderDetailData = (OrderDetailData) in.readValue(OrderDetailData.class.getClassLoader());
        isNeedVerificationCode = in.readByte() != 0;
    }

    public static final Creator<MyOrderDetailData> CREATOR = new Creator<MyOrderDetailData>() {
        @Override
        public MyOrderDetailData createFromParcel(Parcel in) {
            return new MyOrderDetailData(in);
        }

        @Override
        public MyOrderDetailData[] newArray(int size) {
            return new MyOrderDetailData[size];
        }
    };
}
