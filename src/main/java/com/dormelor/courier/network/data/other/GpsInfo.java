/*
 * Carries a coordinate pair and GPS kind for sending. It can be built from GpsInfoManager's
 * current reading or rebuilt from a Parcel. Coordinates are kept as decimal strings, and the kind
 * is the numeric value of the manager's GPS type.
 */
package com.dormelor.courier.network.data.other;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.dormelor.courier.manager.location.GpsInfoManager;
import com.dormelor.courier.utility.CoordinateUtility;

/**
 * Location info by Gps.
 */

public class GpsInfo implements Parcelable {

    public GpsInfo() {
    }

    @SerializedName( "latitude" )
    public String latitude;

    @SerializedName( "longitude" )
    public String longitude;

    @SerializedName( "gps_kind" )
    public Integer gpsType;

    /**
     * Builds from the current location; null when neither coordinate is valid.
     */
    public static GpsInfo createByCurrentGpsInfo() {
        // Starts null and is created by whichever coordinate first passes validation, so the
        // result stays null only when neither does.
        GpsInfo gpsInfo = null;

        Double originLatitude = GpsInfoManager.getInstance().getLatitude();
        if ( originLatitude != null ) {
            double latitude = originLatitude.doubleValue();
            // An invalid latitude is skipped while a valid longitude can still create the object,
            // leaving latitude null.
            if( CoordinateUtility.isValidLatitude( latitude ) ) {
                if( gpsInfo == null ) {
                    gpsInfo = new GpsInfo();
                }
                gpsInfo.latitude = String.valueOf( latitude );
            }
        }

        Double originLongitude = GpsInfoManager.getInstance().getLongitude();
        if ( originLongitude != null ) {
            double longitude = originLongitude.doubleValue();
            if( CoordinateUtility.isValidLongitude( longitude ) ) {
                if( gpsInfo == null ) {
                    gpsInfo = new GpsInfo();
                }
                gpsInfo.longitude = String.valueOf( longitude );
            }
        }

        // The kind is set only when an object exists, so a null result never reads the GPS type.
        if( gpsInfo != null ) {
            gpsInfo.gpsType = GpsInfoManager.getInstance().getGpsType().getValue();
        }

        return gpsInfo;
    }

	/**
	 * Reads in write order: two strings, then a presence byte and, when it is 1, the int kind.
	 */
	protected GpsInfo( Parcel in ) {
		latitude = in.readString();
		longitude = in.readString();
        gpsType = in.readByte() == 0 ? null : in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel( Parcel dest, int flags ) {
		dest.writeString( latitude );
		dest.writeString( longitude );
        // A 0 byte marks a null kind with no int after it; otherwise byte 1 is followed by the
        // value.
        if ( gpsType == null) {
            dest.writeByte( (byte) 0);
        } else {
            dest.writeByte( (byte) 1);
            dest.writeInt( gpsType);
        }
	}

	/**
	 * Used by Android to rebuild single instances and arrays from a Parcel.
	 */
	public static final Creator<GpsInfo> CREATOR = new Creator<GpsInfo>() {
		@Override
		public GpsInfo createFromParcel( Parcel in ) {
			return new GpsInfo( in );
		}

		@Override
		public GpsInfo[] newArray( int size ) {
			return new GpsInfo[ size ];
		}
	};
}
