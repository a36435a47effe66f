/*
 * Tests the settlement list reached from the me tab and its totals header. Orders are delivered
 * straight on the server by deliver, which grabs a waybill and sets statuses 2, 3 and 4. rows
 * renders every data row of the adapter into one string. The first test checks rows and totals for
 * two signed orders. The second signs in with 21 delivered orders, waits for the first page of 20
 * and hands the list to loadMoreAfterALostPage.
 */
package com.dormelor.courier;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dormelor.courier.activity.MainActivity;
import com.dormelor.courier.activity.OrderSettlementActivity;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The order settlement list (from the me tab) with its totals, for the orders the courier signed. */
@RunWith(RobolectricTestRunner.class)
public class OrderSettlementTest extends OrderHarness {

    @Test
    public void listsSignedOrdersWithTheirTotals() throws Exception {
        MainActivity home = signIn();
        deliver("O1001");  // commission 8.00
        deliver("O1003");  // commission 6.00

        click(home, R.id.text_tab_user_center);
        click(home, R.id.view_order_settlement);
        OrderSettlementActivity settlement = follow(OrderSettlementActivity.class);
        ListView list = (ListView) settlement.findViewById(R.id.list);
        // Rows arrive from the network, so the test polls rather than asserting at once.
        waitUntil("settlements", () -> rows(list).size() == 2);

        // 14.00 is the 8.00 commission of O1001 plus the 6.00 of O1003.
        assertEquals("总收入：14.00元", text(settlement.getWindow().getDecorView(), R.id.text_total_earning));
        assertEquals("订单总数：2单", text(settlement.getWindow().getDecorView(), R.id.text_order_total_count));
        // O1003, delivered later, comes first. The fee shows as "6.0元", not the server's 6.00.
        assertEquals(Arrays.asList("O1003 6.0元 (已结算) 上海市黄浦区外滩12号", "O1001 8.0元 (已结算) 上海市静安区威海路500号1201室"),
                rows(list));
    }

    @Test
    public void aPageLostToTheNetworkIsAskedForAgain() throws Exception {
        MainActivity home = signInWithAPageAndOneDelivered();
        click(home, R.id.text_tab_user_center);
        click(home, R.id.view_order_settlement);
        ListView list = (ListView) follow(OrderSettlementActivity.class).findViewById(R.id.list);
        // 20 of the 21 delivered orders fill the first page; 21 is the count expected once the
        // next page loads.
        waitUntil("first page", () -> rows(list).size() == 20);
        loadMoreAfterALostPage(list, 21);
    }

    /** Grabs the order and takes it through the shop, pickup and a cash sign-for on the server. */
    private void deliver(String orderID) throws Exception {
        // The POST replies with JSON holding waybill_id, which the status updates below address.
        String waybill = JsonParser.parseString(call("POST", "waybills", "{\"order_id\":\"" + orderID + "\"}"))
                .getAsJsonObject().get("waybill_id").getAsString();
        call("PUT", "waybills/" + waybill, "{\"status\":2}");
        call("PUT", "waybills/" + waybill, "{\"status\":3}");
        call("PUT", "waybills/" + waybill, "{\"status\":4,\"payment_channel\":101}");
    }

    /** Each row as "order fee state receiver". */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        // The adapter's count includes footer views such as a load-more row. Subtracting them
        // keeps only data rows; this relies on there being no header views.
        for (int i = 0; i < adapter.getCount() - list.getFooterViewsCount(); i++) {
            // Each row view is built fresh from the adapter, so rows not laid out on screen are
            // read too.
            View row = adapter.getView(i, null, list);
            rows.add(text(row, R.id.text_order_id) + " " + text(row, R.id.text_fee) + " "
                    + text(row, R.id.text_commission_state) + " " + text(row, R.id.text_receive_address));
        }
        return rows;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
