/*
 * Adds shop level and industry type to the base shop data. Both are held as nullable Integer codes
 * from JSON and converted to and from enums by the accessors. Parceling writes the superclass
 * fields first and then each Integer behind a presence byte, so a null value survives the round
 * trip instead of becoming 0.
 */
package com.dormelor.courier.network.data.other;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.dormelor.courier.enumeration.IndustryType;
import com.dormelor.courier.enumeration.ShopLevel;

/**
 * 订单非简单显示时，需要的商家资料
 */

public class AdvancedShopInfo extends BaseShopInfo {
    /**
     * 商家等级
     */
    @SerializedName( "level" )
    public Integer shopLevel;

    /**
     * 行业类别
     */
    @SerializedName( "industry_type" )
    public Integer industryType;

    public AdvancedShopInfo() {
    }

    /**
     * Keeps only the enum's numeric value. getShopLevel maps it back through ShopLevel.getEnum,
     * passing null when the JSON had no level.
     */
    public void setShopLevel( ShopLevel shopLevel ) {
        this.shopLevel = shopLevel.getValue();
    }

    public ShopLevel getShopLevel() {
        return ShopLevel.getEnum( shopLevel );
    }

    /**
     * Same pattern as shop level: store getValue() and convert back with IndustryType.getEnum on
     * read.
     */
    public void setIndustryType( IndustryType industryType ) {
        this.industryType = industryType.getValue();
    }

    public IndustryType getIndustryType() {
        return IndustryType.getEnum( industryType );
    }

    /**
     * super must run first so the parent's fields are consumed before the two presence-flagged
     * integers, mirroring writeToParcel.
     */
    protected AdvancedShopInfo( Parcel in ) {
        super( in );
        shopLevel = in.readByte() == 0 ? null : in.readInt();
        industryType = in.readByte() == 0 ? null : in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel( Parcel dest, int flags ) {
        super.writeToParcel( dest, flags );
        // A 0 byte marks null with no int after it, and a 1 byte is followed by the value. For
        // example, level 3 writes byte 1 then int 3, while a null level writes only byte 0.
        if ( shopLevel == null ) {
            dest.writeByte( (byte) 0);
        } else {
            dest.writeByte( (byte) 1);
            dest.writeInt( shopLevel);
        }
        if ( industryType == null ) {
            dest.writeByte( (byte) 0);
        } else {
            dest.writeByte( (byte) 1);
            dest.writeInt( industryType);
        }
    }

    /**
     * Used by Android to rebuild single instances and arrays from a Parcel.
     */
    public static final Creator<AdvancedShopInfo> CREATOR = new Creator<AdvancedShopInfo>() {
        @Override
        public AdvancedShopInfo createFromParcel( Parcel in ) {
            return new AdvancedShopInfo( in );
        }

        @Override
        public AdvancedShopInfo[] newArray( int size ) {
            return new AdvancedShopInfo[ size ];
        }
    };
}
