package com.dormelor.courier.network.helper;

/**
 * 网络请求方法
 */
public enum HTTPMethod {
    HttpGet,
    HttpPost,
    HttpPut;

    /**
     * The method name handed to HttpURLConnection.setRequestMethod.
     */
    public String getValueString() {
        return HttpPost == this ? "POST" :
               HttpPut == this  ? "PUT" : "GET";
    }
}
