/*
 * Request body carrying the cellphone number that a verification code is requested for.
 */
package com.dormelor.courier.network.data.request;

import com.google.gson.annotations.SerializedName;

public class FetchVerificationCodeRequestData extends BaseRequestData {
    @SerializedName("cellphone_number")
    public String cellphoneNumber;
}
