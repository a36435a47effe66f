// Stand-in for the Baidu map SDK: start-up call; the stand-in map needs no engine, so it only keeps the context.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private static Context sContext;

    public static void initialize(Context context) {
        sContext = context;
    }
}
