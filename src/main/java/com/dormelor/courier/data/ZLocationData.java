package com.dormelor.courier.data;

import android.os.Parcel;

/**
 * A map point (me, pickup or receiver) handed to the map screen.
 */
public class ZLocationData extends CoordinateInfo {

    public ZLocationData(Double latitude, Double longitude) {
        super(latitude, longitude);
    }

    protected ZLocationData(Parcel in) {
        super(in);
    }

    /**
     * Its own CREATOR, so reading back gives a ZLocationData and not the superclass.
     */
    public static final Creator<ZLocationData> CREATOR = new Creator<ZLocationData>() {
        @Override
        public ZLocationData createFromParcel(Parcel in) {
            return new ZLocationData(in);
        }

        @Override
        public ZLocationData[] newArray(int size) {
            return new ZLocationData[size];
        }
    };
}
