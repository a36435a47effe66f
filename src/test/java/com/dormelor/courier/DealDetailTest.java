package com.dormelor.courier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dormelor.courier.activity.DealDetailActivity;
import com.dormelor.courier.widget.view.BeginEndDateDialog;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** The deal list, newest first, filtered by a date range picked in the filter dialog, and paged. */
@RunWith(RobolectricTestRunner.class)
public class DealDetailTest extends AppHarness {

    /**
     * Host setting: Robolectric's spinner shadow calls the selection listener inside setSelection, at
     * once and even for position -1 (which the date controller's own presetting does), where Android
     * tells it later, at layout, and not for -1. This switch (read at each call) keeps Android's way.
     */
    @Test
    public void listsDealsAndFiltersThemByDateRange() {
        signIn();
        DealDetailActivity deals = launch(DealDetailActivity.class);
        ListView list = (ListView) deals.findViewById(R.id.list_view);
        waitUntil("deals", () -> rows(list).size() == 3);
        assertEquals(Arrays.asList("提现 -50.0 958.5", "伙计配送提成 +8.5 1008.5", "充值 +1000.0 1000.0"), rows(list));
        assertEquals("没有更多了", footer(list));

        // Filter from the day before yesterday to today: the recharge three days ago drops out.
        Calendar begin = Calendar.getInstance();
        begin.add(Calendar.DAY_OF_MONTH, -2);
        filterFrom(deals, begin).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitUntil("filtered deals", () -> rows(list).size() == 2);
        assertEquals(Arrays.asList("提现 -50.0 958.5", "伙计配送提成 +8.5 1008.5"), rows(list));
        View range = deals.findViewById(R.id.view_date_range);
        assertEquals(View.VISIBLE, range.getVisibility());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(begin.getTime()),
                ((TextView) range.findViewById(R.id.text_begin_date)).getText().toString());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        DealDetailActivity deals = openFirstPage(22);
        ListView list = (ListView) deals.findViewById(R.id.list_view);
        settle(300);
        assertEquals(20, rows(list).size());

        loadMoreAfterALostPage(list, 25);
        assertEquals("充值 +1000.0 1000.0", rows(list).get(24));
        assertEquals("没有更多了", footer(list));
    }

    @Test
    public void aRangePickedWhileAPageLoadsShowsTheRangeAlone() throws Exception {
        DealDetailActivity deals = openFirstPage(22);
        ListView list = (ListView) deals.findViewById(R.id.list_view);

        // From the day before yesterday: 24 deals, 20 on the first page. The unfiltered page 2
        // asked for just before must not join them.
        Calendar begin = Calendar.getInstance();
        begin.add(Calendar.DAY_OF_MONTH, -2);
        AlertDialog dialog = filterFrom(deals, begin);
        deals.onLoadingMore();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("range page", () -> rows(list).size() >= 20);
        settle(500);
        assertEquals(20, rows(list).size());

        // The same filter dialog opens again after it was closed.
        BeginEndDateDialog filter = new BeginEndDateDialog(deals);
        filter.show();
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        filter.show();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    /** With that many more deals on the server, signs in and opens the list at its first page. */
    private DealDetailActivity openFirstPage(int moreDeals) throws Exception {
        restartServerWithDeals(moreDeals);
        signIn();
        DealDetailActivity deals = launch(DealDetailActivity.class);
        ListView list = (ListView) deals.findViewById(R.id.list_view);
        waitUntil("first page", () -> rows(list).size() == 20);
        return deals;
    }

    /** A fresh backend whose seed holds that many more commission deals of the courier, an hour apart. */
    private void restartServerWithDeals(int count) throws Exception {
        restartWithSeed(seed -> {
            for (int i = 1; i <= count; i++) {
                JsonObject deal = new JsonObject();
                deal.addProperty("courier_id", 10001);
                deal.addProperty("deal_type", 13);
                deal.addProperty("amount", "1.00");
                deal.addProperty("remark", "配送提成 " + i);
                deal.addProperty("deal_time", -3600 * i);
                seed.getAsJsonArray("deals").add(deal);
            }
        });
    }

    /** Opens the filter dialog and picks the begin date in it; the end date stays today. */
    private static AlertDialog filterFrom(DealDetailActivity deals, Calendar begin) {
        shadowOf(deals).clickMenuItem(R.id.filter);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        pick(dialog, R.id.spinner_begin_year, Calendar.getInstance().get(Calendar.YEAR) - begin.get(Calendar.YEAR) + 1);
        pick(dialog, R.id.spinner_begin_month, begin.get(Calendar.MONTH) + 1);
        pick(dialog, R.id.spinner_begin_day, begin.get(Calendar.DAY_OF_MONTH));
        return dialog;
    }

    /** Selects a spinner position as a user does, and lets the selection reach its listener. */
    private static void pick(AlertDialog dialog, int spinnerId, int position) {
        ((Spinner) dialog.findViewById(spinnerId)).setSelection(position);
        settle(100);
    }

    /** Each row as "type amount balance". */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount() - list.getFooterViewsCount(); i++) {
            View row = adapter.getView(i, null, list);
            rows.add(text(row, R.id.text_deal_type) + " " + text(row, R.id.text_deal_price) + " "
                    + text(row, R.id.text_total_balance));
        }
        return rows;
    }

    private static String footer(ListView list) {
        return text(list, R.id.footer_text);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
