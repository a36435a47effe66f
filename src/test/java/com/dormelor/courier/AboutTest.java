/*
 * Robolectric test of the About screen. It fakes a GPS fix, signs in, waits for the location and
 * push id to reach the app's managers, and opens About from the user center tab. It then checks
 * the shown coordinates, the hidden push id revealed by a double tap, and the long-press copy to
 * the clipboard.
 */
package com.dormelor.courier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dormelor.courier.activity.AboutActivity;
import com.dormelor.courier.activity.MainActivity;
import com.dormelor.courier.manager.local.LocalDataHelper;
import com.dormelor.courier.manager.location.GpsInfoManager;
import com.dormelor.courier.manager.user.UserManager;
import com.igexin.sdk.PushManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AboutTest extends AppHarness {

    @Test
    public void showsPositionAndPushIdOnDoubleTapAndCopiesIt() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // A fix stamped with the current time, served as the GPS provider's last known location.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        MainActivity home = signIn();
        // The About screen is opened only after both values are in place.
        waitUntil("a fix", () -> GpsInfoManager.getInstance().getLatitude() != null);
        waitUntil("push id uploaded",
                () -> null != LocalDataHelper.getPushToken(UserManager.getInstance().getUserID()));
        click(home, R.id.text_tab_user_center);
        click(home, R.id.about_view);
        AboutActivity about = follow(AboutActivity.class);

        TextView location = (TextView) about.findViewById(R.id.text_location);
        // The coordinates appear with six decimals, so 121.47 shows as 121.470000 and 31.23 as
        // 31.230000. The first assertion carries the text as its failure message.
        assertTrue(location.getText().toString(), location.getText().toString().contains("121.470000"));
        assertTrue(location.getText().toString().contains("31.230000"));

        TextView pushId = (TextView) about.findViewById(R.id.tv_push_token);
        assertEquals(View.GONE, pushId.getVisibility());
        View root = about.findViewById(R.id.ln_aboutactivity);
        long t = SystemClock.uptimeMillis();
        // Down, up and down on the root layout, with the two downs 150 ms apart. The push id is
        // checked right after the second down, with no closing up event.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 150, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(View.VISIBLE, pushId.getVisibility());
        // Uploaded after sign-in, so the id the push client holds is shown.
        assertEquals("PUSH_ID=" + PushManager.getInstance().getClientid(app), pushId.getText().toString());

        // A long press on the push id must copy the location text and the push id text, joined by
        // a newline, as the clip's first item, and must show a toast.
        assertTrue(pushId.performLongClick());
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(location.getText() + "\n" + pushId.getText(),
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功！", ShadowToast.getTextOfLatestToast());
    }
}
