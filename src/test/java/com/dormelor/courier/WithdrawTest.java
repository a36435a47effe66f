/*
 * Withdrawal tests drive the cash screen through helpers: withdraw fills account, name and amount
 * and presses OK, confirm accepts the confirmation and returns its text, and refusal waits for the
 * dialog that replaces it. The server's balance is then read back through the harness, so each
 * case checks what was actually deducted.
 */
package com.dormelor.courier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.dormelor.courier.activity.WithdrawsCashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Withdrawing cash to an Alipay account, and the server's refusals the screen explains. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawTest extends AppHarness {

    @Test
    public void withdrawalLowersTheBalanceAndPrefillsTheNextOne() throws Exception {
        signIn();
        WithdrawsCashActivity withdraw = launch(WithdrawsCashActivity.class);
        withdraw(withdraw, "zw@example.com", "张伟", "100");
        // The confirmation repeats account and amount before anything is sent.
        assertEquals("确认向支付宝账号(zw@example.com)提现100元吗？", confirm());
        waitUntil("submitted", () -> "提现操作已提交".equals(ShadowToast.getTextOfLatestToast()));
        settle(1200);
        assertTrue(withdraw.isFinishing());
        // The 958.50 balance shown on the me tab, less the 100 withdrawn, gives 858.50.
        assertEquals("{\"balance\":\"858.50\"}", call("GET", "couriers/10001/profile/bill", null));

        WithdrawsCashActivity next = launch(WithdrawsCashActivity.class);
        // A fresh screen comes up prefilled with the account and name from the successful
        // withdrawal.
        assertEquals("zw@example.com", field(next, R.id.edit_alipay_account));
        assertEquals("张伟", field(next, R.id.edit_alipay_nickname));
    }

    @Test
    public void refusalsPastTheBalanceAndTooOftenAreExplained() throws Exception {
        signIn();
        WithdrawsCashActivity withdraw = launch(WithdrawsCashActivity.class);
        withdraw(withdraw, "zw@example.com", "张伟", "abc");
        // A non-numeric amount is refused on the screen with a tip, before any confirmation.
        assertEquals("请输入正确格式的金额", ShadowToast.getTextOfLatestToast());

        withdraw(withdraw, "zw@example.com", "张伟", "2000");
        confirm();
        // 2000 exceeds the 958.50 balance.
        assertEquals("提现金额超过了可提现余额", refusal());

        withdraw(withdraw, "zw@example.com", "张伟", "100");
        confirm();
        waitUntil("submitted", () -> "提现操作已提交".equals(ShadowToast.getTextOfLatestToast()));
        WithdrawsCashActivity again = launch(WithdrawsCashActivity.class);
        withdraw(again, "zw@example.com", "张伟", "100");
        confirm();
        // The first 100 went through and an immediate second one is refused; the unchanged 858.50
        // shows only one deduction.
        assertEquals("提现次数已达上限，请明天再试", refusal());
        assertEquals("{\"balance\":\"858.50\"}", call("GET", "couriers/10001/profile/bill", null));
    }

    @Test
    public void balanceBelowTheMinimumIsRefused() throws Exception {
        signIn("13800000001", PASSWORD);
        call("POST", "couriers/10002/profile", "{\"name\":\"李四\"}");  // a new profile: balance 0
        WithdrawsCashActivity withdraw = launch(WithdrawsCashActivity.class);
        // Withdrawing 5 from that zero balance hits the minimum-balance refusal, and the screen
        // stays open for another try.
        withdraw(withdraw, "ls@example.com", "李四", "5");
        confirm();
        assertEquals("账户余额不足，不能提现", refusal());
        assertFalse(withdraw.isFinishing());
    }

    private static void withdraw(WithdrawsCashActivity screen, String account, String name, String amount) {
        type(screen, R.id.edit_alipay_account, account);
        type(screen, R.id.edit_alipay_nickname, name);
        type(screen, R.id.edit_money, amount);
        click(screen, R.id.btn_ok);
    }

    private static String field(WithdrawsCashActivity screen, int id) {
        return ((EditText) screen.findViewById(id)).getText().toString();
    }

    /** Presses OK on the confirmation and returns its text. */
    private static String confirm() {
        // Reads the latest alert dialog, so it must run right after the confirmation appears; the
        // text is taken before the click closes it.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(dialog).getMessage().toString();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return message;
    }

    /** The server's refusal, as the dialog the screen then shows. */
    private static String refusal() {
        AlertDialog confirmation = ShadowAlertDialog.getLatestAlertDialog();
        // The confirmation is remembered so it cannot count as the refusal; ProgressDialog is
        // excluded because it is also an AlertDialog and the loading dialog would otherwise match.
        waitUntil("refusal dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != confirmation
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }
}
