/*
 * Platform record that Gson fills from the JSON keys id, name and phone, and that Android can pass
 * between components as a Parcel. writeToParcel writes the three fields, and CREATOR rebuilds the
 * object through the Parcel constructor, which reads them back in the same int, string, string
 * order.
 */
package com.dormelor.courier.network.data.other;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 订单来源平台
 */
public class BasePlatformInfo implements Parcelable {
    /**
     * 平台编号 (11: 口碑)
     */
    @SerializedName( "id" )
    public int id;

    /**
     * 平台名称
     */
    @SerializedName( "name" )
    public String name;

    /**
     * 平台电话
     */
    @SerializedName( "phone" )
    public String phone;

    public BasePlatformInfo() {
    }

    /**
     * A null name or phone survives the round trip, because Parcel writes and reads null strings.
     */
    protected BasePlatformInfo( Parcel in ) {
        id = in.readInt();
        name = in.readString();
        phone = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel( Parcel dest, int flags ) {
        // Keep this order in step with the Parcel constructor.
        dest.writeInt( id );
        dest.writeString( name );
        dest.writeString( phone );
    }

    public static final Creator<BasePlatformInfo> CREATOR = new Creator<BasePlatformInfo>() {
        @Override
        public BasePlatformInfo createFromParcel( Parcel in ) {
            return new BasePlatformInfo( in );
        }

        @Override
        public BasePlatformInfo[] newArray( int size ) {
            return new BasePlatformInfo[ size ];
        }
    };
}
