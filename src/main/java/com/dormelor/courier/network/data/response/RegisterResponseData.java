package com.dormelor.courier.network.data.response;

/**
 * 注册接口返回数据
 */
public class RegisterResponseData extends BaseResponseData {

    /**
     * uID为注册后用户的ID
     */
    public String uID;
}
