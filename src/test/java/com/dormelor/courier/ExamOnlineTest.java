/*
 * Signs in, opens the exam entry on the me tab and checks that the exam screen's web view is given
 * the server's exam page, with the courier's name, phone and user id in the query. It then fetches
 * that same address over the network and checks the page's title and the line that greets the
 * courier.
 */
package com.dormelor.courier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.dormelor.courier.activity.ExamOnlineActivity;
import com.dormelor.courier.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The exam entry of the me tab opens the server's exam page for the signed-in courier. */
@RunWith(RobolectricTestRunner.class)
public class ExamOnlineTest extends AppHarness {

    @Test
    public void opensTheExamPageForTheCourier() throws Exception {
        MainActivity home = signIn();
        click(home, R.id.text_tab_user_center);
        click(home, R.id.exam_online_view);
        ExamOnlineActivity exam = follow(ExamOnlineActivity.class);

        // The shadow of the WebView only records the address the screen asked it to load, so the
        // page is fetched separately below.
        String url = shadowOf((WebView) exam.findViewById(R.id.web_view)).getLastLoadedUrl();
        // The name parameter is percent-encoded, so the expected address carries the encoded form.
        assertEquals(serverUrl() + "/pages/exam?name=%E5%BC%A0%E4%BC%9F&phone=" + PHONE + "&user_id=10001", url);
        // The page that address names greets this courier.
        try (InputStream in = new URL(url).openStream()) {
            // readAllBytes reads the whole body, and decoding it as UTF-8 lets the Chinese title
            // and greeting be matched as text.
            String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // The page itself is the failure message, so a mismatch shows what was served.
            assertTrue(page, page.contains("<title>在线考试</title>"));
            assertTrue(page, page.contains("考生：张伟（" + PHONE + "，编号 10001）"));
        }
    }
}
