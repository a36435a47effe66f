/*
 * Tests the sign-for screen for O1002, under a tall-screen qualifier. openSignFor moves a grabbed
 * waybill through arrival and pickup with OrderHarness.step. It then opens the my orders tab, taps
 * the row's receive-package button and follows to the sign screen. One test signs for cash and
 * checks the waybill status and balance on the server. The other walks the local input checks, a
 * code the server rejects, and a refusal that needs a written reason.
 */
package com.dormelor.courier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Spinner;

import com.dormelor.courier.activity.MainActivity;
import com.dormelor.courier.activity.OrderSignForActivity;
import com.dormelor.courier.enumeration.WaybillState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Sign for or refuse a delivery. O1002 asks for sign code 5678 and 168.00 from the customer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class OrderSignForTest extends OrderHarness {

    /** O1002 grabbed and picked up; its sign screen opened from the list's sign button. */
    static OrderSignForActivity openSignFor(MainActivity home, String waybill) {
        // Arrival then pickup puts the row in the state whose receive-package button is clicked
        // below.
        step(waybill, WaybillState.HAS_ARRIVE_SHOP);
        step(waybill, WaybillState.HAS_GET_PACKAGE);
        View root = openShipping(home, "O1002");
        // performClick returns true only when a click listener is set, so the assert also proves
        // the button is live.
        assertTrue(row(root, "O1002").findViewById(R.id.order_state_btn_with_receive_package).performClick());
        return follow(OrderSignForActivity.class);
    }

    @Test
    public void signsForCash() throws Exception {
        MainActivity home = signIn();
        String waybill = grab("O1002");
        OrderSignForActivity sign = openSignFor(home, waybill);
        type(sign, R.id.edit_code, "5678");
        click(sign, R.id.btn_sign_for);
        waitUntil("signed", sign::isFinishing);
        // Status 4 is the signed state the server records.
        assertTrue(call("GET", "waybills/" + waybill, null).contains("\"status\":4"));
        // Commission 12.00 and the 150.00 paid to the shop come in; the 168.00 collected goes out.
        assertEquals("{\"balance\":\"952.50\"}", call("GET", "couriers/10001/profile/bill", null));
    }

    @Test
    public void signCodeAndRefusalRules() throws Exception {
        MainActivity home = signIn();
        String waybill = grab("O1002");
        OrderSignForActivity sign = openSignFor(home, waybill);
        click(sign, R.id.btn_sign_for);
        // An empty code is rejected locally, so the toast is there at once. The wrong code below
        // needs the server's reply and is awaited.
        assertEquals("请填写签收码", toast());
        type(sign, R.id.edit_code, "0000");
        click(sign, R.id.btn_sign_for);
        waitUntil("wrong code", () -> "签收码错误！".equals(ShadowToast.getTextOfLatestToast()));

        // Refusal for "other" reasons needs a description; it books no money.
        check(sign, R.id.radio_btn_sign_for_fail);
        // Choosing refusal disables the cash payment option.
        assertFalse(sign.findViewById(R.id.radio_btn_guest_pay_cash).isEnabled());
        ((Spinner) sign.findViewById(R.id.spinner_guest_reject_type)).setSelection(4);
        // settle lets the spinner's selection listener run before the next choice depends on it.
        settle(100);
        ((Spinner) sign.findViewById(R.id.spinner_guest_reject_reason)).setSelection(1);
        settle(100);
        // The reason spinner's choice reveals the free-text rejection reason view.
        assertEquals(View.VISIBLE, sign.findViewById(R.id.rejection_reason_view).getVisibility());
        // A correct code makes the missing description the only thing the next press can be
        // refused for.
        type(sign, R.id.edit_code, "5678");
        click(sign, R.id.btn_sign_for);
        assertEquals("请填写拒收理由", toast());
        type(sign, R.id.edit_rejection_reason, "顾客改期");
        click(sign, R.id.btn_sign_for);
        waitUntil("refused", sign::isFinishing);
        assertTrue(call("GET", "waybills/" + waybill, null).contains("\"status\":5"));
        // Signing in the other test left 952.50, a net −6.00 (12.00 + 150.00 − 168.00). Here the
        // balance stays 958.50, six more, since a refusal books nothing.
        assertEquals("{\"balance\":\"958.50\"}", call("GET", "couriers/10001/profile/bill", null));
    }
}
