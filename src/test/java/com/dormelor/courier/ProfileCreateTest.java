/*
 * Tests the profile flow for the courier signed in as 13800000001, which has no profile.
 * fillBaseInfo passes the base info screen and returns the advanced info screen. Photos are made
 * as solid-color JPEGs in a temporary folder and chosen with Steps.pickPhoto. The first test
 * submits everything and reads the profile back from the server, decoding each stored photo to
 * check its size. The second checks local and server refusals in turn. The third checks that a
 * late city list for a province no longer selected does not replace the shown cities.
 */
package com.dormelor.courier;

import static com.dormelor.courier.Steps.choose;
import static com.dormelor.courier.Steps.jpeg;
import static com.dormelor.courier.Steps.pickPhoto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.widget.Spinner;

import com.dormelor.courier.activity.ImproveUserAdvancedInfoActivity;
import com.dormelor.courier.activity.ImproveUserBaseInfoActivity;
import com.dormelor.courier.activity.MainActivity;
import com.dormelor.courier.manager.location.LocationInfoManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;


/** The courier without a profile completes it, photos uploaded to the object store. */
@RunWith(RobolectricTestRunner.class)
public class ProfileCreateTest extends AppHarness {

    /**
     * JUnit creates this folder before each test and deletes it after, so photo file names can
     * repeat across tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void createsProfileWithUploadedPhotos() throws Exception {
        ImproveUserAdvancedInfoActivity advanced = fillBaseInfo();
        type(advanced, R.id.edit_id_card_number, "310104199506151234");
        pickPhoto(advanced, R.id.image_id_number_front, photo("front.jpg", Color.BLUE, 120, 90));
        pickPhoto(advanced, R.id.image_id_number_back, photo("back.jpg", Color.GREEN, 120, 90));
        type(advanced, R.id.edit_health_card_number, "HC2024001");
        choose(advanced, R.id.spinner_year, "2024");
        choose(advanced, R.id.spinner_month, "3");
        choose(advanced, R.id.spinner_day, "1");
        pickPhoto(advanced, R.id.image_health_id, photo("health.jpg", Color.YELLOW, 100, 75));
        choose(advanced, R.id.spinner_alliance, "徐汇一站");
        type(advanced, R.id.edit_recommend_phone_number, PHONE);
        Steps.pressAfterUploads(advanced, R.id.btn_complete);
        waitUntil("profile created", advanced::isFinishing);

        JsonObject p = JsonParser.parseString(call("GET", "couriers/10002/profile", null)).getAsJsonObject();
        assertEquals("王芳", p.get("name").getAsString());
        assertEquals("310104", p.get("area").getAsString());
        // The alliance chosen by name is stored by its id, 12.
        assertEquals(12, p.get("alliance_id").getAsInt());
        // PHONE, typed as the recommender, is the number of courier 10001.
        assertEquals(10001, p.get("referrer_id").getAsInt());
        assertEquals("310104199506151234", p.get("ID_number").getAsString());
        assertEquals("HC2024001", p.get("health_card_id").getAsString());
        // contacts must carry the urgency contact phone typed in fillBaseInfo.
        assertTrue(p.get("contacts").toString().contains("13911112222"));
        // Each stored photo must decode at the size it was generated with; the avatar was made 80
        // by 80.
        assertStored(p.get("avatar").getAsString(), 80, 80);
        assertStored(p.get("ID_card_front_res_id").getAsString(), 120, 90);
        assertStored(p.get("ID_card_back_res_id").getAsString(), 120, 90);
        assertStored(p.get("health_card_res_id").getAsString(), 100, 75);
    }

    @Test
    public void refusesIncompleteInputAndServerErrors() throws Exception {
        ImproveUserAdvancedInfoActivity advanced = fillBaseInfo();
        type(advanced, R.id.edit_id_card_number, "310104199506151234");
        Steps.pressAfterUploads(advanced, R.id.btn_complete);
        // With no photos picked, the ID card front is the first thing reported missing.
        assertEquals("请设置身份证正面照片", ShadowToast.getTextOfLatestToast());

        pickPhoto(advanced, R.id.image_id_number_front, photo("front.jpg", Color.BLUE, 120, 90));
        pickPhoto(advanced, R.id.image_id_number_back, photo("back.jpg", Color.GREEN, 120, 90));
        type(advanced, R.id.edit_health_card_number, "HC2024001");
        Steps.pressAfterUploads(advanced, R.id.btn_complete);
        // A health card number alone, without its date and photo, makes the health card data
        // incomplete.
        assertEquals("请补全健康证所需的相关资料", ShadowToast.getTextOfLatestToast());

        // Clearing the number drops the health card checks, so the next refusals come from the
        // server and are awaited.
        type(advanced, R.id.edit_health_card_number, "");
        choose(advanced, R.id.spinner_alliance, "徐汇二站");
        click(advanced, R.id.btn_complete);
        Steps.awaitToast("你选择的加盟商还未审核通过");

        // An approved alliance moves the refusal on to the unknown recommender number.
        choose(advanced, R.id.spinner_alliance, "徐汇一站");
        type(advanced, R.id.edit_recommend_phone_number, "13700000000");
        click(advanced, R.id.btn_complete);
        Steps.awaitToast("该推荐人不存在！");
        // Server refusals leave the advanced screen open.
        assertFalse(advanced.isFinishing());
    }

    @Test
    public void citiesOfAProvinceLeftBeforeTheyArriveAreNotShown() throws Exception {
        MainActivity home = signIn("13800000001", PASSWORD);
        click(home, R.id.text_tab_user_center);
        ImproveUserBaseInfoActivity base = follow(ImproveUserBaseInfoActivity.class);
        choose(base, R.id.spinner_province, "上海市");
        // Shanghai's cities are loaded first, so its list is already known when it is chosen
        // again.
        choose(base, R.id.spinner_city, "上海市");

        // Zhejiang, then Shanghai again (its cities known) before Zhejiang's cities arrive.
        Spinner province = (Spinner) base.findViewById(R.id.spinner_province);
        // Firing the listener at once sends Zhejiang's request and returns to Shanghai before
        // Zhejiang's reply arrives.
        pickNow(province, "浙江省");
        pickNow(province, "上海市");
        // Waits until the manager holds the late city list under 330000.
        waitUntil("Zhejiang's cities", () -> null != LocationInfoManager.getInstance().getCityInfoList("330000"));
        // The city spinner still shows Shanghai's list after the late list arrives.
        assertEquals("上海市", String.valueOf(((Spinner) base.findViewById(R.id.spinner_city)).getItemAtPosition(1)));
    }

    /** Selects the text and tells the listener at once, as Android does at the next layout (not run here). */
    private static void pickNow(Spinner spinner, String text) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (text.equals(String.valueOf(spinner.getItemAtPosition(i)))) {
                spinner.setSelection(i);
                // The listener gets a null view, and i serves as both position and id.
                spinner.getOnItemSelectedListener().onItemSelected(spinner, null, i, i);
                return;
            }
        }
        // Reached only when no item's text matches.
        throw new AssertionError(text + " not offered");
    }

    /** Signs the courier without a profile in; the "me" tab sends it to the base info, filled and sent on. */
    private ImproveUserAdvancedInfoActivity fillBaseInfo() throws Exception {
        MainActivity home = signIn("13800000001", PASSWORD);
        click(home, R.id.text_tab_user_center);
        ImproveUserBaseInfoActivity base = follow(ImproveUserBaseInfoActivity.class);
        // A second after "profile not found" the home goes back to its grab tab, whose no-location tip shows then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // Pressing next with nothing filled reports the missing avatar first.
        click(base, R.id.btn_next);
        assertEquals("请设置头像", ShadowToast.getTextOfLatestToast());

        pickPhoto(base, R.id.shop_photo_view, photo("avatar.jpg", Color.RED, 80, 80));
        type(base, R.id.edit_text_courier_name, "王芳");
        choose(base, R.id.spinner_year, "1995");
        choose(base, R.id.spinner_month, "6");
        choose(base, R.id.spinner_day, "15");
        choose(base, R.id.spinner_province, "上海市");
        choose(base, R.id.spinner_city, "上海市");
        choose(base, R.id.spinner_zone, "徐汇区");
        type(base, R.id.urgency_contact_name, "王强");
        type(base, R.id.urgency_contact_phone, "13911112222");
        click(base, R.id.btn_next);
        return follow(ImproveUserAdvancedInfoActivity.class);
    }

    private Uri photo(String name, int color, int width, int height) throws Exception {
        // The JPEG is written to a new file in the temporary folder; file names must differ within
        // one test, since newFile fails on an existing name.
        return jpeg(tmp.newFile(name), color, width, height);
    }

    /** Stored under the key of its MD5, and downloads as the picture's size. */
    private void assertStored(String resID, int width, int height) throws Exception {
        // Steps.stored downloads the object for this resource id from the test server.
        byte[] bytes = Steps.stored(serverUrl(), resID);
        // A failed decode would give null and fail on the size check below.
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        assertEquals(width, bitmap.getWidth());
        assertEquals(height, bitmap.getHeight());
    }
}
