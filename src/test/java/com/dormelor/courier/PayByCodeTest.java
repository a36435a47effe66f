package com.dormelor.courier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormelor.courier.activity.MainActivity;
import com.dormelor.courier.activity.OrderSignForActivity;
import com.dormelor.courier.activity.PayByCodeActivity;
import com.dormelor.courier.data.PayByCodeData;
import com.igexin.sdk.PushManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

/** The customer pays cash on delivery by QR code (O1002: 168.00). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class PayByCodeTest extends OrderHarness {

    /** A message of the push stand-in (action 10001 with a JSON payload). */
    static void push(String json) {
        Intent intent = new Intent(PushManager.ACTION);
        intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        intent.putExtra("action", 10001);
        intent.putExtra("payload", json.getBytes(StandardCharsets.UTF_8));
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        settle(100);
    }

    static String paid(String orderID, int status) {
        return "{\"path\":\"/pay/ali/qr_code\",\"order_id\":\"" + orderID + "\",\"status\":" + status
                + ",\"total_fee\":\"168.00\",\"buyer_email\":\"buyer@example.com\"}";
    }

    @Test
    public void codePollsAndTakesThePaidPush() throws Exception {
        MainActivity home = signIn();
        OrderSignForActivity sign = OrderSignForTest.openSignFor(home, grab("O1002"));
        check(sign, R.id.radio_btn_guest_pay_code);
        Intent intent = nextStarted(PayByCodeActivity.class);
        ShadowActivity.IntentForResult request = shadowOf(sign).getNextStartedActivityForResult();
        assertEquals(1, request.requestCode);
        PayByCodeData data = intent.getParcelableExtra(PayByCodeActivity.KEY_PARAM_PAY_BY_CODE);
        ActivityController<PayByCodeActivity> controller = Robolectric.buildActivity(PayByCodeActivity.class, intent).setup();
        // Recreated (turned, say), the screen still shows the code.
        PayByCodeActivity pay = controller.recreate().get();
        assertNotNull(((ImageView) pay.findViewById(R.id.image_qr_code)).getDrawable());
        View ready = pay.findViewById(R.id.ready_to_pay_view);
        View success = pay.findViewById(R.id.pay_success_view);
        assertEquals(View.VISIBLE, ready.getVisibility());
        // The screen polls the server's trade for this order, which the payment stand-in leaves unpaid.
        String trade = call("GET", "pay/ali/qr_codes/" + data.tradeID, null);
        assertTrue(trade, trade.contains("\"order_id\":\"O1002\"") && trade.contains("\"status\":2"));
        settle(300);
        assertEquals(View.GONE, success.getVisibility());

        // Pushes of another order or of an unfinished payment change nothing; the paid one shows.
        push(paid("O1001", 3));
        push(paid("O1002", 2));
        assertEquals(View.GONE, success.getVisibility());
        push(paid("O1002", 3));
        assertEquals(View.VISIBLE, success.getVisibility());
        assertEquals(View.GONE, ready.getVisibility());
        assertEquals("buyer@example.com", ((TextView) pay.findViewById(R.id.text_pay_success_tip_pay_account)).getText().toString());

        // Closing hands the payment back: the sign screen then allows only the code-paid sign.
        click(pay, R.id.text_close);
        shadowOf(sign).receiveResult(request.intent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        assertFalse(sign.findViewById(R.id.radio_btn_guest_pay_cash).isEnabled());
        assertFalse(sign.findViewById(R.id.radio_btn_sign_for_fail).isEnabled());
        type(sign, R.id.edit_code, "5678");
        click(sign, R.id.btn_sign_for);
        // The payment stand-in never completes the trade, so the server refuses the signing.
        waitUntil("refused", () -> "顾客尚未完成扫码支付".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(sign.isFinishing());
    }
}
