/*
 * Robolectric tests of a waiting order's detail screen. Each test fixes the device position, signs
 * in and waits for the six nearby orders. The tests open a detail by tapping its row and grab
 * through the detail's confirm dialog. Both use GrabOrderTest's list helpers and AppHarness's
 * signIn, follow, nextStarted and call. The second test first grabs orders straight on the server
 * with call, so the app finds them already taken. It then checks that neither a detail nor the
 * home screen is started for them.
 */
package com.dormelor.courier;

import static com.dormelor.courier.GrabOrderTest.grabList;
import static com.dormelor.courier.GrabOrderTest.row;
import static com.dormelor.courier.GrabOrderTest.setPosition;
import static com.dormelor.courier.GrabOrderTest.shownOrders;
import static com.dormelor.courier.GrabOrderTest.text;
import static com.dormelor.courier.GrabOrderTest.waitTip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dormelor.courier.activity.MainActivity;
import com.dormelor.courier.activity.OrderDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** A waiting order's detail, opened from its row, and grabbing it there. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailTest extends AppHarness {

    /**
     * Waiting for all six rows matters: before the list fills, indexOf can return -1 and the click
     * would hit no row. The position is passed as both position and id, and follow returns the
     * detail screen the click started.
     */
    static OrderDetailActivity openDetail(MainActivity home, String orderID) {
        ListView list = grabList(home);
        waitUntil("nearby orders", () -> shownOrders(list).size() == 6);
        int position = shownOrders(list).indexOf(orderID);
        list.performItemClick(row(list, position), position, position);
        return follow(OrderDetailActivity.class);
    }

    static void assertNoneStarted(Class<?> cls) {
        Intent intent;
        // Drains every intent still queued on the application's shadow and fails on any aimed at
        // cls. The loop runs until null, so the queue is empty afterwards and a later nextStarted
        // sees only new starts.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            assertTrue(intent.toString(), !cls.getName().equals(intent.getComponent().getClassName()));
        }
    }

    @Test
    public void showsTheOrderAndGrabsItThenGoesHome() throws Exception {
        setPosition(GrabOrderTest.LAT, GrabOrderTest.LON);
        MainActivity home = signIn();
        OrderDetailActivity detail = openDetail(home, "O1002");
        View page = detail.getWindow().getDecorView();
        assertEquals("O1002", text(page, R.id.text_order_id));
        assertEquals("上海市黄浦区淮海中路200号", text(page, R.id.text_shipping_from));
        assertEquals("738米", text(page, R.id.text_distance_left_to_middle));
        assertEquals("3.6公里", text(page, R.id.text_distance_middle_to_right));

        // Clears earlier toasts so the tip awaited below can only come from this grab.
        ShadowToast.reset();
        click(detail, R.id.btn_grab_right_now);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitTip("抢单成功(O1002)");
        assertTrue(detail.isFinishing());
        Intent homeIntent = nextStarted(MainActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP makes Android return to the existing MainActivity, closing
        // screens above it, rather than stacking a new home.
        assertTrue((homeIntent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        View badge = home.findViewById(R.id.count_sign_my_order);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", text(badge, R.id.text_count));
        // The badge's count of 1 must agree with the server's shipping count for courier 10001.
        assertEquals("{\"shipping_count\":1}", call("GET", "couriers/10001/orders/shipping/count", null));
    }

    @Test
    public void anOrderTakenMeanwhileIsNotOpenedNorGrabbed() throws Exception {
        setPosition(GrabOrderTest.LAT, GrabOrderTest.LON);
        MainActivity home = signIn();
        ListView list = grabList(home);
        waitUntil("nearby orders", () -> shownOrders(list).size() == 6);

        // Its row tapped after another grab: the server's reason, no detail.
        call("POST", "waybills", "{\"order_id\":\"O1003\"}");
        // Position 2 is tapped as the row of O1003, which was grabbed on the server just above
        // while the list still shows it.
        ShadowToast.reset();
        list.performItemClick(row(list, 2), 2, 2);
        waitTip("订单已被抢走或已取消");
        assertNoneStarted(OrderDetailActivity.class);

        // Grabbed on its detail after another grab: a tip, and the detail stays.
        OrderDetailActivity detail = openDetail(home, "O1004");
        // The detail was loaded while O1004 was free; the server grab makes the confirmed grab
        // fail.
        call("POST", "waybills", "{\"order_id\":\"O1004\"}");
        ShadowToast.reset();
        click(detail, R.id.btn_grab_right_now);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitTip("单子已被抢走啦~");
        // On failure the detail stays open and no home intent is queued, unlike the success path
        // above.
        assertFalse(detail.isFinishing());
        assertNoneStarted(MainActivity.class);
    }
}
