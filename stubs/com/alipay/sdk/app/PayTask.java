// Stand-in for the Alipay payment SDK: takes no payment; every order ends as cancelled by the user (6001).
package com.alipay.sdk.app;

import android.app.Activity;
import android.os.Looper;

public class PayTask {

    private final Activity mActivity;

    public PayTask(Activity activity) {
        mActivity = activity;
    }

    /**
     * Blocking call: must run off the main thread.
     *
     * @param orderInfo the signed order string from the server
     * @return the result string, always "cancelled by the user"
     */
    public String pay(String orderInfo) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("PayTask.pay must not be called on the main thread");
        }
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
