/*
 * Sends debug and error logs to android.util.Log under the tag courier, unless a tag is given.
 */
package com.dormelor.courier.log;

import android.util.Log;

/**
 * Thin wrapper of android.util.Log with a default tag.
 */
public class ZLog {

    private static final String TAG = "courier";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        // String.valueOf turns a null message into "null" before it reaches Log.
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
