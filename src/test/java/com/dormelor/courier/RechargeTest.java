/*
 * Tests the recharge screen. A valid amount leads to a confirmation dialog whose positive button
 * starts the payment, while a missing or malformed amount is caught by a toast before any dialog
 * appears. confirm() checks the dialog text and presses its positive button.
 */
package com.dormelor.courier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.dormelor.courier.activity.RechargeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Recharging asks the server for a deposit and pays it; the billing stand-in leaves it unpaid. */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest extends AppHarness {

    @Test
    public void unpaidRechargeShowsFailureAndLeavesTheBalance() throws Exception {
        signIn();
        RechargeActivity recharge = launch(RechargeActivity.class);
        type(recharge, R.id.edit_recharge_count, "50");
        click(recharge, R.id.btn_ok);
        // The typed 50 comes back in the dialog with one decimal place, as 50.0.
        confirm("充值金额为50.0元，无误请按确认");

        waitUntil("payment result", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure the recharge screen stays open rather than finishing.
        assertFalse(recharge.isFinishing());
        // The bill endpoint still reports the original balance, so nothing was credited.
        assertEquals("{\"balance\":\"958.50\"}", call("GET", "couriers/10001/profile/bill", null));
    }

    @Test
    public void amountIsRequiredAndACourierWithoutProfileIsRefused() {
        // A second account, which the server has no courier profile for.
        signIn("13800000001", PASSWORD);
        RechargeActivity recharge = launch(RechargeActivity.class);
        // The latest dialog is kept so that the later assertSame checks can prove no new dialog
        // was opened.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        click(recharge, R.id.btn_ok);
        assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
        // A lone decimal point is no amount either.
        type(recharge, R.id.edit_recharge_count, ".");
        click(recharge, R.id.btn_ok);
        assertEquals("请输入正确格式的金额", ShadowToast.getTextOfLatestToast());
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());

        // The server finds no courier profile (3002).
        type(recharge, R.id.edit_recharge_count, "20");
        click(recharge, R.id.btn_ok);
        confirm("充值金额为20.0元，无误请按确认");
        waitUntil("refusal", () -> "没有找到骑手信息".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Fails the test if the latest dialog's message differs, and otherwise confirms it.
     */
    private static void confirm(String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
