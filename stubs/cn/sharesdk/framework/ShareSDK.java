// Stand-in for the ShareSDK sharing SDK: start-up call; sharing goes through Android's share chooser, so nothing to set up.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    public static void initSDK(Context context) {
    }
}
