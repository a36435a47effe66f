package com.dormelor.courier.utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;

import com.dormelor.courier.BuildConfig;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;

/**
 * 应用相关的帮助类: phone, gallery, version and update check.
 */
public class AppUtility {

    /**
     * Opens the dialer with the number filled in; the user still taps call.
     */
    public static void callPhone(Context context, String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 本机号码, or "" when the device does not tell it (no SIM, no permission).
     */
    public static String getDevicePhoneNumber(Context context) {
        String phoneNumber = null;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                phoneNumber = telephonyManager.getLine1Number();
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return (phoneNumber == null) ? "" : phoneNumber;
    }

    public static String getVersionName() {
        return BuildConfig.VERSION_NAME;
    }

    /**
     * The picked image's URI comes back in onActivityResult as data.getData().
     */
    public static void pickImageFromGallery(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 手动检查更新. No dialog pops up by itself; listener gets the result.
     */
    public static void checkAppUpdate(Context context, UmengUpdateListener listener) {
        UmengUpdateAgent.setUpdateAutoPopup(false);
        UmengUpdateAgent.setUpdateListener(listener);
        UmengUpdateAgent.forceUpdate(context);
    }
}
