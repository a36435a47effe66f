package com.dormelor.courier;

import static com.dormelor.courier.GrabOrderTest.grabList;
import static com.dormelor.courier.GrabOrderTest.grabTab;
import static com.dormelor.courier.GrabOrderTest.row;
import static com.dormelor.courier.GrabOrderTest.setPosition;
import static com.dormelor.courier.GrabOrderTest.shownOrders;
import static com.dormelor.courier.GrabOrderTest.text;
import static com.dormelor.courier.GrabOrderTest.waitTip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import com.dormelor.courier.activity.MainActivity;
import com.dormelor.courier.widget.view.FrameGrabOrderView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The nearby list waits for a position, then pages (20 a page), pulled to refresh. */
@RunWith(RobolectricTestRunner.class)
public class GrabListPagingTest extends AppHarness {

    @Test
    public void waitsForPositionThenPagesAndRefreshes() throws Exception {
        restartWithMoreOrders(15);
        MainActivity home = signIn();
        FrameGrabOrderView tab = grabTab(home);
        ListView list = grabList(home);
        SwipeRefreshLayout swipe = tab.findViewById(R.id.swipe_refresh_layout);
        waitTip(home.getString(R.string.frame_grab_order_no_gps_tip));

        // Pulled without a fix: the tip again, and the spinner stops.
        ShadowToast.reset();
        swipe.setRefreshing(true);
        tab.onRefresh();
        waitTip(home.getString(R.string.frame_grab_order_no_gps_tip));
        assertFalse(swipe.isRefreshing());
        assertEquals(0, shownOrders(list).size());

        // With a fix: the first page, 20 nearest orders.
        setPosition(GrabOrderTest.LAT, GrabOrderTest.LON);
        swipe.setRefreshing(true);
        tab.onRefresh();
        waitUntil("first page", () -> shownOrders(list).size() == 20);
        assertFalse(swipe.isRefreshing());
        assertEquals("O1001", shownOrders(list).get(0));

        // Scrolled to the end: the last order is added, and the footer says there are no more; a
        // page lost to the network is asked for again.
        loadMoreAfterALostPage(list, 21);
        assertEquals(home.getString(R.string.load_more_list_footer_finished_text), text(row(list, list.getAdapter().getCount() - 1), R.id.footer_text));

        // Taken elsewhere, then pulled: the list is fetched anew from the first page.
        call("POST", "waybills", "{\"order_id\":\"O1001\"}");
        swipe.setRefreshing(true);
        tab.onRefresh();
        waitUntil("refreshed", () -> !shownOrders(list).contains("O1001"));
        assertEquals(20, shownOrders(list).size());
        assertEquals("O1002", shownOrders(list).get(0));
    }
}
