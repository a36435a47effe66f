/*
 * Exercises the shipping tab of my orders. Two grabbed orders appear, with a badge count, and a
 * row's state buttons move its waybill to at shop and then picked up on the server. The search box
 * filters by code in any case, and a scan started from the home screen has its result fed back
 * there to fill the search. Further tests cover the empty list's link to grabbing, a search with
 * no match, a step refused after the server has cancelled the waybill, and a list reply in which
 * one row lacks its waybill data, served by a RawServer from an edited copy of the real reply.
 */
package com.dormelor.courier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.dormelor.courier.activity.MainActivity;
import com.dormelor.courier.activity.ScanSearchActivity;
import com.dormelor.courier.enumeration.WaybillState;
import com.dormelor.courier.widget.view.FrameMyOrderTabShippingContentView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** My shipping orders (home tab 2). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class MyShippingOrdersTest extends OrderHarness {

    @Test
    public void listStepsSearchesAndScans() throws Exception {
        MainActivity home = signIn();
        String waybill = grab("O1001");
        grab("O1002");
        View root = openShipping(home, "O1001", "O1002");
        assertEquals(1, shown(home.findViewById(R.id.count_sign_my_order), "2").size()); // the tab's badge

        // The row's state button: at the shop, then picked up.
        click(row(root, "O1001"), R.id.order_state_btn_with_reach);
        // The row's label only changes after the server accepts the step, which is then checked as
        // status 2.
        waitUntil("at shop", () -> shown(row(root, "O1001"), "已到店").size() == 1);
        assertTrue(call("GET", "waybills/" + waybill, null).contains("\"status\":2"));
        click(row(root, "O1001"), R.id.order_state_btn_with_get_package);
        waitUntil("picked up", () -> shown(row(root, "O1001"), "已取件").size() == 1);
        // Status 3 on the server is the picked-up state.
        assertTrue(call("GET", "waybills/" + waybill, null).contains("\"status\":3"));

        // Search by code (any case), then cancel.
        type(home, R.id.et_search_order, "qs1002");
        // A short settle lets the list refilter on the typed text.
        settle(100);
        assertEquals(0, shown(root, "O1001").size());
        assertEquals(1, shown(root, "O1002").size());
        click(home, R.id.tv_search_cancel);
        settle(100);
        // Cancelling the search brings back every row.
        assertEquals(1, shown(root, "O1001").size());

        // Scan search: started from the home screen (its request code), its result comes back there.
        click(home, R.id.iv_search_scan);
        // peek reads the pending request without removing it.
        ShadowActivity.IntentForResult request = shadowOf(home).peekNextStartedActivityForResult();
        assertEquals(FrameMyOrderTabShippingContentView.ORDER, request.requestCode);
        ScanSearchActivity scan = follow(ScanSearchActivity.class);
        type(scan, R.id.tv_scan_result, "QS1001A");
        click(scan, R.id.btn_scan_finish);
        assertTrue(scan.isFinishing());
        // The scan's result code and intent are handed to the home screen through its shadow, as
        // the result of that request.
        shadowOf(home).receiveResult(request.intent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        settle(100);
        // The scanned text fills the search field as typed, and the list filters on it.
        assertEquals("QS1001A", ((TextView) home.findViewById(R.id.et_search_order)).getText().toString());
        assertEquals(1, shown(root, "O1001").size());
        assertEquals(0, shown(root, "O1002").size());
    }

    @Test
    public void emptyListNoMatchAndRefusedStep() throws Exception {
        MainActivity home = signIn();
        View root = openShipping(home);
        waitUntil("placeholder", () -> shown(root, "去抢单").size() == 1);
        click(root, R.id.text_go_to_grab_view);
        // The link switches home to the grab tab, whose title is 抢单.
        assertEquals("抢单", home.getTitle().toString());

        // A search that matches nothing says so; a step the server refuses shows its reason.
        String waybill = grab("O1003");
        openShipping(home, "O1003");
        type(home, R.id.et_search_order, "nothing");
        settle(100);
        assertEquals(1, shown(root, "此条码未搜索到任何订单，请检查条码...").size());
        click(home, R.id.tv_search_cancel);
        // The waybill is cancelled on the server while the list still offers the at-shop step for
        // its row.
        step(waybill, WaybillState.CANCEL);
        settle(100);
        click(row(root, "O1003"), R.id.order_state_btn_with_reach);
        waitUntil("refused", () -> toast().contains("不能改为「已到店」"));
        // After the refusal, the row keeps its earlier label.
        assertEquals(0, shown(row(root, "O1003"), "已到店").size());
    }

    @Test
    public void aRowWithoutWaybillInfoIsStillListed() throws Exception {
        MainActivity home = signIn();
        grab("O1001");
        grab("O1002");
        JsonObject reply = JsonParser.parseString(call("GET", "couriers/10001/orders/shipping", null)).getAsJsonObject();
        // Removes the waybill object from the second item of a real reply.
        reply.getAsJsonArray("items").get(1).getAsJsonObject().remove("waybill");
        // try-with-resources closes the RawServer once the check is done; openShipping returning
        // means both rows were listed.
        try (RawServer server = new RawServer(RawServer.ok(reply.toString()))) {
            openShipping(home, "O1001", "O1002");
        }
    }

    static void click(View parent, int id) {
        // performClick returns true only when a listener handled the click.
        assertTrue(parent.findViewById(id).performClick());
    }
}
