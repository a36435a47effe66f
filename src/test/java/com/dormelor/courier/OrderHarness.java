package com.dormelor.courier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.CompoundButton;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dormelor.courier.activity.MainActivity;
import com.dormelor.courier.enumeration.PaymentChannel;
import com.dormelor.courier.enumeration.WaybillState;
import com.dormelor.courier.network.data.request.CreateWaybillRequestData;
import com.dormelor.courier.network.data.request.UpdateWaybillStateRequestData;
import com.dormelor.courier.network.data.response.CreateWaybillResponseData;
import com.dormelor.courier.network.helper.INetworkAPI;
import com.dormelor.courier.network.helper.NetworkMessageType;
import com.dormelor.courier.network.task.NetworkTask;

import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers of the order and scan tests: orders put in delivery through the app's own
 * NetworkTask (as the grab list and the state buttons do), and looking at what a screen shows.
 */
public abstract class OrderHarness extends AppHarness {

    /** With 20 more orders on the server (O2101 to O2120), signs in and delivers them and O1001: a page and one. */
    protected MainActivity signInWithAPageAndOneDelivered() throws Exception {
        restartWithMoreOrders(20);
        MainActivity home = signIn();
        MyFinishedOrdersTest.deliver("O1001");
        for (int i = 1; i <= 20; i++) {
            MyFinishedOrdersTest.deliver("O2" + (100 + i));
        }
        return home;
    }

    /** Grabs an order as the grab list does (createWaybill); returns the waybill id. */
    public static String grab(String orderID) {
        CreateWaybillRequestData request = new CreateWaybillRequestData();
        request.orderID = orderID;
        Object[] reply = send(NetworkMessageType.Z_MSG_CREATE_WAYBILL, task -> task.createWaybill(request));
        return ((CreateWaybillResponseData) reply[1]).waybillID;
    }

    /** Moves a waybill on as the state buttons do (signing: cash, no sign code). */
    public static void step(String waybillID, WaybillState state) {
        UpdateWaybillStateRequestData request = new UpdateWaybillStateRequestData();
        request.state = state.getValue();
        if (WaybillState.HAS_SIGN_SUCCESS == state) {
            request.setPaymentChannel(PaymentChannel.CASH);
        }
        send(NetworkMessageType.Z_MSG_UPDATE_WAYBILL_STATE, task -> task.updateWaybillState(waybillID, request));
    }

    private interface Call {
        void run(NetworkTask task);
    }

    private static Object[] send(NetworkMessageType type, Call call) {
        final Object[] reply = new Object[2];
        NetworkTask task = new NetworkTask();
        INetworkAPI observer = (t, error, data) -> {
            reply[0] = error;
            reply[1] = data;
        };
        task.registerEvent(type, observer);
        call.run(task);
        waitUntil(type.toString(), () -> reply[1] != null);
        task.unregisterEvent(observer);
        assertEquals(type + " failed", null, reply[0]);
        return reply;
    }

    /** Opens the "my orders" tab and waits until it lists the given orders. */
    public static View openShipping(MainActivity home, String... orderIDs) {
        click(home, R.id.text_tab_my_order);
        View root = home.getWindow().getDecorView();
        for (String id : orderIDs) {
            // The fetched rows, not ones left from before (a finished waybill leaves the data at once).
            waitUntil("row " + id, () -> shown(root, id).size() == 1 && rows(row(root, id)) == orderIDs.length);
        }
        return root;
    }

    /** The visible text views under root whose text is the given one. */
    public static List<View> shown(View root, String text) {
        List<View> out = new ArrayList<>();
        collect(root, text, out);
        return out;
    }

    private static void collect(View v, String text, List<View> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), text, out);
            }
        }
    }

    /** The list row that shows the given text. */
    public static View row(View root, String text) {
        View row = shown(root, text).get(0);
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** The number of data rows of the list that holds the given row. */
    static int rows(View row) {
        Adapter adapter = ((ListView) row.getParent()).getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter.getCount();
    }

    /** Taps a list row as a user does. */
    public static void tapRow(View root, String text) {
        View row = row(root, text);
        ListView list = (ListView) row.getParent();
        list.performItemClick(row, list.getPositionForView(row), 0);
    }

    /** Taps a radio button (they carry no click listener, so performClick reports false). */
    public static void check(Activity activity, int id) {
        CompoundButton button = (CompoundButton) activity.findViewById(id);
        button.performClick();
        assertTrue(button.isChecked());
    }

    public static String toast() {
        String text = ShadowToast.getTextOfLatestToast();
        assertNotNull("no toast", text);
        return text;
    }
}
