/*
 * Sign-in tests: a good sign-in fills the user manager with the phone and the fetched profile,
 * refused inputs each raise their own tip while the screen stays open, and a reply that is empty
 * or never comes ends the attempt with a tip and a closed progress dialog.
 */
package com.dormelor.courier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dormelor.courier.activity.MainActivity;
import com.dormelor.courier.activity.SignInActivity;
import com.dormelor.courier.manager.user.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignInTest extends AppHarness {

    @Test
    public void signsInAndFetchesProfile() {
        MainActivity home = signIn();
        assertTrue(UserManager.getInstance().isUserSignIn());
        assertEquals(PHONE, UserManager.getInstance().getUserPhone());
        // The profile fetched after sign-in: the seeded courier's name.
        assertEquals("张伟", UserManager.getInstance().getUserName());
        assertTrue(home != null);
    }

    @Test
    public void refusedSignInsSayWhyAndStay() {
        Application app = RuntimeEnvironment.getApplication();
        // Each row is account, password and the exact tip expected: empty account, empty password,
        // wrong password, then an unregistered number.
        String[][] cases = {
                {"", PASSWORD, app.getString(R.string.sign_in_error_account)},
                {PHONE, "", app.getString(R.string.sign_in_error_password)},
                {PHONE, "000000", "密码错误"},
                {"13999999999", PASSWORD, app.getString(R.string.sign_in_error_account_no_exist)},
        };
        // One screen serves every row, so passing the last one also shows the form stays usable
        // after each refusal.
        SignInActivity signIn = launch(SignInActivity.class);
        for (String[] c : cases) {
            // Cleared each round so the previous row's tip cannot satisfy the next expectation.
            ShadowToast.reset();
            type(signIn, R.id.edit_text_account, c[0]);
            type(signIn, R.id.edit_text_password, c[1]);
            click(signIn, R.id.button_sign_in);
            waitUntil(c[2], () -> c[2].equals(ShadowToast.getTextOfLatestToast()));
        }
        // Gives any late reply time to arrive before checking that nothing signed in.
        settle(200);
        assertFalse(UserManager.getInstance().isUserSignIn());
        assertFalse(signIn.isFinishing());
    }

    @Test
    public void unreadableAndStalledRepliesEndTheAttempt() throws Exception {
        SignInActivity signIn = launch(SignInActivity.class);
        type(signIn, R.id.edit_text_account, PHONE);
        type(signIn, R.id.edit_text_password, PASSWORD);
        // A success with an empty body is no sign-in: a tip, and the screen stays usable.
        try (RawServer server = new RawServer(RawServer.ok(""))) {
            click(signIn, R.id.button_sign_in);
            waitUntil("unreadable reply", () -> "请检查网络是否正常".equals(ShadowToast.getTextOfLatestToast()));
        }
        // The latest dialog is the attempt's progress dialog; it must be closed, not left over the
        // screen.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // A server that takes the request and never answers: the attempt ends after 30 s.
        try (RawServer server = new RawServer(null)) {
            click(signIn, R.id.button_sign_in);
            // 31000 ms is one second past the 30 s limit, enough for the timeout to fire.
            settle(31000);
            assertEquals(signIn.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
        assertFalse(UserManager.getInstance().isUserSignIn());
    }
}
