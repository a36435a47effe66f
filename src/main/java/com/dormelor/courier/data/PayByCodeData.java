/*
 * Parcelable carrying an order ID, a trade ID and the customer charge. They are written as two
 * strings then a float and read back in that order by the private constructor behind CREATOR.
 */
package com.dormelor.courier.data;

import android.os.Parcel;
import android.os.Parcelable;

public class PayByCodeData implements Parcelable {
    public String orderID;
    public String tradeID;
    public PayByCodeData() {

    }

    /**
     * Declared after the constructor but parcelled last. Its position in the source does not
     * matter, only the write and read order below.
     */
    public float totalChargeForCustomer;
    /* parcelable */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.orderID);
        dest.writeString(this.tradeID);
        dest.writeFloat(this.totalChargeForCustomer);
    }

    private PayByCodeData(Parcel in) {
        this.orderID = in.readString();
        this.tradeID = in.readString();
        this.totalChargeForCustomer = in.readFloat();
    }

    public static final Parcelable.Creator<PayByCodeData> CREATOR = new Parcelable.Creator<PayByCodeData>() {
        @Override
        public PayByCodeData createFromParcel(Parcel source) {
            return new PayByCodeData(source);
        }

        @Override
        public PayByCodeData[] newArray(int size) {
            return new PayByCodeData[size];
        }
    };
}
