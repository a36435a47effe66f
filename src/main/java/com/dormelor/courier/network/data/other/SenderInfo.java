/*
 * Sender address and contact details from the JSON, filled by Gson. Unlike ReceiverInfo, the
 * coordinate strings are private, so callers must use the Double getters. gps_kind stays a raw
 * Integer code.
 */
package com.dormelor.courier.network.data.other;

import com.google.gson.annotations.SerializedName;
import com.dormelor.courier.utility.StringUtility;

public class SenderInfo {

    @SerializedName("id")
    public String id;

    @SerializedName("detail")
    public String detail;

    @SerializedName("province")
    public String provinceName;

    @SerializedName("city")
    public String cityName;

    @SerializedName("district")
    public String districtName;

    @SerializedName("name")
    public String name;

    @SerializedName("phone")
    public String phone;

    @SerializedName("gps_kind")
    public Integer gpsType;

    @SerializedName("longitude")
    private String longitude;

    @SerializedName("latitude")
    private String latitude;

    /**
     * Empty text and an exact zero both give null. "0.000" parses to 0.0 and returns null, "22.5"
     * returns 22.5, and non-numeric text throws NumberFormatException from Double.valueOf.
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
     * Follows the same empty and zero rules as getLongitude.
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
