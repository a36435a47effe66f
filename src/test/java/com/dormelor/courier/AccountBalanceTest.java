/*
 * Checks that the balance screen shows a value fetched again from the server, not the one the me
 * tab already showed. It also checks that its buttons, balance row and menu item each start their
 * money screen.
 */
package com.dormelor.courier;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.dormelor.courier.activity.AccountBalanceActivity;
import com.dormelor.courier.activity.DealDetailActivity;
import com.dormelor.courier.activity.MainActivity;
import com.dormelor.courier.activity.RechargeActivity;
import com.dormelor.courier.activity.WithdrawsCashActivity;
import com.dormelor.courier.manager.user.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The account balance screen shows the server's balance and leads to its money screens. */
@RunWith(RobolectricTestRunner.class)
public class AccountBalanceTest extends AppHarness {

    @Test
    public void showsTheServersBalanceAndOpensTheMoneyScreens() throws Exception {
        MainActivity home = signIn();
        click(home, R.id.text_tab_user_center);
        waitUntil("balance on the me tab", () -> "958.5元".equals(text(home, R.id.text_balance)));

        // The balance changes on the server after the me tab showed it.
        call("POST", "pay/ali/withdrawals", "{\"amount\":\"100\",\"alipay_id\":\"zw@example.com\",\"alipay_name\":\"张伟\"}");

        click(home, R.id.view_account_balance);
        // 958.5 less the 100 withdrawn is 858.5. Seeing it both here and in UserManager shows the
        // screen fetched the new balance and stored it.
        AccountBalanceActivity balance = follow(AccountBalanceActivity.class);
        waitUntil("fresh balance", () -> "858.5元".equals(text(balance, R.id.text_money)));
        assertEquals(858.5f, UserManager.getInstance().getUserBalance(), 0.001f);

        // Each click is followed by a check on the next activity started, in order: recharge,
        // withdrawal, then deal details from both the balance row and the menu.
        click(balance, R.id.btn_recharge);
        nextStarted(RechargeActivity.class);
        click(balance, R.id.btn_withdraws_cash);
        nextStarted(WithdrawsCashActivity.class);
        click(balance, R.id.view_account_balance);
        nextStarted(DealDetailActivity.class);
        shadowOf(balance).clickMenuItem(R.id.deal_detail);
        nextStarted(DealDetailActivity.class);
    }

    /**
     * Text of the TextView with the given id, as a String for equals checks.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
