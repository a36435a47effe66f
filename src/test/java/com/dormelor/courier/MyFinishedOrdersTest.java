/*
 * Checks the finished and cancelled tabs of my orders. An order taken through every step shows
 * under finished, while an order cancelled on the server shows in neither list. Revisiting the
 * finished tab reloads page 1, and a finished row opens my-order detail with change price shown
 * and the grab button hidden. A second test, with a shorter screen, checks that a lost page is
 * asked for again after a full first page. Orders are moved on by direct server calls rather than
 * through the app.
 */
package com.dormelor.courier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dormelor.courier.activity.MainActivity;
import com.dormelor.courier.activity.MyOrderDetailActivity;
import com.dormelor.courier.enumeration.WaybillState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** My finished orders and the cancelled tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class MyFinishedOrdersTest extends OrderHarness {

    /**
     * Grabs the order and steps its waybill through at shop, picked up and signed, in the order a
     * delivery takes.
     */
    static void deliver(String orderID) {
        String waybill = grab(orderID);
        step(waybill, WaybillState.HAS_ARRIVE_SHOP);
        step(waybill, WaybillState.HAS_GET_PACKAGE);
        step(waybill, WaybillState.HAS_SIGN_SUCCESS);
    }

    static void tab(View root, String title) {
        // The tab is found by its title text, and its parent is the view that takes the click;
        // performClick must report that a listener ran.
        assertTrue(((View) shown(root, title).get(0).getParent()).performClick());
    }

    @Test
    public void finishedListOpensDetailAndCancelledTabIsEmpty() {
        MainActivity home = signIn();
        deliver("O1001");
        step(grab("O1003"), WaybillState.CANCEL);
        View root = openShipping(home);
        tab(root, "已完成");
        waitUntil("finished row", () -> shown(root, "O1001").size() == 1);
        assertEquals(1, shown(root, "没有更多了").size()); // one short page: paging has ended
        // O1003 was cancelled, so it is not among the finished orders.
        assertEquals(0, shown(root, "O1003").size());

        // Coming back reloads page 1 in place of the old rows.
        deliver("O1004");
        // Switching to the shipping tab and back is what makes the finished tab load again.
        tab(root, "配送中");
        tab(root, "已完成");
        waitUntil("second row", () -> shown(root, "O1004").size() == 1);
        // O1001 still appears exactly once alongside the new row.
        assertEquals(1, shown(root, "O1001").size());

        tapRow(root, "O1001");
        MyOrderDetailActivity detail = follow(MyOrderDetailActivity.class);
        assertEquals("O1001", ((TextView) detail.findViewById(R.id.text_order_id)).getText().toString());
        assertEquals(View.GONE, detail.findViewById(R.id.btn_grab_right_now).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.text_change_price).getVisibility());

        tab(root, "已取消");
        // A short settle is used rather than a wait, because the check is that nothing appears.
        settle(200);
        assertEquals(0, shown(root, "O1003").size());
        assertEquals(0, shown(root, "O1001").size());
    }

    @Test
    @Config(qualifiers = "h470dp")
    public void aPageLostToTheNetworkIsAskedForAgain() throws Exception {
        View root = openShipping(signInWithAPageAndOneDelivered());
        tab(root, "已完成");
        waitUntil("first page", () -> shown(root, "O2120").size() == 1);
        ListView list = (ListView) row(root, "O2120").getParent();
        // A full page of 20 rows, not counting the footer, means paging has not ended.
        assertEquals(20, list.getAdapter().getCount() - list.getFooterViewsCount());
        // 21 is the expected total after the next page: one more finished order.
        loadMoreAfterALostPage(list, 21);
    }
}
