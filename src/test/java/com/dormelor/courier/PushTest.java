/*
 * Checks push handling end to end: a payload is broadcast the way the push SDK delivers it, then
 * the notification it raised is taken from the shadow NotificationManager and its tap intent is
 * sent or inspected. push() relies on ZPushManager.notificationID rising by exactly one per
 * notification and reads the notification posted under the new id. sendPush() is used alone where
 * no notification is expected. serverPushId reads the test server's private store by reflection to
 * confirm that the SDK client id reached the server after sign-in.
 */
package com.dormelor.courier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import com.dormelor.courier.activity.MainActivity;
import com.dormelor.courier.activity.MessageBoardActivity;
import com.dormelor.courier.activity.OrderDetailActivity;
import com.dormelor.courier.manager.user.UserManager;
import com.dormelor.courier.push.ZPushManager;
import com.igexin.sdk.PushManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PushTest extends AppHarness {

    @Test
    public void uploadsClientIdAndNearbyOrderPushOpensTheOrder() throws Exception {
        signIn();
        // The client id comes from the SDK, and the test waits until the server's entry for the
        // signed-in user equals it, since the upload is not immediate.
        String clientId = PushManager.getInstance().getClientid(RuntimeEnvironment.getApplication());
        waitUntil("client id on the server", () -> clientId.equals(serverPushId(UserManager.getInstance().getUserID())));

        Notification n = push("{\"path\":\"/orders/ready\",\"title\":\"新订单\",\"text\":\"附近有新订单\","
                + "\"data\":{\"order_id\":\"O1001\"}}");
        assertEquals("附近有新订单", n.tickerText.toString());
        // Sending the content intent acts as a tap; the order screen it opens then has to show the
        // order id from the payload.
        n.contentIntent.send();
        OrderDetailActivity detail = follow(OrderDetailActivity.class);
        TextView orderId = (TextView) detail.findViewById(R.id.text_order_id);
        waitUntil("order shown", () -> orderId.getText().toString().contains("O1001"));
    }

    @Test
    public void eachPathPicksItsScreen() throws Exception {
        signIn();
        // The board URL lives on the test server, so the page it opens can be checked against that
        // exact address.
        String url = serverUrl() + "/pages/board/1";
        Notification board = push("{\"path\":\"/messages/board\",\"title\":\"公告\",\"text\":\"雨天补贴\","
                + "\"data\":{\"url\":\"" + url + "\"}}");
        board.contentIntent.send();
        MessageBoardActivity page = follow(MessageBoardActivity.class);
        // The WebView shadow records the last URL passed to it, which must be the payload's URL.
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());

        Notification assigned = push("{\"path\":\"/orders/assign\",\"title\":\"派单\",\"text\":\"站点给你派了一单\","
                + "\"data\":{\"order_id\":\"O1002\"}}");
        // getSavedIntent reads the wrapped intent without sending it; an assignment push goes to
        // the home screen, not to the order screen.
        Intent tap = shadowOf(assigned.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());

        // A payment result with no payment screen open shows nothing.
        int shown = ZPushManager.notificationID;
        sendPush("{\"path\":\"/pay/ali/qr_code\",\"status\":2,\"order_id\":\"O1001\",\"total_fee\":\"1.00\"}");
        assertEquals(shown, ZPushManager.notificationID);
    }

    @Test
    public void eachNotificationOpensItsOwnPageWithTheBundledSound() throws Exception {
        signIn();
        Notification first = push("{\"path\":\"/orders/ready\",\"text\":\"新订单\",\"data\":{\"order_id\":\"O1001\"}}");
        Notification second = push("{\"path\":\"/orders/ready\",\"text\":\"新订单\",\"data\":{\"order_id\":\"O1002\"}}");
        // Two pushes with the same path and text must still keep their own order ids in their tap
        // intents.
        assertEquals("O1001", shadowOf(first.contentIntent).getSavedIntent().getStringExtra("KEY_PARAM_ORDERDETAIL_ORDER_ID"));
        assertEquals("O1002", shadowOf(second.contentIntent).getSavedIntent().getStringExtra("KEY_PARAM_ORDERDETAIL_ORDER_ID"));

        Notification board1 = push("{\"path\":\"/messages/board\",\"text\":\"公告\",\"data\":{\"url\":\"" + serverUrl() + "/pages/board/1\"}}");
        Notification board2 = push("{\"path\":\"/messages/board\",\"text\":\"公告\",\"data\":{\"url\":\"" + serverUrl() + "/pages/board/2\"}}");
        assertEquals(serverUrl() + "/pages/board/1", shadowOf(board1.contentIntent).getSavedIntent().getStringExtra("KEY_PARAM_URL"));
        assertEquals(serverUrl() + "/pages/board/2", shadowOf(board2.contentIntent).getSavedIntent().getStringExtra("KEY_PARAM_URL"));

        // The custom sound is the bundled one, by its resource.
        assertEquals(Uri.parse("android.resource://" + RuntimeEnvironment.getApplication().getPackageName() + "/"
                + R.raw.notification_sound), first.sound);
    }

    private static void sendPush(String json) {
        Application app = RuntimeEnvironment.getApplication();
        // The broadcast carries the action extra and the payload as UTF-8 bytes, limited to the
        // app's own package.
        Intent intent = new Intent(PushManager.ACTION);
        intent.setPackage(app.getPackageName());
        intent.putExtra("action", 10001);
        intent.putExtra("payload", json.getBytes(StandardCharsets.UTF_8));
        app.sendBroadcast(intent);
        // settle(100) runs before the caller reads the counter, so the receiver's work has a
        // chance to complete first.
        settle(100);
    }

    /** Sends the payload as the push service does and returns the notification it made. */
    private static Notification push(String json) {
        int before = ZPushManager.notificationID;
        sendPush(json);
        // The message includes the payload, so a failure shows which push raised no notification.
        assertEquals("no notification for " + json, before + 1, ZPushManager.notificationID);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up by the id just reached, which is the one this push
        // produced.
        return shadowOf(nm).getNotification(ZPushManager.notificationID);
    }

    /** The push id the backend replacement keeps for the courier (it offers no call to read it). */
    private String serverPushId(long uid) {
        try {
            // The test server's store field is private, so it is opened by reflection; a renamed
            // field fails the test through the catch below.
            Field storeField = server.getClass().getDeclaredField("store");
            storeField.setAccessible(true);
            Object store = storeField.get(server);
            // pushIds maps a user id to the client id that was uploaded; a missing user gives
            // null, which never equals the SDK id.
            Field ids = store.getClass().getDeclaredField("pushIds");
            ids.setAccessible(true);
            // The read happens while holding the store object's lock.
            synchronized (store) {
                return (String) ((Map<?, ?>) ids.get(store)).get(uid);
            }
        } catch (ReflectiveOperationException e) {
            // Any reflection failure becomes a test failure instead of a checked exception.
            throw new AssertionError(e);
        }
    }
}
