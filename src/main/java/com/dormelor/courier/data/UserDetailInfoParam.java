/*
 * Carries a courier's profile between Android components as a Parcelable: avatar and ID-card image
 * IDs, contact and emergency-contact details, health certificate, birthday, delivery zone and
 * alliance info. writeToParcel flattens the fields in a fixed order. The Parcel constructor,
 * reached through CREATOR, reads them back in that same order, so both lists must change together.
 */
package com.dormelor.courier.data;

import android.os.Parcel;
import android.os.Parcelable;

public class UserDetailInfoParam implements Parcelable {
    public String avatarImageResID;
    public String name;
    public String phone;
    public String idNumber;
    public String idNumberFrontImageResID;
    public String idNumberBackImageResID;
    public String urgencyName;
    public String urgencyPhone;
    public long urgencyContactID;
    public String healthNumber;
    public long healthNumberCreateTimestamp;
    public String healthNumberImageResID;
    public long birthdayTimestamp;
    public String deliveryZoneCode;
    public CommonKeyValue allianceInfo;

    /**
     * Android uses this factory to rebuild instances and typed arrays when the object arrives in
     * an Intent or Bundle.
     */
    public static final Creator<UserDetailInfoParam> CREATOR = new Creator<UserDetailInfoParam>() {
        @Override
        public UserDetailInfoParam createFromParcel(Parcel in) {
            return new UserDetailInfoParam(in);
        }

        @Override
        public UserDetailInfoParam[] newArray(int size) {
            return new UserDetailInfoParam[size];
        }
    };

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. A Parcel has no field names,
     * so swapping two readString calls, or a readString with a readLong, silently shifts every
     * later value.
     */
    protected UserDetailInfoParam(Parcel in) {
        avatarImageResID = in.readString();
        name = in.readString();
        phone = in.readString();
        idNumber = in.readString();
        idNumberFrontImageResID = in.readString();
        idNumberBackImageResID = in.readString();
        urgencyName= in.readString();
        urgencyPhone = in.readString();
        urgencyContactID = in.readLong();
        healthNumber = in.readString();
        healthNumberCreateTimestamp = in.readLong();
        healthNumberImageResID = in.readString();
        birthdayTimestamp = in.readLong();
        deliveryZoneCode = in.readString();
        // Uses CommonKeyValue's class loader so the nested Parcelable can be instantiated. A null
        // written on the other side comes back as null.
        allianceInfo = in.readParcelable(CommonKeyValue.class.getClassLoader());
    }

    /**
     * Leaves every field at its Java default, meaning null strings and zero IDs and timestamps,
     * for callers that fill the object field by field.
     */
    public UserDetailInfoParam() {
        //什么都不做
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(avatarImageResID);
        dest.writeString(name);
        dest.writeString(phone);
        dest.writeString(idNumber);
        dest.writeString(idNumberFrontImageResID);
        dest.writeString(idNumberBackImageResID);
        dest.writeString(urgencyName);
        dest.writeString(urgencyPhone);
        dest.writeLong(urgencyContactID);
        dest.writeString(healthNumber);
        dest.writeLong(healthNumberCreateTimestamp);
        dest.writeString(healthNumberImageResID);
        dest.writeLong(birthdayTimestamp);
        dest.writeString(deliveryZoneCode);
        dest.writeParcelable(allianceInfo, flags);
    }
}
