/*
 * Holds one province, city or district as a code and a name. Gson fills it from JSON through the
 * SerializedName keys, and it is Parcelable for passing between screens.
 */
package com.dormelor.courier.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 省、市、区信息. toString returns only the name, as shown in the spinners.
 */
public class DistrictInfo implements Parcelable {
    /**
     * The keys are fixed by the annotations, so renaming a field does not change the JSON it
     * reads.
     */
    @SerializedName("code")
    public String code;

    @SerializedName("name")
    public String name;

    public DistrictInfo() {

    }

    public DistrictInfo(String code, String name) {
        this.code = code;
        this.name = name;
    }

    /**
     * An independent copy.
     */
    public Object deepClone() {
        // Strings are immutable, so copying the two references gives an independent copy. The
        // return type is Object, so callers must cast.
        return new DistrictInfo(code, name);
    }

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
        dest.writeString(code);
        dest.writeString(name);
    }

    /**
     * Reads code and then name, the order writeToParcel writes them.
     */
    protected DistrictInfo(Parcel in) {
        code = in.readString();
        name = in.readString();
    }

    public static final Creator<DistrictInfo> CREATOR = new Creator<DistrictInfo>() {
        @Override
        public DistrictInfo createFromParcel(Parcel in) {
            return new DistrictInfo(in);
        }

        @Override
        public DistrictInfo[] newArray(int size) {
            return new DistrictInfo[size];
        }
    };
}
