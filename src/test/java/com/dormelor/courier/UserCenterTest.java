/*
 * The "me" tab tests sign in against the test server, act on the tab's views and check what
 * follows: texts shown, the work status the server holds, and the intents the app starts. started
 * waits on Robolectric's shared queue and discards intents that don't match, and opens builds the
 * matched screen to prove it comes up. A second test sends a courier without a profile to complete
 * it while home falls back to its first frame.
 */
package com.dormelor.courier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.mobileim.StandInChatActivity;
import com.alibaba.sdk.android.feedback.impl.StandInFeedbackActivity;
import com.dormelor.courier.activity.AboutActivity;
import com.dormelor.courier.activity.ExamOnlineActivity;
import com.dormelor.courier.activity.HelpActivity;
import com.dormelor.courier.activity.ImproveUserBaseInfoActivity;
import com.dormelor.courier.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Predicate;

/** The "me" tab shows the courier's summary, toggles work status and opens each of its entries. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest extends AppHarness {

    @Test
    public void showsSummaryTogglesWorkAndOpensEachEntry() throws Exception {
        MainActivity home = signIn();
        click(home, R.id.text_tab_user_center);
        // Waiting on the balance text covers the asynchronous profile fetch; the other summary
        // fields are then read without waiting.
        waitUntil("profile shown", () -> "958.5元".equals(text(home, R.id.text_balance)));
        assertEquals("张伟", text(home, R.id.text_user_name));
        assertEquals(PHONE, text(home, R.id.text_user_phone));
        assertEquals("一般伙计", text(home, R.id.text_service_type));
        assertEquals("接单中（点击休息）", text(home, R.id.btn_work_status));

        // Work status: the server now holds "resting" (2), and the button says so.
        click(home, R.id.btn_work_status);
        waitUntil("resting", () -> "休息中（点击接单）".equals(text(home, R.id.btn_work_status)));
        // The server's own profile must now hold work_status 2, so the toggle reached the server
        // and did not only change the button text.
        assertTrue(call("GET", "couriers/10001/profile", null).contains("\"work_status\":2"));

        // Customer service: the chat account comes from the server, the IM stand-in opens its chat.
        click(home, R.id.view_contact_way);
        Intent chat = started(i -> StandInChatActivity.ACTION_CHAT.equals(i.getAction()));
        // Resolving the intent through the package manager proves the chat action lands on that
        // activity class, not just that an intent with the action was sent.
        assertEquals(StandInChatActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(chat, 0).activityInfo.name);
        Activity chatScreen = Robolectric.buildActivity(StandInChatActivity.class, chat).setup().get();
        // The chat screen's first view shows the account the server supplied.
        assertEquals("support_account", firstText(chatScreen));

        click(home, R.id.feedback_view);
        opens(started(forScreen(StandInFeedbackActivity.class)));

        // Share: Android's chooser around the invitation text.
        click(home, R.id.app_share_view);
        Intent chooser = started(i -> Intent.ACTION_CHOOSER.equals(i.getAction()));
        // The actual send intent travels inside the chooser as EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("邀请你一起加入"));

        // About: the update check answers "no update", and the about screen opens.
        click(home, R.id.about_view);
        opens(started(forScreen(AboutActivity.class)));
        // The update-check tip can arrive after the about screen opens, so it is awaited on its
        // own.
        waitUntil("no-update tip", () -> "当前已经是最新的版本".equals(ShadowToast.getTextOfLatestToast()));

        click(home, R.id.help_view);
        opens(started(forScreen(HelpActivity.class)));

        click(home, R.id.exam_online_view);
        opens(started(forScreen(ExamOnlineActivity.class)));
    }

    @Test
    public void courierWithoutProfileIsSentToCompleteIt() {
        MainActivity home = signIn("13800000001", PASSWORD);
        settle(300);
        // Empties the queue of screens opened while signing in, so the profile screen found below
        // is the one the me tab caused.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // what the start opened
        }
        click(home, R.id.text_tab_user_center);
        // The profile fetch answers 3001: the profile screen opens, and home goes back to the grab tab.
        started(forScreen(ImproveUserBaseInfoActivity.class));
        ViewGroup frames = (ViewGroup) home.findViewById(R.id.frame_main_content);
        // After 1200 ms, frame 0 visible and frame 3 hidden means home has switched away from the
        // me tab.
        settle(1200);
        assertEquals(View.VISIBLE, frames.getChildAt(0).getVisibility());
        assertEquals(View.GONE, frames.getChildAt(3).getVisibility());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Assumes the content root's first child is a TextView; anything else fails the cast.
     */
    private static String firstText(Activity activity) {
        return ((TextView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0))
                .getText().toString();
    }

    /**
     * Matches explicit intents only; an implicit intent has a null component and is rejected
     * instead of throwing.
     */
    private static Predicate<Intent> forScreen(Class<? extends Activity> screen) {
        return i -> i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName());
    }

    /** Waits for the app to start an activity the predicate accepts, skipping others. */
    private static Intent started(Predicate<Intent> wanted) {
        // A one-slot array lets the lambda hand back the match. Each poll consumes queued intents,
        // so the ones that don't match are gone for any later lookup.
        Intent[] found = new Intent[1];
        waitUntil("a started screen", () -> {
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (wanted.test(i)) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** The started screen comes up (its creation runs without failing). */
    @SuppressWarnings("unchecked")
    private static void opens(Intent intent) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup drives the activity through creation to resume; an exception there fails the test,
        // and the activity must not have finished itself.
        Activity screen = Robolectric.buildActivity(cls, intent).setup().get();
        assertTrue(!screen.isFinishing());
    }
}
