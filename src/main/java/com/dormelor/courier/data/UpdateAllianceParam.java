/*
 * Parcelable pairing a zone code string with a CommonKeyValue, written as a string and then a
 * nested parcelable.
 */
package com.dormelor.courier.data;

import android.os.Parcel;
import android.os.Parcelable;

public class UpdateAllianceParam implements Parcelable {
    public String zoneCode;

    public CommonKeyValue allianceInfo;

    public UpdateAllianceParam() {

    }

    /* parcelable */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.zoneCode);
        // writeParcelable records the CommonKeyValue class name before its fields, so the reader
        // can rebuild it with the given class loader. A null allianceInfo reads back as null.
        dest.writeParcelable(this.allianceInfo, flags);
    }

    protected UpdateAllianceParam(Parcel in) {
        this.zoneCode = in.readString();
        // Must come after the string read to match the write order.
        this.allianceInfo = in.readParcelable(CommonKeyValue.class.getClassLoader());
    }

    public static final Parcelable.Creator<UpdateAllianceParam> CREATOR = new Parcelable.Creator<UpdateAllianceParam>() {
        @Override
        public UpdateAllianceParam createFromParcel(Parcel in) {
            return new UpdateAllianceParam(in);
        }

        @Override
        public UpdateAllianceParam[] newArray(int size) {
            return new UpdateAllianceParam[size];
        }
    };
}
