/*
 * Receiver address and contact details from the JSON, filled by Gson. Coordinates arrive as
 * strings, and the getters turn them into Double, treating empty text or an exact zero as no
 * position. gps_kind is mapped by Gson straight into the GpsType enum.
 */
package com.dormelor.courier.network.data.other;

import com.google.gson.annotations.SerializedName;
import com.dormelor.courier.enumeration.GpsType;
import com.dormelor.courier.utility.StringUtility;

public class ReceiverInfo {

    @SerializedName("id")
    public String id;

    @SerializedName("detail")
    public String detail;

    @SerializedName("district")
    public String districtName;

    @SerializedName("city")
    public String cityName;

    @SerializedName("province")
    public String provinceName;

    @SerializedName("name")
    public String name;

    @SerializedName("phone")
    public String phone;

    @SerializedName("longitude")
    public String longitude;

    @SerializedName("latitude")
    public String latitude;

    @SerializedName("gps_kind")
    public GpsType gpsType;

    /**
     * Returns null when StringUtility.isEmpty reports the text empty or when it parses to exactly
     * 0. For example, "0" or "0.0" give null while "113.25" gives 113.25. Text that is not a
     * number makes Double.valueOf throw NumberFormatException.
     */
    public Double getLongitude() {
        Double longitude = null;

        if (!StringUtility.isEmpty(this.longitude)) {
            longitude = Double.valueOf(this.longitude);
            if (0 == longitude) {
                longitude = null;
            }
        }

        return (longitude);
    }

    /**
     * Same rules as getLongitude, so a latitude of exactly 0 also reads as no position.
     */
    public Double getLatitude() {
        Double latitude = null;

        if (!StringUtility.isEmpty(this.latitude)) {
            latitude = Double.valueOf(this.latitude);
            if (0 == latitude) {
                latitude = null;
            }
        }

        return (latitude);
    }

}
