/*
 * Tests the nearby-orders list on the home screen's first tab. With a fixed GPS position, the list
 * shows orders nearest first; grabbing one removes its row, raises the my-order badge and creates
 * a waybill at that position on the server. Server refusals (resting, already taken, too many on
 * the way) each give their own tip or dialog. The static helpers here set the position, find the
 * tab, list and rows, read row text, grab and wait for tips, and other tests import them. Rows are
 * built fresh from the adapter rather than taken from the list's children, so rows that are off
 * screen are read too.
 */
package com.dormelor.courier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dormelor.courier.activity.MainActivity;
import com.dormelor.courier.widget.view.FrameGrabOrderView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The nearby orders of the home screen's first tab, and grabbing one. */
@RunWith(RobolectricTestRunner.class)
public class GrabOrderTest extends AppHarness {

    /** The pickup point of the seeded order O1001 (stubs/backend/seed.json). */
    static final double LAT = 31.2304;
    static final double LON = 121.4737;

    /** Sets the position Android's location service holds (the location stand-in reads it). */
    static void setPosition(double lat, double lon) {
        // The location is stored under GPS_PROVIDER below, so it is built for the same provider,
        // with its time set to now.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setTime(System.currentTimeMillis());
        Context app = RuntimeEnvironment.getApplication();
        // Stored as the last known GPS location of the shadow LocationManager; tests that want
        // orders listed right away set it before signing in.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    static FrameGrabOrderView grabTab(MainActivity home) {
        // The grab tab is taken as child 0 of the main content frame, so this relies on the frame
        // holding its tab views in order (the message centre is taken as child 2).
        return (FrameGrabOrderView) ((ViewGroup) home.findViewById(R.id.frame_main_content)).getChildAt(0);
    }

    static ListView grabList(MainActivity home) {
        return grabTab(home).findViewById(R.id.list);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The row the list shows at a position. */
    static View row(ListView list, int position) {
        // A null convertView makes the adapter build a new row, so this works for positions
        // scrolled off screen too.
        return list.getAdapter().getView(position, null, list);
    }

    static View row(ListView list, String orderID) {
        List<String> shown = shownOrders(list);
        // Fails with the list of shown ids in the message, instead of handing -1 to the adapter.
        assertTrue(orderID + " not in " + shown, shown.contains(orderID));
        return row(list, shown.indexOf(orderID));
    }

    /** The order numbers of the list's rows, top down. */
    static List<String> shownOrders(ListView list) {
        List<String> ids = new ArrayList<>();
        // The wrapped adapter counts footer views, such as the load-more footer, which are not
        // orders; for example, 20 orders and one footer give a count of 21 and 20 ids.
        for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            ids.add(text(row(list, i), R.id.text_order_id));
        }
        return ids;
    }

    /** Presses a row's grab button and confirms; returns the confirm dialog's message. */
    static String grab(ListView list, String orderID) {
        ShadowToast.reset();
        // performClick returns true only when a click listener ran, so this also asserts that the
        // button is wired.
        assertTrue(row(list, orderID).findViewById(R.id.btn_grab).performClick());
        // The grab button is expected to open a confirm dialog, and the latest dialog recorded is
        // taken to be that one.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(confirm).getMessage().toString();
        // Confirming sends the grab; callers wait for its outcome themselves.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return message;
    }

    static void waitTip(String tip) {
        waitUntil("tip " + tip, () -> tip.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void listsNearbyOrdersByDistanceAndGrabsOne() throws Exception {
        setPosition(LAT, LON);
        MainActivity home = signIn();
        ListView list = grabList(home);
        // Six seeded orders fall within range of the position; waiting covers the asynchronous
        // load.
        waitUntil("nearby orders", () -> shownOrders(list).size() == 6);
        // Nearest first; O1007 (Beijing) is out of range.
        assertEquals(Arrays.asList("O1001", "O1002", "O1003", "O1004", "O1005", "O1006"), shownOrders(list));
        // The second row's distance is shown in metres with the 米 suffix.
        assertEquals("738米", text(row(list, 1), R.id.text_distance));

        String confirm = grab(list, "O1001");
        // The confirm message ends with the order's pickup address in square brackets.
        assertTrue(confirm, confirm.endsWith("[上海市黄浦区南京西路120号]"));
        waitTip("抢单成功(O1001)");
        // Removal of the row is awaited on its own rather than assumed from the tip.
        waitUntil("grabbed row removed", () -> !shownOrders(list).contains("O1001"));
        View badge = home.findViewById(R.id.count_sign_my_order);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", text(badge, R.id.text_count));
        // The server holds the waybill, made at the courier's position.
        JsonObject item = JsonParser.parseString(call("GET", "couriers/10001/orders/shipping", null))
                .getAsJsonObject().getAsJsonArray("items").get(0).getAsJsonObject();
        // items[0] is the only shipping order, because this is the courier's first grab.
        assertEquals("O1001", item.getAsJsonObject("order").get("id").getAsString());
        JsonObject gps = item.getAsJsonObject("waybill").getAsJsonObject("gps");
        // The position is compared as a double with a 1e-9 tolerance; the waybill carries the
        // position set at the start.
        assertEquals(LAT, gps.get("latitude").getAsDouble(), 1e-9);
        assertEquals(LON, gps.get("longitude").getAsDouble(), 1e-9);
    }

    @Test
    public void grabRefusalsAsTheServerAnswersThem() throws Exception {
        setPosition(LAT, LON);
        MainActivity home = signIn();
        ListView list = grabList(home);
        waitUntil("nearby orders", () -> shownOrders(list).size() == 6);

        // Resting (4008): a tip, and the row can be grabbed again.
        call("PUT", "couriers/10001/profile", "{\"work_status\":2}");
        // The profile change goes straight to the server, so the app still offers the grab and
        // learns of the rest only from the refusal.
        grab(list, "O1001");
        waitTip(home.getString(R.string.no_permission_to_create_waybill_tip));
        View button = row(list, "O1001").findViewById(R.id.btn_grab);
        // The button's enabled state and label return to those of an untouched row.
        assertTrue(button.isEnabled());
        assertEquals("抢!", ((TextView) button).getText().toString());
        // Back to working, so the grabs that follow are refused for other reasons.
        call("PUT", "couriers/10001/profile", "{\"work_status\":1}");

        // Taken meanwhile (3001): a tip, and the row goes.
        call("POST", "waybills", "{\"order_id\":\"O1002\"}");
        // O1002 was taken by a direct server call, so the list still shows it until this grab is
        // refused.
        grab(list, "O1002");
        waitTip("单子已被抢走啦~");
        // Only O1002 is dropped; the other rows keep their order.
        assertEquals(Arrays.asList("O1001", "O1003", "O1004", "O1005", "O1006"), shownOrders(list));

        // Five orders on the way (4009): the limit dialog.
        for (String id : new String[] {"O1003", "O1004", "O1005", "O1006"}) {
            // Together with O1002, these four make five orders on the way.
            call("POST", "waybills", "{\"order_id\":\"" + id + "\"}");
        }
        grab(list, "O1001");
        // The confirm dialog is kept so that the wait can tell when a newer dialog, the limit one,
        // appears.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        waitUntil("limit dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != confirm);
        assertEquals(home.getString(R.string.alert_dialog_grab_order_amount_limit_msg_text),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The limit dialog stays open until the user dismisses it.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
