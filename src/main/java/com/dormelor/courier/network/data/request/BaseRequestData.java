/*
 * Base class for request bodies: it holds a caller-side tag that Gson leaves out of the JSON
 * because the field is transient.
 */
package com.dormelor.courier.network.data.request;

public class BaseRequestData {
    /**
     * 标记请求的，transient 不参与序列化
     */
    private transient Object mTag;

    public void setTag(Object tag) {
        this.mTag = tag;
    }

    public Object getTag() {
        return mTag;
    }
}
