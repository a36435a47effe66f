// Stand-in for the Getui push SDK: keeps a client id and announces it to the app's push receiver (action 10002).
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {

    // The broadcast the app's push receiver listens to
    public static final String ACTION = "com.igexin.sdk.action.courier";

    private static final String PREFS_NAME = "getui_standin";
    private static final String KEY_CLIENT_ID = "clientid";
    // Values of the int extra "action"
    private static final int GET_CLIENTID = 10002;

    private static PushManager sInstance;

    public static PushManager getInstance() {
        if (sInstance == null) {
            sInstance = new PushManager();
        }
        return sInstance;
    }

    /**
     * Makes the client id on the first call (kept across runs), then sends it to the app.
     */
    public void initialize(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String clientId = prefs.getString(KEY_CLIENT_ID, null);
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_CLIENT_ID, clientId).apply();
        }
        Intent intent = new Intent(ACTION);
        intent.setPackage(context.getPackageName());
        intent.putExtra("action", GET_CLIENTID);
        intent.putExtra("clientid", clientId);
        context.sendBroadcast(intent);
    }

    /**
     * @return the client id, or null before the first initialize()
     */
    public String getClientid(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_CLIENT_ID, null);
    }
}
