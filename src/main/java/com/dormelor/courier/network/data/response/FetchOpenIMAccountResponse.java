/*
 * Gson-mapped credentials response: a user id and password pair read from the userid and password
 * keys.
 */
package com.dormelor.courier.network.data.response;

import com.google.gson.annotations.SerializedName;

public class FetchOpenIMAccountResponse extends BaseResponseData {
    /**
     * 用户id。
     */
    @SerializedName("userid")
    public String userID;
    /**
     * 用户密码
     */
    @SerializedName("password")
    public String password;
}
