/*
 * Drives the change-price screen against the backend replacement. pickedUpOrderDetail signs in,
 * grabs order O1001 and moves its waybill through arrival and pickup with the app's own
 * NetworkTask, then opens the order from the shipping tab. Each test fills the form, submits it
 * after the receipt upload, and reads back through diff() what the backend now holds for O1001.
 * The first test checks the stored amount, the receipt image and the values shown on reopening;
 * the second walks the validation toasts and then replaces an existing difference and receipt.
 */
package com.dormelor.courier;

import static com.dormelor.courier.Steps.jpeg;
import static com.dormelor.courier.Steps.pickPhoto;
import static com.dormelor.courier.Steps.pressAfterUploads;
import static com.dormelor.courier.Steps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dormelor.courier.activity.ChangePriceActivity;
import com.dormelor.courier.activity.MainActivity;
import com.dormelor.courier.activity.MyOrderDetailActivity;
import com.dormelor.courier.enumeration.WaybillState;
import com.dormelor.courier.network.data.request.CreateWaybillRequestData;
import com.dormelor.courier.network.data.request.UpdateWaybillStateRequestData;
import com.dormelor.courier.network.data.response.CreateWaybillResponseData;
import com.dormelor.courier.network.helper.INetworkAPI;
import com.dormelor.courier.network.helper.NetworkMessageType;
import com.dormelor.courier.network.task.NetworkTask;
import com.dormelor.courier.widget.view.FrameMyOrderTabShippingContentView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** After pickup, the order detail's change-price link records a price difference with a receipt photo. */
@RunWith(RobolectricTestRunner.class)
public class ChangePriceTest extends AppHarness {

    /**
     * Each test gets its own folder for the generated receipt JPEGs, so bill.jpg can be created
     * afresh in every test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void recordsPriceDifferenceWithReceipt() throws Exception {
        MyOrderDetailActivity detail = pickedUpOrderDetail();
        click(detail, R.id.text_change_price);
        ChangePriceActivity change = follow(ChangePriceActivity.class);
        // A 60 by 90 white JPEG; its height of 90 is checked later against the bytes the backend
        // stored, to show that this picked photo is the one uploaded.
        pickPhoto(change, R.id.image_bill, jpeg(tmp.newFile("bill.jpg"), Color.WHITE, 60, 90));
        type(change, R.id.edit_text_diff_price, "12.5");
        type(change, R.id.edit_text_remark, "多买了一枝");
        pressAfterUploads(change, R.id.btn_ok);
        Steps.awaitToast("提交成功");

        JsonObject diff = diff();
        // The typed "12.5" is stored with two decimals, "12.50".
        assertEquals("12.50", diff.get("goods_price_diff").getAsString());
        byte[] receipt = Steps.stored(serverUrl(), diff.get("invoice_res_id").getAsString());
        assertEquals(90, BitmapFactory.decodeByteArray(receipt, 0, receipt.length).getHeight());

        // Reopening from the same detail screen shows the earlier values as typed ("12.5", not the
        // stored "12.50").
        change.finish();
        click(detail, R.id.text_change_price);
        ChangePriceActivity again = follow(ChangePriceActivity.class);
        assertEquals("12.5", text(again, R.id.edit_text_diff_price));
        assertEquals("多买了一枝", text(again, R.id.edit_text_remark));
    }

    @Test
    public void receiptRulesAndUpdate() throws Exception {
        MyOrderDetailActivity detail = pickedUpOrderDetail();
        click(detail, R.id.text_change_price);
        ChangePriceActivity change = follow(ChangePriceActivity.class);
        // An empty submit shows the checks in order: receipt first, then a missing amount, then a
        // badly formatted one ("-" alone).
        click(change, R.id.btn_ok);
        assertEquals("请上传小票", ShadowToast.getTextOfLatestToast());
        pickPhoto(change, R.id.image_bill, jpeg(tmp.newFile("bill.jpg"), Color.WHITE, 60, 90));
        click(change, R.id.btn_ok);
        assertEquals("请输入差价", ShadowToast.getTextOfLatestToast());
        type(change, R.id.edit_text_diff_price, "-");
        click(change, R.id.btn_ok);
        assertEquals("请输入正确格式的差价", ShadowToast.getTextOfLatestToast());
        type(change, R.id.edit_text_diff_price, "5");
        pressAfterUploads(change, R.id.btn_ok);
        Steps.awaitToast("提交成功");
        String firstReceipt = diff().get("invoice_res_id").getAsString();

        change.finish();
        click(detail, R.id.text_change_price);
        ChangePriceActivity again = follow(ChangePriceActivity.class);
        // Once a difference exists, the reopened screen will not submit until a new receipt is
        // picked.
        click(again, R.id.btn_ok);
        assertEquals("请上传新的小票", ShadowToast.getTextOfLatestToast());
        pickPhoto(again, R.id.image_bill, jpeg(tmp.newFile("bill2.jpg"), Color.GRAY, 60, 80));
        type(again, R.id.edit_text_diff_price, "-3");
        // The earlier "提交成功" is still the latest toast, so the wait below also needs the toast
        // count to grow to see the new one.
        int shown = ShadowToast.shownToastCount();
        pressAfterUploads(again, R.id.btn_ok);
        waitUntil("updated", () -> ShadowToast.shownToastCount() > shown && "提交成功".equals(ShadowToast.getTextOfLatestToast()));

        JsonObject diff = diff();
        // Negative differences are accepted: "-3" is stored as "-3.00", under a new receipt id.
        assertEquals("-3.00", diff.get("goods_price_diff").getAsString());
        assertNotEquals(firstReceipt, diff.get("invoice_res_id").getAsString());
    }

    /** Grabs O1001 and picks it up through the app's network task, then opens it from the shipping tab. */
    private MyOrderDetailActivity pickedUpOrderDetail() {
        MainActivity home = signIn();
        // Reaches the picked-up state through NetworkTask calls rather than the screens, keeping
        // these tests on the change-price flow.
        NetworkTask task = new NetworkTask();
        // One-element arrays let the callbacks hand results to the waitUntil conditions.
        String[] waybill = {null};
        task.registerEvent(NetworkMessageType.Z_MSG_CREATE_WAYBILL,
                (INetworkAPI) (type, error, data) -> waybill[0] = ((CreateWaybillResponseData) data).waybillID);
        int[] updates = {0};
        // A success adds 1 and an error adds 100, so after an error the wait for exactly one more
        // never holds and times out instead of passing.
        task.registerEvent(NetworkMessageType.Z_MSG_UPDATE_WAYBILL_STATE, (INetworkAPI) (type, error, data) -> updates[0] += null == error ? 1 : 100);
        CreateWaybillRequestData grab = new CreateWaybillRequestData();
        grab.orderID = "O1001";
        task.createWaybill(grab);
        waitUntil("grabbed", () -> null != waybill[0]);
        // Arrival comes before pickup, and each update is awaited before the next is sent, so the
        // backend receives them in that order.
        for (WaybillState state : new WaybillState[] {WaybillState.HAS_ARRIVE_SHOP, WaybillState.HAS_GET_PACKAGE}) {
            UpdateWaybillStateRequestData next = new UpdateWaybillStateRequestData();
            next.state = state.getValue();
            int done = updates[0] + 1;
            task.updateWaybillState(waybill[0], next);
            waitUntil(state.name(), () -> done == updates[0]);
        }

        click(home, R.id.text_tab_my_order);
        ListView list = (ListView) find(home.findViewById(android.R.id.content), FrameMyOrderTabShippingContentView.class)
                .findViewById(R.id.list);
        // Waits until the adapter holds at least one row beyond its headers and footers.
        waitUntil("order listed", () -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        // The position of the first data row is the header count.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        return follow(MyOrderDetailActivity.class);
    }

    private JsonObject diff() throws Exception {
        // call sends the signed-in cookie and fails the test on any status of 300 or more.
        return JsonParser.parseString(call("GET", "orders/O1001/goods/price/diff", null)).getAsJsonObject();
    }

    /**
     * Depth-first search for the first view of the class, parent before children; null when none
     * matches.
     */
    private static View find(View view, Class<?> cls) {
        if (cls.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), cls);
                if (null != found) {
                    return found;
                }
            }
        }
        return null;
    }
}
