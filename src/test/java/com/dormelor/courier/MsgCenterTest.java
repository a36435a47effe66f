/*
 * Opens the message centre on the home screen's third tab and checks which server messages each of
 * its four tabs lists. It also checks that revisiting a tab reloads it from page 1, and where
 * tapping an order message leads. A grabbed-order message opens my-order detail, and so does a
 * nearby-order message for an order the courier already holds; a fresh nearby order opens the grab
 * detail. A third test seeds 20 extra messages and has a page lost to the network asked for again.
 * The helpers click a tab and wait for its rows, tap a row by its title, and find the detail
 * screen that was started in the application's queue of started intents.
 */
package com.dormelor.courier;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.dormelor.courier.activity.MainActivity;
import com.dormelor.courier.activity.MyOrderDetailActivity;
import com.dormelor.courier.activity.OrderDetailActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The message centre (home tab 3) lists the server's messages by tab and opens their orders. */
@RunWith(RobolectricTestRunner.class)
public class MsgCenterTest extends AppHarness {

    private static final String NEARBY = "附近有新订单";
    private static final String GRABBED = "抢单成功";

    @Test
    public void tabsListTheirMessagesAndOrderMessagesOpenTheirOrders() throws Exception {
        MainActivity home = signIn();
        call("POST", "waybills", "{\"order_id\":\"O1003\"}");  // the server records "grabbed" for O1003
        click(home, R.id.text_tab_msg_center);

        TabHost tabs = msgTabs(home);
        // Tab 0 holds every message, with the grab record made just above at the top; tabs 1 and 2
        // each hold a subset.
        assertEquals(Arrays.asList(GRABBED, NEARBY, "雨天配送补贴", "系统维护通知", "余额变动"), titles(tabs, 0));
        assertEquals(Arrays.asList("雨天配送补贴", "系统维护通知"), titles(tabs, 1));
        assertEquals(Arrays.asList("余额变动"), titles(tabs, 2));
        // Back on a tab, its list starts again from page 1 rather than adding to what it held.
        assertEquals(5, titles(tabs, 0).size());
        // Tab 3 holds only the two order messages.
        assertEquals(Arrays.asList(GRABBED, NEARBY), titles(tabs, 3));

        // A message about the courier's own order opens it in "my order" detail.
        tap(tabs, GRABBED);
        assertEquals("O1003", orderShown(MyOrderDetailActivity.class));

        // A new nearby order opens the grab detail.
        tap(tabs, NEARBY);
        assertEquals("O1001", orderShown(OrderDetailActivity.class));
    }

    @Test
    public void nearbyOrderAlreadyGrabbedByTheCourierOpensAsHisOrder() throws Exception {
        MainActivity home = signIn();
        call("POST", "waybills", "{\"order_id\":\"O1001\"}");
        click(home, R.id.text_tab_msg_center);
        TabHost tabs = msgTabs(home);
        // Tab 3 is opened so that the tap below finds the nearby-order message there.
        titles(tabs, 3);

        // The ready-to-grab detail answers 3001 (taken); the app falls back to the order detail.
        tap(tabs, NEARBY);
        assertEquals("O1001", orderShown(MyOrderDetailActivity.class));
    }

    @Test
    public void aPageLostToTheNetworkIsAskedForAgain() throws Exception {
        // Twenty copies of the first seeded message, with create_time running from -90001 down to
        // -90020, push the list past one page.
        restartWithSeed(seed -> {
            JsonArray messages = seed.getAsJsonArray("messages");
            for (int i = 1; i <= 20; i++) {
                JsonObject notice = messages.get(0).getAsJsonObject().deepCopy();
                notice.addProperty("create_time", -90000 - i);
                messages.add(notice);
            }
        });
        MainActivity home = signIn();
        click(home, R.id.text_tab_msg_center);
        TabHost tabs = msgTabs(home);
        // The first page stops at 20 even though more messages exist.
        assertEquals(20, titles(tabs, 0).size());
        ListView list = (ListView) tabs.getCurrentView().findViewById(R.id.list);
        // 24 is the tab's full length once the next page arrives: the four seeded messages plus
        // the 20 copies.
        loadMoreAfterALostPage(list, 24);
    }

    private static TabHost msgTabs(MainActivity home) {
        ViewGroup frames = (ViewGroup) home.findViewById(R.id.frame_main_content);
        // The message centre is child 2 of the main content frame, and its tabs sit in a TabHost
        // inside it.
        return (TabHost) frames.getChildAt(2).findViewById(R.id.tab_host);
    }

    /** Clicks the tab as a user does and returns the titles its list shows once loaded. */
    private static List<String> titles(TabHost tabs, int tab) {
        // Clicking the tab's view goes through the TabHost's own handling, as a user's tap does.
        tabs.getTabWidget().getChildTabViewAt(tab).performClick();
        ListView list = (ListView) tabs.getCurrentView().findViewById(R.id.list);
        // Any row at all ends the wait, so an empty tab would time out here.
        waitUntil("messages of tab " + tab, () -> rows(list).size() > 0);
        settle(500);  // a revisited tab still shows its old rows until the reload arrives
        return rows(list);
    }

    private static List<String> rows(ListView list) {
        List<String> titles = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount() - list.getFooterViewsCount(); i++) {
            View row = adapter.getView(i, null, list);
            titles.add(((TextView) row.findViewById(R.id.text_title)).getText().toString());
        }
        return titles;
    }

    private static void tap(TabHost tabs, String title) {
        ListView list = (ListView) tabs.getCurrentView().findViewById(R.id.list);
        int position = rows(list).indexOf(title);
        // Fires the list's item listener with a freshly built row, passing the position as both
        // position and id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static String orderShown(Class<? extends Activity> screen) {
        // A one-element array lets the lambda hand the found intent out, since a lambda can only
        // capture effectively final locals.
        Intent[] started = new Intent[1];
        waitUntil(screen.getSimpleName() + " started", () -> {
            // getNextStartedActivity removes each started intent as it returns it, so intents for
            // other screens are used up and skipped until one names the wanted class.
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) {
                    started[0] = i;
                    return true;
                }
            }
            return false;
        });
        // Launching from the captured intent gives the detail screen the extras the app put on it.
        Activity detail = launch(screen, started[0]);
        return ((TextView) detail.findViewById(R.id.text_order_id)).getText().toString();
    }
}
