/*
 * Deep-copies an object graph, using a new Kryo instance on each call.
 */
package com.dormelor.courier.utility;

import com.esotericsoftware.kryo.Kryo;

/**
 * 深度Copy帮助类
 */
public class CopyUtility {

    public static <T> T deepCopy(T object) {
        Kryo kryo = new Kryo();
        return kryo.copy(object);
    }
}
