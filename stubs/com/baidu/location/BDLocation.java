// Stand-in for the Baidu location SDK: one position report made from an android.location.Location.
package com.baidu.location;

import android.location.Location;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BDLocation {

    // A fix from the GPS provider
    public static final int TypeGpsLocation = 61;
    // No fix available
    public static final int TypeCriteriaException = 62;
    // A fix from the network provider
    public static final int TypeNetWorkLocation = 161;
    // The location service refused (no permission)
    public static final int TypeServerError = 167;

    private int mLocType;
    private double mLatitude;
    private double mLongitude;
    private float mRadius;
    private float mSpeed;
    private int mSatelliteNumber = -1;
    private String mTime;

    /**
     * A report without a fix (locType 62 or 167): coordinates stay 0.
     */
    BDLocation(int locType) {
        mLocType = locType;
        mTime = formatTime(System.currentTimeMillis());
    }

    /**
     * A fix: coordinates are taken as the host gives them; speed is turned from m/s into km/h.
     */
    BDLocation(int locType, Location location) {
        mLocType = locType;
        mLatitude = location.getLatitude();
        mLongitude = location.getLongitude();
        mRadius = location.getAccuracy();
        mSpeed = location.getSpeed() * 3.6f;
        if (location.getExtras() != null) {
            mSatelliteNumber = location.getExtras().getInt("satellites", -1);
        }
        mTime = formatTime(location.getTime());
    }

    private static String formatTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
    }

    public int getLocType() {
        return mLocType;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public float getRadius() {
        return mRadius;
    }

    public float getSpeed() {
        return mSpeed;
    }

    public int getSatelliteNumber() {
        return mSatelliteNumber;
    }

    public String getTime() {
        return mTime;
    }

    /**
     * Addresses are never requested, so there is none.
     */
    public String getAddrStr() {
        return null;
    }
}
