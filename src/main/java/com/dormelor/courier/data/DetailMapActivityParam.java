/*
 * Parcelable carrier of three ZLocationData positions and a WaybillInfo, written and rebuilt in
 * one fixed order through writeValue and readValue. CREATOR hands the parcel to the protected
 * constructor, which casts each slot back to its declared type.
 */
package com.dormelor.courier.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.dormelor.courier.network.data.other.WaybillInfo;

public class DetailMapActivityParam implements Parcelable {
    public ZLocationData meLocationData;
    public ZLocationData getLocationData;
    public ZLocationData receiveLocationData;
    public WaybillInfo waybillInfo;

    public DetailMapActivityParam() {

    }

    /* parcelable */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order me, get, receive, waybill must equal the read order in the constructor.
        // Three slots share ZLocationData, so swapping two of them would not fail but would
        // silently exchange the positions.
        dest.writeValue(meLocationData);
        dest.writeValue(getLocationData);
        dest.writeValue(receiveLocationData);
        dest.writeValue(waybillInfo);
    }

    protected DetailMapActivityParam(Parcel in) {
        // Each cast expects the type recorded in that slot; reading the waybill slot into a
        // location field would throw ClassCastException.
        meLocationData = (ZLocationData) in.readValue(ZLocationData.class.getClassLoader());
        getLocationData = (ZLocationData) in.readValue(ZLocationData.class.getClassLoader());
        receiveLocationData = (ZLocationData) in.readValue(ZLocationData.class.getClassLoader());
        waybillInfo = (WaybillInfo) in.readValue(WaybillInfo.class.getClassLoader());
    }

    public static final Creator<DetailMapActivityParam> CREATOR = new Creator<DetailMapActivityParam>() {
        @Override
        public DetailMapActivityParam createFromParcel(Parcel in) {
            return new DetailMapActivityParam(in);
        }

        @Override
        public DetailMapActivityParam[] newArray(int size) {
            return new DetailMapActivityParam[size];
        }
    };
}
