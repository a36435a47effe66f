/*
 * Drives the forgotten-password screen against the test server. One test carries the account typed
 * on sign-in over to the reset screen, fetches a code, resets the password and then signs in with
 * the new one. The other walks the refusal tips in order: mismatched passwords, then an unissued
 * code, then a real code for a number with no account. Both tests press OK and wait for a toast
 * text, and they clear the recorded toasts first so that an earlier toast cannot satisfy the wait.
 */
package com.dormelor.courier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.EditText;

import com.dormelor.courier.activity.ForgetPwdActivity;
import com.dormelor.courier.activity.SignInActivity;
import com.dormelor.courier.manager.user.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ForgetPwdTest extends AppHarness {

    @Test
    public void resetsPasswordWithCodeThenSignsInWithIt() {
        SignInActivity signIn = launch(SignInActivity.class);
        type(signIn, R.id.edit_text_account, PHONE);
        click(signIn, R.id.forget_password_view);
        ForgetPwdActivity reset = follow(ForgetPwdActivity.class);
        // The account typed on the sign-in screen must arrive already filled in on the reset
        // screen.
        assertEquals(PHONE, ((EditText) reset.findViewById(R.id.edit_text_account)).getText().toString());

        fetchCode(reset);
        // The code is the one the server last issued for this phone, read back from the server.
        type(reset, R.id.edit_text_verification_code, server.lastCode(PHONE));
        type(reset, R.id.edit_text_password, "new-secret");
        type(reset, R.id.edit_text_confirm_password, "new-secret");
        expectTip(reset, "密码重置成功");
        // isFinishing is only checked after 1200 ms, so the screen is given that long to close
        // after the success tip.
        settle(1200);
        assertTrue(reset.isFinishing());

        signIn(PHONE, "new-secret");
        assertTrue(UserManager.getInstance().isUserSignIn());
    }

    @Test
    public void refusedResetsSayWhy() {
        Application app = RuntimeEnvironment.getApplication();
        String unknown = "13911112222";
        ForgetPwdActivity reset = launch(ForgetPwdActivity.class);
        type(reset, R.id.edit_text_account, unknown);
        type(reset, R.id.edit_text_verification_code, "000000");
        type(reset, R.id.edit_text_password, "new-secret");
        type(reset, R.id.edit_text_confirm_password, "other");
        // Passwords are compared first, so the mismatch tip wins even though the code is made up.
        expectTip(reset, app.getString(R.string.update_password_activity_error_new_pwd_no_equal_confirm));

        type(reset, R.id.edit_text_confirm_password, "new-secret");
        // With matching passwords, the made-up code is what gets refused, because no code has been
        // fetched for this number yet.
        expectTip(reset, "验证码错误或已过期");

        fetchCode(reset);
        type(reset, R.id.edit_text_verification_code, server.lastCode(unknown));
        // A valid code for a number that has no account still fails, this time on the account
        // lookup.
        expectTip(reset, "找不到手机号码关联的账号");
        settle(1200);
        // Unlike a success, a refusal leaves the screen open.
        assertFalse(reset.isFinishing());
    }

    private static void fetchCode(ForgetPwdActivity reset) {
        // Clearing recorded toasts means the wait below can only be met by the tip this click
        // causes.
        ShadowToast.reset();
        click(reset, R.id.fetch_verication_code);
        waitUntil("code sent", () -> "验证码请求成功，注意查收~".equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void expectTip(ForgetPwdActivity reset, String tip) {
        ShadowToast.reset();
        click(reset, R.id.button_ok);
        waitUntil(tip, () -> tip.equals(ShadowToast.getTextOfLatestToast()));
    }
}
