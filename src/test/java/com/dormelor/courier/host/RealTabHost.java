package com.dormelor.courier.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host setting: Robolectric's own TabHost shadow looks the tab widget up in the activity rather
 * than inside the TabHost, so a TabHost set up before it is attached finds none. These empty
 * shadows (named in robolectric.properties) let Android's real TabHost code run, as on a device.
 */
public class RealTabHost {
    @Implements(TabHost.class)
    public static class Host extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
