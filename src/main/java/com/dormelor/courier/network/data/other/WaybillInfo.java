/*
 * Waybill record that Gson fills from JSON and that can be written to and rebuilt from an Android
 * Parcel. writeToParcel and the Parcel constructor must handle the fields in the same order, since
 * a Parcel is read back in sequence. Each nullable boxed number is preceded by a 0 or 1 byte
 * marking whether a value follows.
 */
package com.dormelor.courier.network.data.other;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.dormelor.courier.enumeration.WaybillState;

public class WaybillInfo implements Parcelable {

    @SerializedName("id")
    public String id;

    @SerializedName("order_id")
    public String orderID;

    @SerializedName("courier_id")
    public Long courierID;

    @SerializedName("status")
    public Integer waybillState;

    @SerializedName("at_time")
    public Long lastUpdateTime;

    @SerializedName("gps")
    public GpsInfo gpsInfo;

    /**
     * Public no-arg constructor; the only other constructor takes a Parcel and is protected.
     */
    public WaybillInfo() {
    }

    public WaybillState getWaybillState() {
        return WaybillState.getEnum(this.waybillState);
    }

    @Override
    public int describeContents() {
        // 0 means the parcelled data holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.orderID);
        // Writes 0 for null, or 1 followed by the long. The constructor reads this flag before
        // deciding whether to read a long.
        if (this.courierID == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.courierID);
        }
        if (this.waybillState == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.waybillState);
        }
        if (this.lastUpdateTime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.lastUpdateTime);
        }
        // writeValue records the value's type along with it, so readValue can rebuild it or return
        // null.
        dest.writeValue(this.gpsInfo);
    }

    protected WaybillInfo(Parcel in) {
        this.id = in.readString();
        this.orderID = in.readString();
        // Reads in exactly the order writeToParcel wrote. For example, a null courierID was
        // written as the single byte 0, so no long is read and the next byte is the waybillState
        // flag.
        this.courierID = in.readByte() == 0 ? null : in.readLong();
        this.waybillState = in.readByte() == 0 ? null : in.readInt();
        this.lastUpdateTime = in.readByte() == 0 ? null : in.readLong();
        // The GpsInfo class loader lets readValue find that class when unparcelling.
        this.gpsInfo = (GpsInfo) in.readValue(GpsInfo.class.getClassLoader());
    }

    /**
     * Android looks up this static CREATOR field to rebuild WaybillInfo objects and arrays from a
     * Parcel.
     */
    public static final Parcelable.Creator<WaybillInfo> CREATOR = new Parcelable.Creator<WaybillInfo>() {
        @Override
        public WaybillInfo createFromParcel(Parcel source) {
            return new WaybillInfo(source);
        }

        @Override
        public WaybillInfo[] newArray(int size) {
            return new WaybillInfo[size];
        }
    };

}
