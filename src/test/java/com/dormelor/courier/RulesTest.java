/*
 * Unit checks below the screens, run under Robolectric for Parcel and app storage. They cover
 * PayResult parsing of a brace-delimited answer, lookups of state enums by code, the round trip of
 * OSS resource keys through base64, Parcel and deep copies of location and district data, and how
 * ZCookieManager merges cookies and keeps them across AppHarness.newProcess().
 */
package com.dormelor.courier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import com.dormelor.courier.alipay.PayResult;
import com.dormelor.courier.data.DetailMapActivityParam;
import com.dormelor.courier.data.DistrictInfo;
import com.dormelor.courier.data.ZLocationData;
import com.dormelor.courier.enumeration.AllianceState;
import com.dormelor.courier.enumeration.WaybillState;
import com.dormelor.courier.enumeration.WorkStatus;
import com.dormelor.courier.manager.cookie.ZCookieManager;
import com.dormelor.courier.utility.CopyUtility;
import com.dormelor.courier.utility.OSSUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The rules the jobs rest on, below the screens: codes, parsing, copies and the session cookie. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void payResultReadsTheBillingAnswer() {
        // Each value is taken from between the outer braces, so the result keeps its inner braces
        // and quotes.
        PayResult paid = new PayResult("resultStatus={9000};memo={};result={partner=\"1\"&sign={x}&success=\"true\"}");
        assertEquals("9000", paid.getResultStatus());
        assertEquals("partner=\"1\"&sign={x}&success=\"true\"", paid.getResult());
        PayResult cancelled = new PayResult("resultStatus={6001};memo={用户中途取消};result={}");
        assertEquals("6001", cancelled.getResultStatus());
        // Empty braces give an empty string, not null.
        assertEquals("", cancelled.getResult());
    }

    @Test
    public void waybillStatesStepInOrderAndFinish() {
        // A missing code and an unknown one both map to NONE.
        assertEquals(WaybillState.NONE, WaybillState.getEnum(null));
        assertEquals(WaybillState.NONE, WaybillState.getEnum(99));
        // the next state is the code + 1 (MyOrderDetailActivity, MyOrderListAdapter)
        assertEquals(WaybillState.HAS_ARRIVE_SHOP, WaybillState.getEnum(WaybillState.HAS_GRAB.getValue() + 1));
        assertEquals(WaybillState.HAS_GET_PACKAGE, WaybillState.getEnum(WaybillState.HAS_ARRIVE_SHOP.getValue() + 1));
        // Exactly three states count as finished; the state name in each message shows which one
        // failed.
        for (WaybillState state : WaybillState.values()) {
            boolean finished = state == WaybillState.HAS_SIGN_SUCCESS || state == WaybillState.HAS_REFUSED
                    || state == WaybillState.CANCEL;
            assertEquals(state.name(), finished, state.isFinished());
        }
        // an unknown or missing work status keeps the stored one: getEnum gives null
        assertNull(WorkStatus.getEnum(null));
        assertNull(WorkStatus.getEnum(7));
        assertEquals(WorkStatus.RESTING, WorkStatus.getEnum(WorkStatus.RESTING.getValue()));
        // alliance states are found by their code, gaps and all
        assertEquals(AllianceState.READY_TO_CHECK_BY_NET_DEPARTMENT, AllianceState.getEnum(11));
        assertEquals(AllianceState.CHECKED, AllianceState.getEnum(20));
        assertEquals(AllianceState.STOP, AllianceState.getEnum(32));
    }

    @Test
    public void resourceIdsRoundTripAndEmptyOnesStayEmpty() {
        // The key is built from a user id and a 32-character hex string, then must decode back
        // unchanged.
        String key = OSSUtility.getFormatImageName(10001, "0123456789abcdef0123456789abcdef");
        assertEquals(key, OSSUtility.decodeBase64(OSSUtility.encodeBase64(key)));
        // Null stays null and an empty string stays empty; neither becomes the other.
        assertNull(OSSUtility.decodeBase64(null));
        assertEquals("", OSSUtility.decodeBase64(""));
    }

    @Test
    public void mapPositionsAndRegionsSurviveCopies() {
        DetailMapActivityParam param = new DetailMapActivityParam();
        // Both coordinates are null, and the null latitude must survive the parcel.
        param.meLocationData = new ZLocationData(null, null);
        param.getLocationData = new ZLocationData(31.2304, 121.4737);
        Parcel parcel = Parcel.obtain();
        param.writeToParcel(parcel, 0);
        // The position is rewound to the start so that reading begins where writing did.
        parcel.setDataPosition(0);
        DetailMapActivityParam read = DetailMapActivityParam.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertNull(read.meLocationData.latitude);
        assertEquals(121.4737, read.getLocationData.getLontitude(), 0);
        // A location that was never set reads back as null.
        assertNull(read.receiveLocationData);

        List<DistrictInfo> cities = new ArrayList<>();
        cities.add(new DistrictInfo("310100", "上海市"));
        List<DistrictInfo> copy = CopyUtility.deepCopy(cities);
        // The copied element must be a new object that still renders as the same name.
        assertNotSame(cities.get(0), copy.get(0));
        assertEquals("上海市", copy.get(0).toString());
        assertEquals("310100", ((DistrictInfo) cities.get(0).deepClone()).code);
    }

    @Test
    public void sessionCookieKeepsOnlyNameAndValueAndSurvivesARestart() throws Exception {
        // Starts from a fresh process state before setting any cookies.
        AppHarness.newProcess();
        ZCookieManager.getInstance().setCookie("sid=abc; Path=/; HttpOnly");
        ZCookieManager.getInstance().setCookie("sid=def; Path=/");
        ZCookieManager.getInstance().setCookie("lang=zh");
        // Attributes after the first semicolon are dropped, a repeated name replaces its value in
        // place, and a new name is appended after "; ".
        assertEquals("sid=def; lang=zh", ZCookieManager.getInstance().getCookie());
        AppHarness.newProcess();
        // The merged cookie is still there after a simulated restart.
        assertEquals("sid=def; lang=zh", ZCookieManager.getInstance().getCookie());
        ZCookieManager.getInstance().removeCookie();
        AppHarness.newProcess();
        // After removal and another restart the cookie string is empty.
        assertFalse(ZCookieManager.getInstance().getCookie().length() > 0);
    }
}
