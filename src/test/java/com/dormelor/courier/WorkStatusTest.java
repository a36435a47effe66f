package com.dormelor.courier;

import static com.dormelor.courier.GpsUploadTest.heldPosition;
import static com.dormelor.courier.GrabOrderTest.grabTab;
import static com.dormelor.courier.GrabOrderTest.setPosition;
import static com.dormelor.courier.GrabOrderTest.waitTip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.TextView;

import com.dormelor.courier.activity.MainActivity;
import com.dormelor.courier.enumeration.WorkStatus;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Stopping work on the me tab, starting it again from the tip over the nearby list;
 * no position goes up while resting, and it goes up once work starts.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkStatusTest extends AppHarness {

    private int heldWorkStatus() throws Exception {
        return JsonParser.parseString(call("GET", "couriers/10001/profile", null))
                .getAsJsonObject().get("work_status").getAsInt();
    }

    @Test
    public void stopsOnMeTabAndStartsFromTheTip() throws Exception {
        MainActivity home = signIn();
        View tip = grabTab(home).findViewById(R.id.start_work_tip_view);
        assertEquals(View.GONE, tip.getVisibility());

        click(home, R.id.text_tab_user_center);
        ShadowToast.reset();
        click(home, R.id.btn_work_status);
        waitTip(home.getString(R.string.work_status_start_rest_tip));
        assertEquals(home.getString(R.string.frame_me_view_btn_resting_text),
                ((TextView) home.findViewById(R.id.btn_work_status)).getText().toString());
        assertEquals(WorkStatus.RESTING.getValue(), heldWorkStatus());

        // A fix while resting: the list uses it, no position goes up (the app polls every 2 s).
        setPosition(GrabOrderTest.LAT, GrabOrderTest.LON);
        click(home, R.id.text_tab_grab_order);
        assertEquals(View.VISIBLE, tip.getVisibility());
        settle(5000);
        assertNull(heldPosition(server));

        click(home, R.id.btn_start_work);
        waitTip(home.getString(R.string.work_status_start_work_tip));
        assertEquals(View.GONE, tip.getVisibility());
        assertEquals(WorkStatus.WORKING.getValue(), heldWorkStatus());
        waitUntil("position uploaded", () -> null != heldPosition(server));
    }
}
