/*
 * Parcelable form for a user's basic profile: a name, a birth date split into year, month and day,
 * a zone code, a detail address, an urgency contact's name and phone, and an avatar image path.
 * Every field is a string or an int written in declaration order. The private constructor,
 * reachable only through CREATOR, reads them back in the same order.
 */
package com.dormelor.courier.data;

import android.os.Parcel;
import android.os.Parcelable;

public class UserBaseInfoParam implements Parcelable {
    public String userName;
    /**
     * The birth date parts are plain ints with no range check; unset parts stay 0.
     */
    public int birthYear;
    public int birthMonth;
    public int birthDay;
    public String zoneCode;

    public String detailAddress;

    public String urgencyContactName;

    public String urgencyContactPhone;

    /**
     * Only the path string is kept here, unlike UploadImageState, which also tracks upload
     * progress.
     */
    public String avatarImagePath;

    public UserBaseInfoParam() {
    }

    /* parcelable */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userName);
        // The three birth ints sit between two strings. Writing them in a different order from the
        // reads would swap values with no error, so a month of 5 could be read as the year.
        dest.writeInt(this.birthYear);
        dest.writeInt(this.birthMonth);
        dest.writeInt(this.birthDay);
        dest.writeString(this.zoneCode);
        dest.writeString(this.detailAddress);
        dest.writeString(this.urgencyContactName);
        dest.writeString(this.urgencyContactPhone);
        dest.writeString(this.avatarImagePath);
    }

    private UserBaseInfoParam(Parcel in) {
        this.userName = in.readString();
        this.birthYear = in.readInt();
        this.birthMonth = in.readInt();
        this.birthDay = in.readInt();
        this.zoneCode = in.readString();
        this.detailAddress = in.readString();
        this.urgencyContactName = in.readString();
        this.urgencyContactPhone = in.readString();
        this.avatarImagePath = in.readString();
    }

    public static final Parcelable.Creator<UserBaseInfoParam> CREATOR = new Parcelable.Creator<UserBaseInfoParam>() {
        @Override
        public UserBaseInfoParam createFromParcel(Parcel source) {
            return new UserBaseInfoParam(source);
        }

        @Override
        public UserBaseInfoParam[] newArray(int size) {
            return new UserBaseInfoParam[size];
        }
    };
}
