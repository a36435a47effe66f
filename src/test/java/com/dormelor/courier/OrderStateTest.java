/*
 * Tests the order state timeline reached from a my orders row. The path runs through
 * MyOrderDetailActivity and its timeline menu item. lines reads the main text of each laid-out row
 * of the timeline list. The first test expects two order steps followed by the waybill's grab and
 * arrival steps. The second cancels one waybill and grabs O1001 again. It checks that only the
 * last shipping step expands into waybill steps, and that a refresh leaves the same list.
 */
package com.dormelor.courier;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.dormelor.courier.activity.MainActivity;
import com.dormelor.courier.activity.MyOrderDetailActivity;
import com.dormelor.courier.activity.OrderStateActivity;
import com.dormelor.courier.enumeration.WaybillState;
import com.dormelor.courier.widget.view.FrameOrderStateView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The order state timeline, opened from my order's detail. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class OrderStateTest extends OrderHarness {

    static OrderStateActivity openTimeline(MainActivity home, String orderID) {
        tapRow(openShipping(home, orderID), orderID);
        MyOrderDetailActivity detail = follow(MyOrderDetailActivity.class);
        shadowOf(detail).clickMenuItem(R.id.menu_waybill_state_timeline);
        return follow(OrderStateActivity.class);
    }

    static List<String> lines(OrderStateActivity states) {
        ListView list = (ListView) states.findViewById(R.id.list);
        List<String> out = new ArrayList<>();
        // Only rows laid out as children are read, so a list longer than the screen would come up
        // short. The class's h1200dp qualifier gives a tall screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = (TextView) list.getChildAt(i).findViewById(R.id.text_main_content);
            // Child views without a main-content text are skipped rather than failing the cast.
            if (text != null) {
                out.add(text.getText().toString());
            }
        }
        return out;
    }

    @Test
    public void showsOrderAndWaybillSteps() {
        MainActivity home = signIn();
        step(grab("O1001"), WaybillState.HAS_ARRIVE_SHOP);
        OrderStateActivity states = openTimeline(home, "O1001");
        waitUntil("steps", () -> lines(states).size() == 4);
        assertEquals(Arrays.asList("待确认", "已确认，等待配送", "已抢单", "已到店"), lines(states));
    }

    @Test
    public void onlyTheLastShippingStepTakesTheWaybillStepsAndRefreshReplaces() {
        MainActivity home = signIn();
        // The first waybill is cancelled, which lets O1001 be grabbed a second time on the next
        // line.
        step(grab("O1001"), WaybillState.CANCEL);
        step(grab("O1001"), WaybillState.HAS_ARRIVE_SHOP);
        OrderStateActivity states = openTimeline(home, "O1001");
        // The cancelled shipping shows as a bare "配送中" step, and the order returns to "已确认，等待配送".
        // Only the new waybill's grab and arrival follow.
        List<String> expected = Arrays.asList("待确认", "已确认，等待配送", "配送中", "已确认，等待配送", "已抢单", "已到店");
        waitUntil("steps", () -> lines(states).size() == expected.size());
        assertEquals(expected, lines(states));

        ((FrameOrderStateView) states.findViewById(R.id.order_state_view)).onRefresh();
        // After the refresh settles, the same six lines prove the list was replaced; appending
        // would give twelve.
        settle(1000);
        assertEquals(expected, lines(states));
    }
}
