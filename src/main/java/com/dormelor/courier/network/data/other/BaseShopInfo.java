/*
 * Shop summary shown with an order; Gson maps the JSON keys id, name, phone and address, and the
 * id arrives in shopID as a string. As a Parcel, writeToParcel emits the four strings and the
 * Parcel constructor reads them back in that order. A subclass that writes extra fields after
 * super.writeToParcel must therefore read them after super(in).
 */
package com.dormelor.courier.network.data.other;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 订单简单显示时的商家资料
 */
public class BaseShopInfo implements Parcelable {
    /**
     * 商家编号
     */
    @SerializedName( "id" )
    public String shopID;

    /**
     * 商家名称
     */
    @SerializedName( "name" )
    public String name;

    /**
     * 商家电话
     */
    @SerializedName( "phone" )
    public String phone;

    /**
     * 商家地址
     */
    @SerializedName( "address" )
    public String address;

    public BaseShopInfo() {
    }

    /**
     * Subclasses read their own fields after this one.
     */
    protected BaseShopInfo( Parcel in ) {
        shopID = in.readString();
        name = in.readString();
        phone = in.readString();
        address = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel( Parcel dest, int flags ) {
        // Keep this order in step with the Parcel constructor.
        dest.writeString( shopID );
        dest.writeString( name );
        dest.writeString( phone );
        dest.writeString( address );
    }

    /**
     * Builds only the base type, so a subclass needs its own CREATOR for its extra fields to be
     * read back.
     */
    public static final Creator<BaseShopInfo> CREATOR = new Creator<BaseShopInfo>() {
        @Override
        public BaseShopInfo createFromParcel( Parcel in ) {
            return new BaseShopInfo( in );
        }

        @Override
        public BaseShopInfo[] newArray( int size ) {
            return new BaseShopInfo[ size ];
        }
    };
}
