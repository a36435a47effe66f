/*
 * Exercises my order detail screen. Its bottom button names and performs the waybill's next step
 * (at shop, pick up, sign) and the screen closes after each step. The delay menu files a retention
 * with a chosen reason, the timeline menu opens the state screen for the order, and the
 * change-price link opens the change screen after pickup. The cancel menu works until the server
 * refuses the fourth cancel of the day. After each step the detail is reopened from the shipping
 * list, because the previous screen has closed.
 */
package com.dormelor.courier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.dormelor.courier.activity.ChangePriceActivity;
import com.dormelor.courier.activity.MainActivity;
import com.dormelor.courier.activity.MyOrderDetailActivity;
import com.dormelor.courier.activity.OrderStateActivity;
import com.dormelor.courier.data.ChangePriceData;
import com.dormelor.courier.enumeration.WaybillState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** My order detail (next state, delay, timeline, change-price link, cancel). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class MyOrderDetailTest extends OrderHarness {

    static MyOrderDetailActivity open(View root, String orderID) {
        tapRow(root, orderID);
        // follow picks up the detail screen that the row tap started.
        return follow(MyOrderDetailActivity.class);
    }

    static String button(MyOrderDetailActivity detail) {
        return ((Button) detail.findViewById(R.id.btn_grab_right_now)).getText().toString();
    }

    @Test
    public void stepsDelaysAndLinks() throws Exception {
        MainActivity home = signIn();
        String waybill = grab("O1004");
        View root = openShipping(home, "O1004");
        MyOrderDetailActivity detail = open(root, "O1004");
        // A freshly grabbed waybill offers 到店 (at shop) as its next step.
        assertEquals("到店", button(detail));

        // Delay (retention): pick a reason and "go on", then confirm.
        shadowOf(detail).clickMenuItem(R.id.menu_delay_order);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ListView reasons = (ListView) dialog.findViewById(R.id.lv_delay_reason_list);
        // The reasons arrive asynchronously, so the first one is picked once the list has rows.
        waitUntil("reasons", () -> reasons.getChildCount() > 0);
        reasons.performItemClick(reasons.getChildAt(0), 0, 0);
        dialog.findViewById(R.id.radio_btn_continu).performClick();
        dialog.findViewById(R.id.btn_sure_delay).performClick();
        // The dialog closes once the delay is accepted, and the success toast follows.
        waitUntil("delayed", () -> !dialog.isShowing());
        assertEquals("滞留成功！", toast());

        // The bottom button moves the waybill on and returns home.
        click(detail, R.id.btn_grab_right_now);
        waitUntil("at shop", () -> detail.isFinishing());
        // Status 2 on the server is the at-shop state, matching the shipping list's step.
        assertTrue(call("GET", "waybills/" + waybill, null).contains("\"status\":2"));

        // The previous detail has closed, so it is opened again from the list to see the new
        // state.
        MyOrderDetailActivity atShop = open(root, "O1004");
        assertEquals("取件", button(atShop));
        shadowOf(atShop).clickMenuItem(R.id.menu_waybill_state_timeline);
        // The timeline screen gets the order id, not the waybill id, as its extra.
        assertEquals("O1004", nextStarted(OrderStateActivity.class).getStringExtra(OrderStateActivity.KEY_PARAM_ORDER_ID));
        click(atShop, R.id.btn_grab_right_now);
        waitUntil("picked up", () -> atShop.isFinishing());

        // After pickup the change-price link opens the change screen (no earlier difference: 3001).
        MyOrderDetailActivity pickedUp = open(root, "O1004");
        assertEquals("签收", button(pickedUp));
        click(pickedUp, R.id.text_change_price);
        Intent change = nextStarted(ChangePriceActivity.class);
        // The extra is read with a literal key.
        ChangePriceData data = change.getParcelableExtra("KEY_PARAM_CHANGE_PRICE");
        assertEquals("O1004", data.orderID);
        // isHasChangePriceInfo is false, so the change screen starts with no earlier difference.
        assertFalse(data.isHasChangePriceInfo);
    }

    @Test
    public void cancelUntilTheDailyLimit() throws Exception {
        MainActivity home = signIn();
        // Two cancels made straight on the server count toward the daily limit, so the app's
        // cancel below is the third.
        step(grab("O1001"), WaybillState.CANCEL);
        step(grab("O1001"), WaybillState.CANCEL);
        String waybill = grab("O1001");
        View root = openShipping(home, "O1001");
        MyOrderDetailActivity detail = open(root, "O1001");
        cancel(detail);
        waitUntil("cancelled", () -> detail.isFinishing());
        // Status 6 on the server is the cancelled state.
        assertTrue(call("GET", "waybills/" + waybill, null).contains("\"status\":6"));

        // The fourth cancel in a day is refused (4007): a dialog offers to call the service.
        grab("O1001");
        // Reopened from a fresh shipping list, because the first detail has closed.
        MyOrderDetailActivity again = open(openShipping(home, "O1001"), "O1001");
        cancel(again);
        waitUntil("refused", () -> ShadowAlertDialog.getLatestDialog() != null
                && shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString().contains("上限"));
        // A refused cancel leaves the screen open.
        assertFalse(again.isFinishing());
        assertEquals("联系客服", ((AlertDialog) ShadowAlertDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
    }

    static void cancel(MyOrderDetailActivity detail) {
        shadowOf(detail).clickMenuItem(R.id.menu_cancel_order);
        // The cancel menu shows a confirm dialog, and its positive button sends the request.
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        // Clearing recorded dialogs lets callers' getLatestDialog see only dialogs that come after
        // this confirm.
        ShadowAlertDialog.reset();
    }
}
