// Stand-in for the Alibaba OpenIM SDK: access to the one IM kit (the stand-in needs no start-up call).
package com.alibaba.mobileim;

public class YWAPI {

    private static YWIMKit sIMKit;

    public static YWIMKit getIMKitInstance() {
        if (sIMKit == null) {
            sIMKit = new YWIMKit();
        }
        return sIMKit;
    }
}
