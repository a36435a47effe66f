// Stand-in for the Umeng update SDK: the update check, which always answers "no update" on the main thread.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {

    private static boolean sIsUpdateAutoPopup = true;
    private static UmengUpdateListener sUpdateListener;

    public static void setUpdateAutoPopup(boolean isUpdateAutoPopup) {
        sIsUpdateAutoPopup = isUpdateAutoPopup;
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
        sUpdateListener = listener;
    }

    /**
     * Checks now and tells the listener: always UpdateStatus.No.
     */
    public static void forceUpdate(Context context) {
        final UmengUpdateListener listener = sUpdateListener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onUpdateReturned(UpdateStatus.No, new UpdateResponse());
                }
            }
        });
    }

    /**
     * Never reached: the stand-in never reports an update, so there is nothing to offer.
     */
    public static void showUpdateDialog(Context context, UpdateResponse updateInfo) {
    }
}
