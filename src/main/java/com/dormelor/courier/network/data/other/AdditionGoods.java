/*
 * Carries one extra-charge item (name, unit price kept as a string, quantity), filled by Gson from
 * the serialized names and passed between Android components as a Parcel.
 */
package com.dormelor.courier.network.data.other;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 加收费用服务项
 */
public class AdditionGoods implements Parcelable {
    /**
     * 名称
     */
    @SerializedName( "goods_name" )
    public String goodsName;

    /**
     * 单价
     */
    @SerializedName( "price" )
    public String price;

    /**
     * 数量
     */
    @SerializedName( "amount" )
    public int amount;

    public AdditionGoods() {
    }

    /**
     * Reads in the same order writeToParcel writes: name, price, amount. Changing one order
     * without the other misaligns every field.
     */
    protected AdditionGoods( Parcel in ) {
        goodsName = in.readString();
        price = in.readString();
        amount = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel( Parcel dest, int flags ) {
        dest.writeString( goodsName );
        dest.writeString( price );
        dest.writeInt( amount );
    }

    /**
     * Used by Android to rebuild single instances and arrays from a Parcel.
     */
    public static final Creator<AdditionGoods> CREATOR = new Creator<AdditionGoods>() {
        @Override
        public AdditionGoods createFromParcel( Parcel in ) {
            return new AdditionGoods( in );
        }

        @Override
        public AdditionGoods[] newArray( int size ) {
            return new AdditionGoods[ size ];
        }
    };
}
