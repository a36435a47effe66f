/*
 * Parcelable snapshot of an order: identifiers, timestamps, addresses, coordinates, goods, price
 * parts, contacts, platform and shop info, and a retention flag. writeToParcel flattens every
 * field in one fixed sequence. The private Parcel constructor, reached only through CREATOR, reads
 * them back in exactly that sequence, so any new field must take the same slot on both sides.
 * Nullable boxed numbers carry a presence byte and nested objects use writeParcelable. The goods
 * type is stored with Java serialization and the goods list as a typed list.
 */
package com.dormelor.courier.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.dormelor.courier.enumeration.GoodsType;
import com.dormelor.courier.network.data.other.AdvancedShopInfo;
import com.dormelor.courier.network.data.other.BasePlatformInfo;
import com.dormelor.courier.network.data.other.Goods;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailData implements Parcelable {

    public String orderID;

    /**
     * Boxed so that absence can be told apart from 0; see the presence byte in writeToParcel.
     */
    public Integer ticketID; //订单凭证

    public long orderCreateTime; //订单创建时间

    public long orderFinishedTime; //订单完成时间

    //预产期
    public Long producedTime;

    //下单日期
    public Long customerOrderTime;
    //接单日期
    public Long receiveTimeEnd;

    public String shippingFrom;

    public String shippingTo;

    /**
     * A primitive long, so an unset value parcels as 0 rather than null, unlike the boxed times
     * above.
     */
    public long getPackageTime;

    public long receiveTime;

    public CoordinateInfo senderCoordinateInfo;

    public CoordinateInfo receiverCoordinateInfo;

    /**
     * Parcelled with writeSerializable, which stores a Java-serialization blob; null is allowed
     * and reads back as null.
     */
    public GoodsType goodsType;

    public float goodsWeight;

    public float goodsValue;

    //物品备注
    public String goodsRemark;

    public String description;

    /**
     * Every price part from here through chargeFromGuestPrice is a float written with writeFloat
     * in declaration order.
     */
    public float shippingStandardPrice;

    public float shippingTimeNightAddPrice;

    public float shippingTimeEveningAddPrice;

    public float shippingDistanceAddPrice;

    public float bonusPrice;

    /**
     * Stored as given and not summed from the parts above; getShippingTotalPrice simply returns
     * it.
     */
    public float totalPrice;

    public float payForBusinessmanPrice;

    //不包括小费
    public float chargeFromGuestPrice;

    public String senderPhone;

    public String receiverPhone;

    public String senderName;

    public String receiverName;

    /**
     * May be null before parcelling, but always comes back from a parcel as a non-null list.
     */
    public List<Goods> goodsList;

    public BasePlatformInfo platformInfo;

    public AdvancedShopInfo shopInfo;

    public boolean retention; //滞留

    /**
     * Returns the stored totalPrice unchanged, with no recomputation from the price parts.
     */
    public float getShippingTotalPrice() {
        return totalPrice;
    }

    /**
     * Every field starts at its Java default: null objects, 0 numbers and false for retention.
     */
    public OrderDetailData() {

    }

    /* parcelable */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.orderID);
        // Boxed values use a presence byte. Null writes just 0, while a ticketID of 42 writes 1
        // followed by the int 42. The reader checks that byte before deciding whether to read the
        // int.
        if (this.ticketID == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.ticketID);
        }
        dest.writeLong(this.orderCreateTime);
        dest.writeLong(this.orderFinishedTime);
        if (this.producedTime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.producedTime);
        }
        if (this.customerOrderTime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.customerOrderTime);
        }
        if (this.receiveTimeEnd == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.receiveTimeEnd);
        }
        dest.writeString(this.shippingFrom);
        dest.writeString(this.shippingTo);
        dest.writeLong(this.getPackageTime);
        dest.writeLong(this.receiveTime);
        // writeParcelable stores the class name ahead of the content; a null coordinate writes
        // only a null marker and reads back as null.
        dest.writeParcelable(this.senderCoordinateInfo, flags);
        dest.writeParcelable(this.receiverCoordinateInfo, flags);
        dest.writeSerializable(this.goodsType);
        dest.writeFloat(this.goodsWeight);
        dest.writeFloat(this.goodsValue);
        dest.writeString(this.goodsRemark);
        dest.writeString(this.description);
        dest.writeFloat(this.shippingStandardPrice);
        dest.writeFloat(this.shippingTimeNightAddPrice);
        dest.writeFloat(this.shippingTimeEveningAddPrice);
        dest.writeFloat(this.shippingDistanceAddPrice);
        dest.writeFloat(this.bonusPrice);
        dest.writeFloat(this.totalPrice);
        dest.writeFloat(this.payForBusinessmanPrice);
        dest.writeFloat(this.chargeFromGuestPrice);
        dest.writeString(this.senderPhone);
        dest.writeString(this.receiverPhone);
        dest.writeString(this.senderName);
        dest.writeString(this.receiverName);
        // writeTypedList writes a count, then each element without its class name, so the reader
        // needs Goods.CREATOR. A null list writes a count of -1.
        dest.writeTypedList(this.goodsList);
        dest.writeParcelable(this.platformInfo, flags);
        dest.writeParcelable(this.shopInfo, flags);
        // retention is the last slot; a field appended here must also be read at the end of the
        // constructor.
        dest.writeByte(this.retention ? (byte) 1 : (byte) 0);

    }

    private OrderDetailData(Parcel in) {
        this.orderID = in.readString();
        // Reads the presence byte first and only then the int, mirroring the writer. Reading the
        // int unconditionally would shift every later field by four bytes.
        this.ticketID = in.readByte() == 0 ? null : in.readInt();
        this.orderCreateTime = in.readLong();
        this.orderFinishedTime = in.readLong();
        this.producedTime = in.readByte() == 0 ? null : in.readLong();
        this.customerOrderTime = in.readByte() == 0 ? null : in.readLong();
        this.receiveTimeEnd = in.readByte() == 0 ? null : in.readLong();
        this.shippingFrom = in.readString();
        this.shippingTo = in.readString();
        this.getPackageTime = in.readLong();
        this.receiveTime = in.readLong();
        this.senderCoordinateInfo = in.readParcelable(CoordinateInfo.class.getClassLoader());
        this.receiverCoordinateInfo = in.readParcelable(CoordinateInfo.class.getClassLoader());
        this.goodsType = (GoodsType) in.readSerializable();
        this.goodsWeight = in.readFloat();
        this.goodsValue = in.readFloat();
        this.goodsRemark = in.readString();
        this.description = in.readString();
        this.shippingStandardPrice = in.readFloat();
        this.shippingTimeNightAddPrice = in.readFloat();
        this.shippingTimeEveningAddPrice = in.readFloat();
        this.shippingDistanceAddPrice = in.readFloat();
        this.bonusPrice = in.readFloat();
        this.totalPrice = in.readFloat();
        this.payForBusinessmanPrice = in.readFloat();
        this.chargeFromGuestPrice = in.readFloat();
        this.senderPhone = in.readString();
        this.receiverPhone = in.readString();
        this.senderName = in.readString();
        this.receiverName = in.readString();
        // readTypedList fills an existing list rather than returning one, so a fresh list is made
        // here. With a count of -1 nothing is added, so a null list comes back empty.
        this.goodsList = new ArrayList<Goods>();
        in.readTypedList(this.goodsList, Goods.CREATOR);
        this.platformInfo = in.readParcelable(BasePlatformInfo.class.getClassLoader());
        this.shopInfo = in.readParcelable(AdvancedShopInfo.class.getClassLoader());
        // Any non-zero byte counts as true.
        this.retention = in.readByte() != 0;
    }

    public static final Parcelable.Creator<OrderDetailData> CREATOR = new Parcelable.Creator<OrderDetailData>() {
        @Override
        public OrderDetailData createFromParcel(Parcel source) {
            return new OrderDetailData(source);
        }

        @Override
        public OrderDetailData[] newArray(int size) {
            return new OrderDetailData[size];
        }
    };
}
