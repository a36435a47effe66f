package com.dormelor.courier.utility;

import android.location.Location;

/**
 * 验证坐标格式合法性
 */
public class CoordinateUtility {

    /**
     * All bounds are inclusive.
     */
    public static double MIN_LATITUDE = Double.valueOf("-90.0000");

    public static double MAX_LATITUDE = Double.valueOf("90.0000");

    public static double MIN_LONGITUDE = Double.valueOf("-180.0000");

    public static double MAX_LONGITUDE = Double.valueOf("180.0000");

    /**
     * if valid coordinate
     * @param latitudeValue latitudeValue
     * @param longitudeValue longitudeValue
     * @return  true if valid coordinate
     */
    public static boolean isValidCoordinate(double latitudeValue, double longitudeValue) {

        // Exactly (0, 0) is invalid although both values are in range; a zero in only one of the
        // two is still accepted.
        if (0.0 == latitudeValue && 0.0 == longitudeValue) {
            return false;
        }

        return isValidLatitude(latitudeValue) && isValidLongitude(longitudeValue);
    }

    /**
     * is valid lat. and lng.
     * @param latitude latitude
     * @param longitude longitude
     * @return true if valid lat. and lng.
     */
    public static boolean isValidCoordinate(Double latitude, Double longitude) {

        // A missing value makes the pair invalid instead of throwing on unboxing.
        if (latitude == null || longitude == null) {
            return false;
        }

        return isValidCoordinate(latitude.doubleValue(), longitude.doubleValue());
    }

    /**
     * is valid latitude
     * @param latitude latitude
     * @return true if valid latitude
     */
    public static boolean isValidLatitude(double latitude) {
        // NaN fails both comparisons, so it is never a valid latitude.
        return latitude >= MIN_LATITUDE  && latitude <= MAX_LATITUDE;
    }

    /**
     * is valid longitude
     * @param longitude longitude
     * @return true if valid longitude
     */
    public static boolean isValidLongitude(double longitude) {
        return longitude >= MIN_LONGITUDE  && longitude <= MAX_LONGITUDE;
    }

    /**
     * Get distance between locations
     * The default gives the distance in meters
     * @param latitude1 纬度1
     * @param longitude1 经度1
     * @param latitude2 纬度2
     * @param longitude2 经度2
     * @return 两点间的距离
     */
    public static double getDistance(double latitude1, double longitude1, double latitude2, double longitude2) {
        // distanceBetween writes the distance in metres to results[0]; a one-element array leaves
        // out the bearings.
        float[] results = new float[1];
        Location.distanceBetween(latitude1, longitude1, latitude2, longitude2, results);
        return results[0];
    }
}
