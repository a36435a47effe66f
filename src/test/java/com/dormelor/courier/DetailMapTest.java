/*
 * Opens the map screen from an order's detail and checks the route line's end points and the
 * marker of the other stop. While order O1002 is still waiting, the route runs from the courier
 * position set through GrabOrderTest.setPosition to the pickup, and the receiver is marked; after
 * the waybill is grabbed and moved on through direct backend calls, the route runs to the receiver
 * and the pickup is marked. openRoute, assertAt, hasMarkerAt and find are static helpers used by
 * both tests.
 */
package com.dormelor.courier;

import static com.dormelor.courier.GrabOrderTest.row;
import static com.dormelor.courier.GrabOrderTest.setPosition;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.dormelor.courier.activity.DetailMapActivity;
import com.dormelor.courier.activity.MainActivity;
import com.dormelor.courier.activity.MyOrderDetailActivity;
import com.dormelor.courier.widget.view.FrameMyOrderTabShippingContentView;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The map's route from the courier to the pickup (before pickup) or to the receiver. */
@RunWith(RobolectricTestRunner.class)
public class DetailMapTest extends AppHarness {

    /** Opens the map from a detail screen's distance row and waits for the route line. */
    static Polyline openRoute(Activity detail, List<Marker> markers) {
        // The distance row on a detail screen is what starts DetailMapActivity.
        click(detail, R.id.distance_click_view);
        DetailMapActivity map = follow(DetailMapActivity.class);
        // The list fetched here is the one each poll below checks for a route line.
        List<Overlay> overlays = ((MapView) map.findViewById(R.id.bmapView)).getMap().getOverlays();
        waitUntil("route line", () -> overlays.stream().anyMatch(o -> o instanceof Polyline));
        Polyline line = null;
        // Keeps the last polyline found and adds each marker to the caller's list, which
        // hasMarkerAt then searches.
        for (Overlay overlay : overlays) {
            if (overlay instanceof Polyline) {
                line = (Polyline) overlay;
            } else if (overlay instanceof Marker) {
                markers.add((Marker) overlay);
            }
        }
        return line;
    }

    static void assertAt(double lat, double lon, LatLng point) {
        // A tolerance of 1e-9 demands the coordinates as given, not merely a nearby point.
        assertEquals(lat, point.latitude, 1e-9);
        assertEquals(lon, point.longitude, 1e-9);
    }

    static boolean hasMarkerAt(List<Marker> markers, double lat, double lon) {
        return markers.stream().anyMatch(m -> Math.abs(m.getPosition().latitude - lat) < 1e-9
                && Math.abs(m.getPosition().longitude - lon) < 1e-9);
    }

    @Test
    public void routesFromTheCourierToThePickupOfAWaitingOrder() {
        setPosition(GrabOrderTest.LAT, GrabOrderTest.LON);
        MainActivity home = signIn();
        List<Marker> markers = new ArrayList<>();
        // First point is the courier's set position; last point 31.2243, 121.4768 is the pickup.
        Polyline line = openRoute(OrderDetailTest.openDetail(home, "O1002"), markers);
        List<LatLng> points = line.getPoints();
        assertAt(GrabOrderTest.LAT, GrabOrderTest.LON, points.get(0));
        assertAt(31.2243, 121.4768, points.get(points.size() - 1));
        // The receiver is marked beside the route.
        assertTrue(hasMarkerAt(markers, 31.2070, 121.4450));
    }

    /**
     * Same depth-first search as in ChangePriceTest, but returning the match already cast to the
     * requested type.
     */
    static <T extends View> T find(View view, Class<T> cls) {
        if (cls.isInstance(view)) {
            return cls.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), cls);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void routesToTheReceiverOncePickedUp() throws Exception {
        setPosition(GrabOrderTest.LAT, GrabOrderTest.LON);
        MainActivity home = signIn();
        // Grabs O1002 directly on the backend with the app's cookie; the reply carries the new
        // waybill id.
        String waybill = JsonParser.parseString(call("POST", "waybills", "{\"order_id\":\"O1002\"}"))
                .getAsJsonObject().get("waybill_id").getAsString();
        // The two updates, in this order, take the waybill to the picked-up state this test needs.
        call("PUT", "waybills/" + waybill, "{\"status\":2}");
        call("PUT", "waybills/" + waybill, "{\"status\":3}");

        click(home, R.id.text_tab_my_order);
        ListView list = find(home.findViewById(R.id.frame_main_content), FrameMyOrderTabShippingContentView.class)
                .findViewById(R.id.list);
        // Waits for three adapter entries, then clicks position 1 with the row view built by
        // GrabOrderTest.row.
        waitUntil("shipping order", () -> list.getAdapter().getCount() == 3);
        list.performItemClick(row(list, 1), 1, 1);
        List<Marker> markers = new ArrayList<>();
        Polyline line = openRoute(follow(MyOrderDetailActivity.class), markers);
        List<LatLng> points = line.getPoints();
        assertAt(GrabOrderTest.LAT, GrabOrderTest.LON, points.get(0));
        // Now the route ends at the receiver, and the pickup at 31.2243, 121.4768 is the marked
        // stop.
        assertAt(31.2070, 121.4450, points.get(points.size() - 1));
        assertTrue(hasMarkerAt(markers, 31.2243, 121.4768));
    }
}
