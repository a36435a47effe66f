/*
 * Parcelable record of a user's name, phone and numeric ID, flattened as two strings then a long
 * and read back in that order.
 */
package com.dormelor.courier.data;

import android.os.Parcel;
import android.os.Parcelable;

public class ExamOnlineData implements Parcelable {
    public String userName;
    public String userPhone;
    /**
     * Stays 0 when never set, and the parcel then carries 0.
     */
    public long userID;

    public ExamOnlineData() {

    }

    /* parcelable */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userName);
        dest.writeString(userPhone);
        // The long must stay last to match readLong in the constructor. Inserting a field on one
        // side only would shift every later read.
        dest.writeLong(userID);
    }

    protected ExamOnlineData(Parcel in) {
        userName = in.readString();
        userPhone = in.readString();
        userID = in.readLong();
    }

    public static final Creator<ExamOnlineData> CREATOR = new Creator<ExamOnlineData>() {
        @Override
        public ExamOnlineData createFromParcel(Parcel in) {
            return new ExamOnlineData(in);
        }

        @Override
        public ExamOnlineData[] newArray(int size) {
            return new ExamOnlineData[size];
        }
    };
}
