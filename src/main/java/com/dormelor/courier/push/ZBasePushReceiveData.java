/*
 * Base of all push payloads; its path selects which payload type is parsed and how it is handled.
 */
package com.dormelor.courier.push;

import com.google.gson.annotations.SerializedName;

public class ZBasePushReceiveData {
    @SerializedName("path")
    public String path;
}
