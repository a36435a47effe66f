/*
 * Parcelable pair of an untyped code and a display name. Anything that renders the object through
 * toString shows only the name. The code travels through the parcel tagged with its runtime type.
 */
package com.dormelor.courier.data;

import android.os.Parcel;
import android.os.Parcelable;

public class CommonKeyValue implements Parcelable {
    public Object code;
    public String name;

    public CommonKeyValue() {

    }

    public CommonKeyValue(Object code, String name) {
        this.name = name;
        this.code = code;
    }

    /**
     * Returns the name alone; a null name gives null.
     */
    @Override
    public String toString() {
        return name;
    }

    /* parcelable */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue records the code's runtime type before its value, so null or any type Parcel
        // supports can be stored. The reading constructor must read in this same order.
        dest.writeValue(code);
        dest.writeString(name);
    }

    protected CommonKeyValue(Parcel in) {
        code = in.readValue(Object.class.getClassLoader());
        name = in.readString();
    }

    public static final Creator<CommonKeyValue> CREATOR = new Creator<CommonKeyValue>() {
        @Override
        public CommonKeyValue createFromParcel(Parcel in) {
            return new CommonKeyValue(in);
        }

        @Override
        public CommonKeyValue[] newArray(int size) {
            return new CommonKeyValue[size];
        }
    };
}
