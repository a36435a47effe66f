/*
 * Base class for all response types. It holds a per-request tag that Gson skips, read back through
 * the getter.
 */
package com.dormelor.courier.network.data.response;

/**
 * 网络请求返回数据基类
 */
public class BaseResponseData {

    /**
     * 请求tag,请求成功之后数据映射到实体之后将对应实体的tag指向这个tag,用于业务层判断当前请求数据
     * 该字段不会被序列化
     */
    private transient Object mTag;

    public void setTag(Object tag) {

        mTag = tag;
    }

    public Object getTag() {

        return mTag;
    }
}
