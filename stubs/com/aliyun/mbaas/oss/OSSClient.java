// Stand-in for the Aliyun OSS storage client: the app-wide settings its start-up code makes (host and signer).
package com.aliyun.mbaas.oss;

import android.content.Context;

import com.aliyun.mbaas.oss.model.TokenGenerator;

public class OSSClient {

    private static Context sApplicationContext;
    private static String sGlobalDefaultHostId;
    private static TokenGenerator sGlobalDefaultTokenGenerator;

    public static void setApplicationContext(Context context) {
        sApplicationContext = context;
    }

    /**
     * @param hostId base URL objects are stored under (an object lives at hostId + "/" + key)
     */
    public static void setGlobalDefaultHostId(String hostId) {
        sGlobalDefaultHostId = hostId;
    }

    public static String getGlobalDefaultHostId() {
        return sGlobalDefaultHostId;
    }

    public static void setGlobalDefaultTokenGenerator(TokenGenerator tokenGenerator) {
        sGlobalDefaultTokenGenerator = tokenGenerator;
    }

    public static TokenGenerator getGlobalDefaultTokenGenerator() {
        return sGlobalDefaultTokenGenerator;
    }
}
