/*
 * Robolectric tests of account settings reached from the profile screen: changing the password,
 * moving the login to another phone number, and signing out. Each test signs in first, then drives
 * the screens with clicks, typed text and menu items, and checks toasts, activity state,
 * UserManager and the server's own data.
 */
package com.dormelor.courier;

import static com.dormelor.courier.Steps.returnTo;
import static com.dormelor.courier.Steps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.os.Looper;

import com.dormelor.courier.activity.MainActivity;
import com.dormelor.courier.activity.SignInActivity;
import com.dormelor.courier.activity.UpdateAccountActivity;
import com.dormelor.courier.activity.UpdatePasswordActivity;
import com.dormelor.courier.activity.UserDetailInfoActivity;
import com.dormelor.courier.manager.user.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Password and login phone from the profile screen's menu and phone row, and sign-out. */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest extends AppHarness {

    @Test
    public void passwordScreenChecksThenChanges() throws Exception {
        UserDetailInfoActivity detail = Steps.openDetail(signIn());
        shadowOf(detail).clickMenuItem(R.id.update_password);
        UpdatePasswordActivity pwd = follow(UpdatePasswordActivity.class);
        // An empty form first gets the missing-old-password toast.
        click(pwd, R.id.button_submit);
        assertEquals("请输入原密码", ShadowToast.getTextOfLatestToast());
        type(pwd, R.id.edit_text_old_pwd, "000000");
        type(pwd, R.id.edit_text_new_pwd, "654321");
        // The confirmation differs from the new password by one digit, which the screen rejects.
        type(pwd, R.id.edit_text_new_pwd_confirm, "654320");
        click(pwd, R.id.button_submit);
        assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());

        type(pwd, R.id.edit_text_new_pwd_confirm, "654321");
        click(pwd, R.id.button_submit);
        // With matching new passwords, the wrong old one, 000000, is refused by the server, and
        // the screen stays open for another try.
        Steps.awaitToast("原密码错误");
        assertFalse(pwd.isFinishing());

        type(pwd, R.id.edit_text_old_pwd, PASSWORD);
        click(pwd, R.id.button_submit);
        Steps.awaitToast("密码更改成功~");
        // Lets 1100 ms pass before checking that the screen is finishing.
        settle(1100);
        assertTrue(pwd.isFinishing());
        // Signs in through the server API with the new password 654321.
        call("POST", "signin", "{\"cellphone_number\":\"" + PHONE + "\",\"password\":\"654321\"}");
    }

    @Test
    public void accountPhoneNeedsAFreeNumberAndItsCode() throws Exception {
        UserDetailInfoActivity detail = Steps.openDetail(signIn());
        click(detail, R.id.phone_view);
        UpdateAccountActivity account = follow(UpdateAccountActivity.class);
        // 13800000001 is already registered, so the submit fails even with a code typed in.
        type(account, R.id.edit_text_new_account, "13800000001");
        type(account, R.id.edit_text_verification_code, "0000");
        type(account, R.id.edit_text_password, PASSWORD);
        click(account, R.id.button_submit);
        Steps.awaitToast("新手机号已被注册");

        type(account, R.id.edit_text_new_account, "13800000099");
        click(account, R.id.fetch_verication_code);
        Steps.awaitToast("验证码请求成功，注意查收~");
        // The code for the free number 13800000099 is taken from what the test server last sent to
        // it.
        type(account, R.id.edit_text_verification_code, server.lastCode("13800000099"));
        click(account, R.id.button_submit);
        Steps.awaitToast("手机号更改成功~");
        // After returning to the profile, the new number must show on screen, in UserManager and
        // in the server's profile for courier 10001.
        returnTo(detail, account);
        assertEquals("13800000099", text(detail, R.id.text_phone));
        assertEquals("13800000099", UserManager.getInstance().getUserPhone());
        assertTrue(call("GET", "couriers/10001/profile", null).contains("13800000099"));
    }

    @Test
    public void signOutEndsSessionOnSignInScreen() {
        MainActivity home = signIn();
        UserDetailInfoActivity detail = Steps.openDetail(home);
        // The name shows on home before sign-out, so blank text there later means it was cleared.
        assertEquals("张伟", text(home, R.id.text_user_name));
        shadowOf(detail).clickMenuItem(R.id.sign_out);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work that the dialog's positive button posted to the main looper before the
        // result is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(UserManager.getInstance().isUserSignIn());
        assertTrue(detail.isFinishing());
        nextStarted(SignInActivity.class);
        // Home, started before sign-in, is reused (CLEAR_TOP | SINGLE_TOP) and shows nothing of the
        // signed-out courier.
        new Instrumentation().callActivityOnNewIntent(home, nextStarted(MainActivity.class));
        // After that new intent, home must show a blank name and phone, a 0.0 balance and the
        // resting text on the work status button.
        assertEquals("", text(home, R.id.text_user_name));
        assertEquals("", text(home, R.id.text_user_phone));
        assertEquals("0.0元", text(home, R.id.text_balance));
        assertEquals(home.getString(R.string.frame_me_view_btn_resting_text), text(home, R.id.btn_work_status));
    }
}
