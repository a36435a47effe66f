/*
 * Three session cases run against the app and its test server: a cookie the server no longer knows
 * ends the sign-in, a courier without a profile is routed to the profile screen from the grab tab,
 * and a sign-in outlives a simulated process restart. Robolectric's queue of started activities is
 * shared across each test, so the two helpers consume it, one emptying it and one searching it, to
 * keep later checks from matching screens opened earlier.
 */
package com.dormelor.courier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.support.v7.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.dormelor.courier.activity.ImproveUserBaseInfoActivity;
import com.dormelor.courier.activity.MainActivity;
import com.dormelor.courier.activity.SignInActivity;
import com.dormelor.courier.manager.cookie.ZCookieManager;
import com.dormelor.courier.manager.location.GpsInfoManager;
import com.dormelor.courier.manager.user.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SessionTest extends AppHarness {

    @Test
    public void endedSessionSignsOutAndOpensSignIn() {
        MainActivity home = signIn();
        settle(300);
        // The session expires: the app's cookie now names one the server does not know (1001).
        ZCookieManager.getInstance().setCookie("sid=expired; Path=/");
        // Empties the start queue so the sign-in screen found later can only come from the
        // rejected cookie, not from the earlier sign-in flow.
        drainStarted();

        // Resetting toasts means a tip left over from signing in cannot satisfy the wait below.
        ShadowToast.reset();
        click(home, R.id.text_tab_user_center);
        // The wait watches for the "sign in again" tip, which the app shows once the server turns
        // the stale cookie away.
        waitUntil("signed out", () -> "请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserManager.getInstance().isUserSignIn());
        nextStarted(SignInActivity.class);
    }

    @Test
    public void courierWithoutProfileIsSentToCompleteIt() {
        Application app = RuntimeEnvironment.getApplication();
        // Granting fine location and seeding a last-known GPS fix lets the app read a position
        // from the shadowed location service without a real provider.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        MainActivity home = signIn("13800000001", PASSWORD);
        // The grab tab is clicked only once a latitude is held, so the nearby request is made with
        // a fix in place.
        waitUntil("a fix", () -> GpsInfoManager.getInstance().getLatitude() != null);
        drainStarted();
        // The nearby list is refused with 4004 for a courier without a profile.
        click(home, R.id.text_tab_grab_order);
        ImproveUserBaseInfoActivity profile = follow(ImproveUserBaseInfoActivity.class);
        // Back does nothing there; the home item is the way out, and it opens home.
        assertTrue((profile.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        shadowOf(profile).clickMenuItem(android.R.id.home);
        nextStarted(MainActivity.class);
    }

    @Test
    public void signInSurvivesRestart() throws Exception {
        signIn();
        settle(300);
        drainStarted();

        // Right after newProcess the manager reports signed out, so the sign-in seen after
        // onCreate and the launch must be restored by that startup path rather than left over in
        // memory.
        newProcess();
        assertFalse(UserManager.getInstance().isUserSignIn());
        RuntimeEnvironment.getApplication().onCreate();
        MainActivity home = launch(MainActivity.class);
        assertTrue(UserManager.getInstance().isUserSignIn());
        assertEquals(PHONE, UserManager.getInstance().getUserPhone());
        // hasStarted consumes the whole queue when nothing matches, so false here means home did
        // not redirect to sign-in.
        assertFalse(hasStarted(SignInActivity.class));

        // The restored session still counts on the server.
        click(home, R.id.text_tab_user_center);
        TextView name = (TextView) home.findViewById(R.id.text_user_name);
        waitUntil("profile shown", () -> "张伟".equals(name.getText().toString()));
    }

    private static void drainStarted() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // skip
        }
    }

    /**
     * Stops at the first intent whose component class matches; intents before it are consumed, and
     * on no match all of them are.
     */
    private static boolean hasStarted(Class<?> cls) {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (cls.getName().equals(intent.getComponent().getClassName())) {
                return true;
            }
        }
        return false;
    }
}
