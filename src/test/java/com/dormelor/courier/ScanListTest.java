/*
 * Drives the scan list. Codes are added through a typed-input dialog or through a scanner screen
 * started for a result. Verifying them opens a result screen that groups the codes as pickable,
 * partly matched or invalid. shown() finds views by their text under a root view, and the
 * 1200dp-tall screen gives the lists room to lay out their rows.
 */
package com.dormelor.courier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DialogFragment;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.dormelor.courier.activity.MainActivity;
import com.dormelor.courier.activity.ScanActivity;
import com.dormelor.courier.activity.ScanDeliveryActivity;
import com.dormelor.courier.activity.ScanListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The scan list (scan or type codes, verify them, see the match result). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class ScanListTest extends OrderHarness {

    static ScanListActivity openScanList(MainActivity home) {
        // The scan list is opened from the home screen's menu, and the activity it starts is
        // returned.
        shadowOf(home).clickMenuItem(R.id.menu_scan_list);
        return follow(ScanListActivity.class);
    }

    /** Types a code into the input dialog and saves it; returns the dialog. */
    static Dialog input(ScanListActivity scanList, String code) {
        click(scanList, R.id.btn_input);
        settle(100);
        // The input dialog is found by its fragment tag, which is its prompt text.
        Dialog dialog = ((DialogFragment) scanList.getFragmentManager().findFragmentByTag("请输入序号")).getDialog();
        ((EditText) dialog.findViewById(R.id.edit_input_num)).setText(code);
        // performClick returns true only when a listener handled the click.
        assertTrue(dialog.findViewById(R.id.btn_save_num).performClick());
        settle(100);
        return dialog;
    }

    @Test
    public void typeScanAndVerify() {
        MainActivity home = signIn();
        ScanListActivity scanList = openScanList(home);
        View root = scanList.getWindow().getDecorView();
        // A new code closes the dialog and appears once in the list.
        assertFalse(input(scanList, "QS1007A").isShowing());
        assertEquals(1, shown(root, "QS1007A").size());

        // The scanner gets the list so far and returns it with the new code.
        click(scanList, R.id.btn_scan);
        // The scanner is started for a result, and its request intent carries the current list.
        ShadowActivity.IntentForResult request = shadowOf(scanList).getNextStartedActivityForResult();
        // The scanner is launched with that same intent, so it starts from the list built so far.
        ScanActivity scan = launch(ScanActivity.class, request.intent);
        type(scan, R.id.tv_scan_result, "30162863328197061201446");
        click(scan, R.id.btn_scan_finish);
        // The scanner's result code and intent are handed back as if it had returned on its own,
        // and the list must then hold both codes.
        shadowOf(scanList).receiveResult(request.intent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        settle(100);
        assertEquals(1, shown(root, "30162863328197061201446").size());
        assertEquals(1, shown(root, "QS1007A").size());
        input(scanList, "NOPE123");
        input(scanList, "QS1001A");

        // Matched for the courier's alliance (12): O1007 is complete, O1006 misses its second code,
        // NOPE123 matches nothing, and QS1001A is an order of another alliance.
        click(scanList, R.id.btn_verify_package);
        ScanDeliveryActivity result = follow(ScanDeliveryActivity.class);
        View shownResult = result.getWindow().getDecorView();
        settle(100);
        assertEquals(1, shown(shownResult, "以下包裹可取件").size());
        assertEquals(1, shown(shownResult, "订单号：O1007").size());
        assertEquals(1, shown(shownResult, "以下包裹不可取件").size());
        assertEquals(1, shown(shownResult, "订单号：O1006").size());
        assertEquals(1, shown(shownResult, "QS1006B").size()); // the partial match's missing code
        assertEquals(1, shown(shownResult, "以下包裹无效").size());
        assertEquals(1, shown(shownResult, "NOPE123").size());
        assertEquals(1, shown(shownResult, "QS1001A").size());

        // Laid out again (a refresh or a scroll rebinds the rows): each code is still listed once.
        ((BaseAdapter) ((ListView) result.findViewById(R.id.list_view)).getAdapter()).notifyDataSetChanged();
        settle(100);
        assertEquals(1, shown(shownResult, "QS1006B").size());
        assertEquals(1, shown(shownResult, "NOPE123").size());
    }

    @Test
    public void emptyAndRepeatedCodesAreRefused() {
        ScanListActivity scanList = openScanList(signIn());
        // An empty code leaves the dialog open and shows the required-number error.
        Dialog dialog = input(scanList, "");
        assertTrue(dialog.isShowing());
        assertEquals(scanList.getString(R.string.scan_remind_input_num),
                ((TextInputLayout) dialog.findViewById(R.id.til_input_num)).getError().toString());
        ((EditText) dialog.findViewById(R.id.edit_input_num)).setText("QS1007A");
        // The same dialog accepts a valid code, so the second attempt below is the repeat.
        dialog.findViewById(R.id.btn_save_num).performClick();
        settle(100);
        // Entering the same code again is refused with the re-input error, and the dialog stays
        // open.
        dialog = input(scanList, "QS1007A");
        assertTrue(dialog.isShowing());
        assertEquals(scanList.getString(R.string.scan_reinput_num),
                ((TextInputLayout) dialog.findViewById(R.id.til_input_num)).getError().toString());
    }

    @Test
    public void verifyWithNoPartialMatch() {
        ScanListActivity scanList = openScanList(signIn());
        // These two codes lead to O1005 being listed as pickable, with no partly matched section
        // shown.
        input(scanList, "FJYILSAQHKWC");
        input(scanList, "XEWMOQLFPYGT");
        click(scanList, R.id.btn_verify_package);
        ScanDeliveryActivity result = follow(ScanDeliveryActivity.class);
        settle(100);
        View root = result.getWindow().getDecorView();
        assertEquals(1, shown(root, "订单号：O1005").size());
        assertEquals(0, shown(root, "以下包裹不可取件").size());
    }
}
