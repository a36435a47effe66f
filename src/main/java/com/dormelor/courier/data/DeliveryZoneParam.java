/*
 * Parcelable bundle of three DistrictInfo values named province, city and district. Each is
 * written with writeValue and read back in the same order by the protected constructor that
 * CREATOR calls.
 */
package com.dormelor.courier.data;

import android.os.Parcel;
import android.os.Parcelable;

public class DeliveryZoneParam implements Parcelable {
    public DistrictInfo provinceInfo;
    public DistrictInfo cityInfo;
    public DistrictInfo districtInfo;

    /**
     * Leaves all three levels null; callers fill the public fields.
     */
    public DeliveryZoneParam() {

    }

    /* parcelable */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order province, city, district here must match the reads below. writeValue tags each
        // value with its type, so a null level comes back as null.
        dest.writeValue(provinceInfo);
        dest.writeValue(cityInfo);
        dest.writeValue(districtInfo);
    }

    protected DeliveryZoneParam(Parcel in) {
        // All three slots share one type, so reading them in a different order would not fail but
        // would silently swap the levels.
        provinceInfo = (DistrictInfo) in.readValue(DistrictInfo.class.getClassLoader());
        cityInfo = (DistrictInfo) in.readValue(DistrictInfo.class.getClassLoader());
        districtInfo = (DistrictInfo) in.readValue(DistrictInfo.class.getClassLoader());
    }

    public static final Creator<DeliveryZoneParam> CREATOR = new Creator<DeliveryZoneParam>() {
        @Override
        public DeliveryZoneParam createFromParcel(Parcel in) {
            return new DeliveryZoneParam(in);
        }

        @Override
        public DeliveryZoneParam[] newArray(int size) {
            return new DeliveryZoneParam[size];
        }
    };
}
