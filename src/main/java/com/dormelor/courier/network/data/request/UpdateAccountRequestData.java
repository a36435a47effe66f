/*
 * Account-update request. account is sent as cellphone_number, together with a verification code
 * and password.
 */
package com.dormelor.courier.network.data.request;

import com.google.gson.annotations.SerializedName;

public class UpdateAccountRequestData extends BaseRequestData {
    @SerializedName("cellphone_number")
    public String account;

    @SerializedName("verification_code")
    public String verificationCode;

    @SerializedName("password")
    public String password;
}
