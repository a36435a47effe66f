/*
 * Holds a latitude/longitude pair as boxed doubles and makes it Parcelable so it can travel in
 * Intents. Subclasses such as ZLocationData reuse the protected Parcel constructor and the same
 * byte layout.
 */
package com.dormelor.courier.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 经纬度坐标. Either value may be null (e.g. no GPS fix yet).
 */
public class CoordinateInfo implements Parcelable {
    /**
     * Public and mutable; the getters add nothing over direct field access.
     */
    public Double latitude;
    public Double longitude;

    public CoordinateInfo(Double latitude, Double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public Double getLatitude() {
        return latitude;
    }

    /**
     * The longitude.
     */
    public Double getLontitude() {
        return longitude;
    }

    /* parcelable */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each nullable Double is a presence byte (0 means null), then the value.
        if (latitude == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(latitude);
        }
        if (longitude == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(longitude);
        }
    }

    /**
     * Reads latitude and then longitude, the same order writeToParcel uses. For example, (null,
     * 116.4) comes back from byte 0, then byte 1 followed by 116.4.
     */
    protected CoordinateInfo(Parcel in) {
        latitude = in.readByte() == 0 ? null : in.readDouble();
        longitude = in.readByte() == 0 ? null : in.readDouble();
    }

    public static final Creator<CoordinateInfo> CREATOR = new Creator<CoordinateInfo>() {
        @Override
        public CoordinateInfo createFromParcel(Parcel in) {
            return new CoordinateInfo(in);
        }

        @Override
        public CoordinateInfo[] newArray(int size) {
            return new CoordinateInfo[size];
        }
    };
}
