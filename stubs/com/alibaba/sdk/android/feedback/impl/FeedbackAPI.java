// Stand-in for the Alibaba feedback SDK: keeps the page settings and opens a plain feedback page.
package com.alibaba.sdk.android.feedback.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class FeedbackAPI {

    private static Map<String, String> sUICustomInfo = new HashMap<>();
    private static String sCustomContact;
    private static boolean sIsContactHidden;

    public static void setUICustomInfo(Map<String, String> uiCustomInfo) {
        sUICustomInfo = new HashMap<>(uiCustomInfo);
    }

    public static void setCustomContact(String contact, boolean hide) {
        sCustomContact = contact;
        sIsContactHidden = hide;
    }

    public static void openFeedbackActivity(Context context) {
        Intent intent = new Intent(context, StandInFeedbackActivity.class);
        if (!sIsContactHidden) {
            intent.putExtra(StandInFeedbackActivity.KEY_CONTACT, sCustomContact);
        }
        intent.putExtra(StandInFeedbackActivity.KEY_THEME_COLOR, sUICustomInfo.get("themeColor"));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
