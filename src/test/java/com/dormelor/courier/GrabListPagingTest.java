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
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import backend.BackendServer;

/** Job 6: the nearby list waits for a position, then pages (20 a page), pulled to refresh. */
@RunWith(RobolectricTestRunner.class)
public class GrabListPagingTest extends AppHarness {

    /** Restarts the backend with the seed plus copies of order O1001 a little further north. */
    private void restartWithMoreOrders(int copies) throws Exception {
        JsonObject seed = JsonParser.parseString(new String(
                Files.readAllBytes(new File("stubs/backend/seed.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonArray orders = seed.getAsJsonArray("orders");
        for (int i = 1; i <= copies; i++) {
            JsonObject copy = orders.get(0).getAsJsonObject().deepCopy();
            copy.getAsJsonObject("order").addProperty("id", "O2" + (100 + i));
            copy.getAsJsonObject("sender").addProperty("latitude", String.valueOf(31.2304 + 0.01 * i));
            orders.add(copy);
        }
        File file = File.createTempFile("seed", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
        int port = server.getPort();
        server.stop();
        System.setProperty("courier.seed", file.getPath());
        try {
            server = BackendServer.start(port);
        } finally {
            System.clearProperty("courier.seed");
        }
    }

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

        // Scrolled to the end: the last order is added, and the footer says there are no more.
        list.setSelection(19);
        waitUntil("second page", () -> shownOrders(list).size() == 21);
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
