package com.dormelor.courier.network.data.response;

/**
 * 登录请求接口返回数据
 */
public class SignInResponseData extends BaseResponseData {

    /**
     * uID为登录成功的用户ID
     */
    public long uID;
}
