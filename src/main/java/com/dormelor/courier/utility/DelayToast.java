/*
 * Shows a centered network-error toast after a growing delay, with at most one toast pending at a
 * time. The singleton keeps a Handler, a Runnable that shows the toast and then sets isFinishShow,
 * and the current delay. showGPSNetworkErrorToast() schedules the Runnable only when nothing is
 * pending and the app is in the foreground. refresh() cancels any pending toast and resets the
 * delay.
 */
package com.dormelor.courier.utility;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.widget.Toast;

import com.dormelor.courier.R;
import com.dormelor.courier.base.MainApplication;

import java.util.List;

/**
 * 网络错误toast
 */
public class DelayToast {

    private Handler handler;
    private Runnable runnable;

    /** 初始间隔2s,每次显示前翻倍 */
    private int mDelayTime = 2000;
    /**
     * True when no toast is waiting; it is set false when a toast is scheduled and back to true
     * once that toast has shown or refresh() runs.
     */
    private boolean isFinishShow = true;


    public int getmDelayTime() {
        return mDelayTime;
    }

    public void setmDelayTime(int mDelayTime) {
        this.mDelayTime = mDelayTime;
    }

    private DelayToast() {
        init();
    }

    private void init() {
        // Handler() binds to the looper of the thread that first calls getInstance(), and the
        // Runnable later runs on that thread.
        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                showTipForNetworkError();
                isFinishShow = true;
            }
        };
    }

    private static class Holder {
        private static DelayToast delayToast = new DelayToast();
    }

    public static DelayToast getInstance() {
        return Holder.delayToast;
    }

    /**
     * app是否在前台
     * @param context context
     * @return true, 在前台
     */
    private boolean isAppOnForeground(Context context) {
        boolean flag = false;
        ActivityManager am = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = context.getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    private void showTipForNetworkError() {
        Toast toast = Toast.makeText(MainApplication.getContext(), R.string.network_error, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }


    /**
     * 显示网络错误Toast
     */
    public void showGPSNetworkErrorToast(Context context) {
        if (isFinishShow && context != null && isAppOnForeground(context) && handler != null) {
            handler.postDelayed(runnable, getTimeDelay());
            isFinishShow = false;
        }
    }


    /**
     * 获取每次显示的延迟时间
     * @return int
     */
    private int getTimeDelay() {
        // The delay doubles before it is returned, so the first scheduled toast waits 4 s, then 8,
        // 16, 32 and 64 s; once it reaches 64000 it stops growing.
        if (mDelayTime < 64000) {
            mDelayTime *= 2;
        }

        return mDelayTime;
    }

    /**
     * 重置延迟时间
     */
    public void refresh() {
        mDelayTime = 2000;
        handler.removeCallbacksAndMessages(null);
        isFinishShow = true;
    }

}
