/*
 * A first launch of home builds its four tab frames and opens the guide before sign-in; finishing
 * the guide and handing its result to home then starts sign-in, and a later launch in a fresh
 * process skips the guide. The shared started-activity queue is read in order, so each check
 * consumes what it inspects.
 */
package com.dormelor.courier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.dormelor.courier.activity.GuideActivity;
import com.dormelor.courier.activity.MainActivity;
import com.dormelor.courier.activity.SignInActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppHarness {

    @Test
    public void firstStartShowsTabsAndGuideThenSignIn() throws Exception {
        MainActivity home = launch(MainActivity.class);
        // Four frames, one per tab id checked below.
        assertEquals(4, ((ViewGroup) home.findViewById(R.id.frame_main_content)).getChildCount());
        for (int id : new int[] {R.id.text_tab_grab_order, R.id.text_tab_my_order, R.id.text_tab_msg_center,
                R.id.text_tab_user_center}) {
            assertNotNull(home.findViewById(id));
        }

        // The guide comes first; sign-in only once it is done.
        Intent guideIntent = nextStarted(GuideActivity.class);
        // startedClasses drains the queue, so this also clears everything started after the guide.
        assertFalse(startedClasses().contains(SignInActivity.class.getName()));
        GuideActivity guide = launch(GuideActivity.class, guideIntent);
        ((ViewPager) guide.findViewById(R.id.view_pager_guide)).setCurrentItem(2);
        settle(100);
        click(guide, R.id.btn_finish);
        assertTrue(guide.isFinishing());
        nextStarted(MainActivity.class);
        // The guide closed above home: home gets its result.
        shadowOf(home).receiveResult(guideIntent, Activity.RESULT_CANCELED, null);
        nextStarted(SignInActivity.class);

        // The same version started again: no guide, straight on to sign-in.
        newProcess();
        launch(MainActivity.class);
        // Everything this launch started, read in one pass since the helper consumes the queue.
        List<String> started = startedClasses();
        assertFalse(started.contains(GuideActivity.class.getName()));
        assertTrue(started.contains(SignInActivity.class.getName()));
    }

    private static List<String> startedClasses() {
        List<String> names = new ArrayList<>();
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            names.add(intent.getComponent().getClassName());
        }
        return names;
    }
}
