package com.dormelor.courier.manager.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dormelor.courier.activity.ImproveUserBaseInfoActivity;
import com.dormelor.courier.activity.MainActivity;
import com.dormelor.courier.activity.PayByCodeActivity;
import com.dormelor.courier.activity.SignInActivity;
import com.dormelor.courier.base.MainApplication;
import com.dormelor.courier.manager.cookie.ZCookieManager;
import com.dormelor.courier.manager.data.MyOrderDataManager;
import com.dormelor.courier.manager.location.GpsInfoManager;
import com.dormelor.courier.manager.user.UserManager;

/**
 * Keeps the home and current activities and does the navigation between home, sign-in and
 * profile screens.
 */
public class ZActivityManager {

    private static ZActivityManager mInstance;

    private MainActivity mHomeActivity;
    private Activity mCurrentActivity;

    /**
     * 当前打开的二维码收款页面, set by PayByCodeActivity itself (null when closed)
     */
    public PayByCodeActivity payByCodeActivity;

    public static ZActivityManager getInstance() {
        if (mInstance == null) {
            mInstance = new ZActivityManager();
        }
        return mInstance;
    }

    /**
     * Set by MainActivity in onCreate, and back to null in onDestroy.
     */
    public void setHomeActivity(MainActivity homeActivity) {
        mHomeActivity = homeActivity;
    }

    public MainActivity getHomeActivity() {
        return mHomeActivity;
    }

    /**
     * Set by ZActionBarActivity in onResume, and back to null when that activity is destroyed.
     */
    public void setCurrentActivity(Activity currentActivity) {
        mCurrentActivity = currentActivity;
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    public void goToHomeActivity(Activity activity) {
        goToHomeActivity(activity, false);
    }

    /**
     * @param isFromRegister true right after registration: the profile screen opens over home.
     */
    public void goToHomeActivity(Activity activity, boolean isFromRegister) {
        startHomeActivity(activity);
        if (isFromRegister) {
            goToImproveUserBaseInfoActivity(activity);
        }
        finishUnlessHome(activity);
    }

    public void goToHomeActivityFromSignIn(Activity activity) {
        goToHomeActivity(activity);
    }

    /**
     * Ends the session (user data, cookie, GPS, shipping list), then opens home and sign-in over it.
     * activity may be null; the application context is used then.
     */
    public void goToHomeActivityFromSignOut(Activity activity) {
        UserManager.getInstance().removeUserInfo();
        ZCookieManager.getInstance().removeCookie();
        GpsInfoManager.getInstance().stopLocation();
        // Emptied in place, so adapters holding the shared list see it too.
        MyOrderDataManager.getInstance().getShippingListItemDatas().clear();

        Context context = (activity != null) ? activity : MainApplication.getContext();
        startHomeActivity(context);
        goToSignInActivity(context);
        finishUnlessHome(activity);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is added when context is not an Activity.
     */
    public void goToSignInActivity(Context context) {
        Intent intent = new Intent(context, SignInActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Without a context: from the current activity, or the application context when there is none.
     */
    public void goToImproveUserBaseInfoActivity() {
        Context context = (mCurrentActivity != null) ? mCurrentActivity : MainApplication.getContext();
        goToImproveUserBaseInfoActivity(context);
    }

    public void goToImproveUserBaseInfoActivity(Context context) {
        Intent intent = new Intent(context, ImproveUserBaseInfoActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * CLEAR_TOP with SINGLE_TOP reuses the MainActivity in the task and closes the screens above it.
     */
    private void startHomeActivity(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private void finishUnlessHome(Activity activity) {
        if (activity != null && !(activity instanceof MainActivity)) {
            activity.finish();
        }
    }
}
