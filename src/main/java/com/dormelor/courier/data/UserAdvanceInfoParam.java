/*
 * Parcelable form for a user's extended profile. It holds four UploadImageState slots (avatar,
 * front and back of the ID, and health ID image), plus the ID and health ID numbers. It also holds
 * the health ID creation date as year, month and day, and a recommender phone. Nested states go
 * through writeParcelable, and everything is read back in the write order.
 */
package com.dormelor.courier.data;

import android.os.Parcel;
import android.os.Parcelable;

public class UserAdvanceInfoParam implements Parcelable {
    /**
     * Stays null until assigned, as do the other UploadImageState fields; a null slot parcels and
     * reads back as null.
     */
    public UploadImageState avatarUploadImageState;
    public String idNumber;
    public UploadImageState idNumberFrontUploadImageState;
    public UploadImageState idNumberBackUploadImageState;
    public String healthIDNumber;
    /**
     * The date is kept as three separate ints with no range check; unset parts stay 0, giving year
     * 0, month 0, day 0.
     */
    public int healthIDCreateTimeYear;
    public int healthIDCreateTimeMonth;
    public int healthIDCreateTimeDay;
    public UploadImageState healthIDUploadImageState;
    public String recommendPhone;

    public UserAdvanceInfoParam() {

    }

    /* parcelable */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each writeParcelable stores the UploadImageState class name before its content, so
        // readParcelable in the constructor can rebuild it. The reads must follow this exact mix
        // of parcelables, strings and ints.
        dest.writeParcelable(this.avatarUploadImageState, flags);
        dest.writeString(this.idNumber);
        dest.writeParcelable(this.idNumberFrontUploadImageState, flags);
        dest.writeParcelable(this.idNumberBackUploadImageState, flags);
        dest.writeString(this.healthIDNumber);
        // Year, month and day go out as three consecutive ints and must be read in that order.
        dest.writeInt(this.healthIDCreateTimeYear);
        dest.writeInt(this.healthIDCreateTimeMonth);
        dest.writeInt(this.healthIDCreateTimeDay);
        dest.writeParcelable(this.healthIDUploadImageState, flags);
        dest.writeString(this.recommendPhone);
    }

    protected UserAdvanceInfoParam(Parcel in) {
        this.avatarUploadImageState = in.readParcelable(UploadImageState.class.getClassLoader());
        this.idNumber = in.readString();
        this.idNumberFrontUploadImageState = in.readParcelable(UploadImageState.class.getClassLoader());
        this.idNumberBackUploadImageState = in.readParcelable(UploadImageState.class.getClassLoader());
        this.healthIDNumber = in.readString();
        this.healthIDCreateTimeYear = in.readInt();
        this.healthIDCreateTimeMonth = in.readInt();
        this.healthIDCreateTimeDay = in.readInt();
        this.healthIDUploadImageState = in.readParcelable(UploadImageState.class.getClassLoader());
        this.recommendPhone = in.readString();
    }

    public static final Creator<UserAdvanceInfoParam> CREATOR = new Creator<UserAdvanceInfoParam>() {
        @Override
        public UserAdvanceInfoParam createFromParcel(Parcel in) {
            return new UserAdvanceInfoParam(in);
        }

        @Override
        public UserAdvanceInfoParam[] newArray(int size) {
            return new UserAdvanceInfoParam[size];
        }
    };
}
