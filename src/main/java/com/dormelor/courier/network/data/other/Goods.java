/*
 * A goods line: the fields of AdditionGoods plus the add-on service items Gson reads from
 * addition_goods. In a Parcel the AdditionGoods fields come first and the list follows, written
 * and read as a typed list with AdditionGoods.CREATOR.
 */
package com.dormelor.courier.network.data.other;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品, with the add-on service items charged with it.
 */
public class Goods extends AdditionGoods {
    /**
     * 加收费用服务项
     */
    @SerializedName( "addition_goods" )
    public List<AdditionGoods> additionGoodsList;

    public Goods() {
    }

    /**
     * The superclass fields come first, then the add-on list.
     */
    protected Goods( Parcel in ) {
        super( in );
        // readTypedList fills the list it is given, so an empty one is made first.
        additionGoodsList = new ArrayList<AdditionGoods>();
        in.readTypedList( additionGoodsList, AdditionGoods.CREATOR );
    }

    @Override
    public void writeToParcel( Parcel dest, int flags ) {
        super.writeToParcel( dest, flags );
        dest.writeTypedList( additionGoodsList );
    }

    public static final Creator<Goods> CREATOR = new Creator<Goods>() {
        @Override
        public Goods createFromParcel( Parcel in ) {
            return new Goods( in );
        }

        @Override
        public Goods[] newArray( int size ) {
            return new Goods[ size ];
        }
    };
}
