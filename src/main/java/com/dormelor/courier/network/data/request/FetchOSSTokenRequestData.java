/*
 * Request body for fetching an object-storage token. It carries the HTTP method, object type, MD5,
 * date, extra headers and resource as plain public strings that the caller assigns directly.
 */
package com.dormelor.courier.network.data.request;

import com.google.gson.annotations.SerializedName;

public class FetchOSSTokenRequestData extends BaseRequestData {
    @SerializedName("http_method")
    public String httpMethod;
    @SerializedName("obj_type")
    public String objType;
    @SerializedName("obj_md5")
    public String objMD5;
    @SerializedName("date")
    public String date;
    @SerializedName("oss_headers")
    public String ossHeaders;
    @SerializedName("resource")
    public String resource;
}
