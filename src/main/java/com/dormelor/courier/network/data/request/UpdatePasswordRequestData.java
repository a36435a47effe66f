/*
 * Password-change request carrying the old and the new password.
 */
package com.dormelor.courier.network.data.request;

import com.google.gson.annotations.SerializedName;

public class UpdatePasswordRequestData extends BaseRequestData {
    @SerializedName("old_password")
    public String oldPassword;

    @SerializedName("new_password")
    public String newPassword;
}
