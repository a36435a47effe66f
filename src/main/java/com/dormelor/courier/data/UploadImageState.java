/*
 * Parcelable progress record for one image upload: a local path, whether an upload is running,
 * whether it succeeded, and a file name for the server. The no-argument constructor and reset give
 * the empty state. The parcel constructor instead copies whatever was written.
 */
package com.dormelor.courier.data;

import android.os.Parcel;
import android.os.Parcelable;

public class UploadImageState implements Parcelable {
    public UploadImageState() {
        // The fields have no initializers, so reset's empty strings and false flags are the
        // starting values.
        reset();
    }

    /**
     * Restores the initial state so the object can be reused. The strings become empty rather than
     * null.
     */
    public void reset() {
        imagePath = "";
        isUploading = false;
        isUploadSuccess = false;
        uploadFormatFileNameForQSServer = "";
    }

    public String imagePath;
    public boolean isUploading;
    public boolean isUploadSuccess;
    public String uploadFormatFileNameForQSServer;

    /* parcelable */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imagePath);
        // Both flags are single bytes, 1 for true; any non-zero byte reads back as true.
        dest.writeByte(isUploading ? (byte) 1 : (byte) 0);
        dest.writeByte(isUploadSuccess ? (byte) 1 : (byte) 0);
        dest.writeString(uploadFormatFileNameForQSServer);
    }

    protected UploadImageState(Parcel in) {
        imagePath = in.readString();
        isUploading = in.readByte() != 0;
        isUploadSuccess = in.readByte() != 0;
        uploadFormatFileNameForQSServer = in.readString();
    }

    public static final Creator<UploadImageState> CREATOR = new Creator<UploadImageState>() {
        @Override
        public UploadImageState createFromParcel(Parcel in) {
            return new UploadImageState(in);
        }

        @Override
        public UploadImageState[] newArray(int size) {
            return new UploadImageState[size];
        }
    };
}
