/*
 * Covers registration. One test reaches the register screen from the sign-in menu, fetches a code,
 * reads the code the server issued, opens the agreement page, ticks the box and registers. It then
 * expects to be signed in with the new phone, with the profile screen started over home. The other
 * test presses register repeatedly and checks each refusal toast in order: agreement unticked,
 * then a wrong code, then an existing account. fetchCode, tick and expectTip reset or check state,
 * so each toast is matched to the click that caused it.
 */
package com.dormelor.courier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.dormelor.courier.activity.AgreementActivity;
import com.dormelor.courier.activity.ImproveUserBaseInfoActivity;
import com.dormelor.courier.activity.MainActivity;
import com.dormelor.courier.activity.RegisterActivity;
import com.dormelor.courier.activity.SignInActivity;
import com.dormelor.courier.manager.user.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends AppHarness {

    /**
     * A phone not yet registered on the server, unlike PHONE, which the refusal test uses as an
     * existing account.
     */
    private static final String NEW_PHONE = "13900000123";

    @Test
    public void registersWithCodeAndAgreementThenOnToProfile() {
        SignInActivity signIn = launch(SignInActivity.class);
        shadowOf(signIn).clickMenuItem(R.id.menu_register);
        RegisterActivity register = follow(RegisterActivity.class);
        type(register, R.id.edit_text_account, NEW_PHONE);
        fetchCode(register);
        // The code typed in is the last one the server issued for this phone.
        type(register, R.id.edit_text_verification_code, server.lastCode(NEW_PHONE));
        type(register, R.id.edit_text_password, "654321");

        click(register, R.id.text_agreement);
        AgreementActivity agreement = follow(AgreementActivity.class);
        WebView page = (WebView) agreement.findViewById(R.id.web_view);
        // The agreement screen must load the server's agreement page.
        assertEquals(serverUrl() + "/pages/agreement", shadowOf(page).getLastLoadedUrl());

        tick(register);
        click(register, R.id.button_register);
        // Registering signs in and closes the register screen, so the wait covers both.
        waitUntil("signed in", () -> UserManager.getInstance().isUserSignIn() && register.isFinishing());
        assertEquals(NEW_PHONE, UserManager.getInstance().getUserPhone());
        // Home, with the profile screen opened over it (the last started comes first).
        follow(ImproveUserBaseInfoActivity.class);
        nextStarted(MainActivity.class);
    }

    @Test
    public void refusedRegistrationsSayWhy() {
        Application app = RuntimeEnvironment.getApplication();
        RegisterActivity register = launch(RegisterActivity.class);
        type(register, R.id.edit_text_account, PHONE);
        type(register, R.id.edit_text_verification_code, "000000");
        type(register, R.id.edit_text_password, "654321");
        // The agreement check comes first, even though the code typed is also wrong.
        expectTip(register, app.getString(R.string.register_error_agreement_check));

        tick(register);
        // Once the box is ticked, the fixed code is refused next.
        expectTip(register, "验证码错误或已过期");

        fetchCode(register);
        type(register, R.id.edit_text_verification_code, server.lastCode(PHONE));
        // With a valid code the server still refuses, because the phone already has an account.
        expectTip(register, app.getString(R.string.register_error_account_has_exist));
        assertFalse(UserManager.getInstance().isUserSignIn());
        assertFalse(register.isFinishing());
    }

    private static void fetchCode(RegisterActivity register) {
        // Old toasts are cleared so that the wait below only matches the toast this click
        // produces.
        ShadowToast.reset();
        click(register, R.id.fetch_verication_code);
        waitUntil("code sent", () -> "验证码请求成功，注意查收~".equals(ShadowToast.getTextOfLatestToast()));
        // After a code has been sent, the fetch button stays disabled.
        assertFalse(register.findViewById(R.id.fetch_verication_code).isEnabled());
    }

    /** Ticks the agreement box (no click listener, so not through click()). */
    private static void tick(RegisterActivity register) {
        CheckBox box = (CheckBox) register.findViewById(R.id.agreement_check);
        // performClick toggles the box, and the assertion confirms that it is now checked.
        box.performClick();
        assertTrue(box.isChecked());
    }

    private static void expectTip(RegisterActivity register, String tip) {
        // Resetting first keeps an identical earlier tip from satisfying the wait.
        ShadowToast.reset();
        click(register, R.id.button_register);
        waitUntil(tip, () -> tip.equals(ShadowToast.getTextOfLatestToast()));
    }
}
