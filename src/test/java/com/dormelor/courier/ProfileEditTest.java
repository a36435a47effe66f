/*
 * Drives the courier profile screen in Robolectric: each test signs in, opens the screen, taps a
 * row to start one field editor, changes the value, presses that editor's OK and returns, then
 * checks the profile screen's text. Edits stay on the profile screen until save() presses its OK
 * after uploads and waits for the success toast. profile() then reads the stored profile back from
 * the server as JSON, so each assertion checks what was saved rather than what was shown. The
 * alliance test expects two refusal toasts instead and checks that the stored alliance id is
 * unchanged.
 */
package com.dormelor.courier;

import static com.dormelor.courier.Steps.choose;
import static com.dormelor.courier.Steps.jpeg;
import static com.dormelor.courier.Steps.pickPhoto;
import static com.dormelor.courier.Steps.returnTo;
import static com.dormelor.courier.Steps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.dormelor.courier.activity.UpdateAllianceActivity;
import com.dormelor.courier.activity.UpdateBirthdayActivity;
import com.dormelor.courier.activity.UpdateDeliveryZoneActivity;
import com.dormelor.courier.activity.UpdateHealthIDActivity;
import com.dormelor.courier.activity.UpdateIDNumberActivity;
import com.dormelor.courier.activity.UpdateNameActivity;
import com.dormelor.courier.activity.UpdateUrgencyContactActivity;
import com.dormelor.courier.activity.UserDetailInfoActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/** The profile screen shows the courier's data; field screens edit it and OK saves the changes. */
@RunWith(RobolectricTestRunner.class)
public class ProfileEditTest extends AppHarness {

    /**
     * JUnit creates a fresh folder before each test and deletes it afterwards; the JPEG files
     * handed to pickPhoto are written here.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void editsNameAndAvatarAndSaves() throws Exception {
        UserDetailInfoActivity detail = openDetail();
        assertEquals("张伟", text(detail, R.id.text_name));
        // The name is asserted at once, but the zone text is only waited for, so edits start after
        // it has appeared.
        waitUntil("zone shown", () -> "上海市上海市徐汇区".equals(text(detail, R.id.text_delivery_zone)));

        click(detail, R.id.name_view);
        UpdateNameActivity name = follow(UpdateNameActivity.class);
        // The name editor opens prefilled with the current value, which the typed text then
        // replaces.
        assertEquals("张伟", text(name, R.id.edit_text_name));
        type(name, R.id.edit_text_name, "张伟强");
        click(name, R.id.button_ok);
        returnTo(detail, name);
        assertEquals("张伟强", text(detail, R.id.text_name));
        // The avatar is a 64×64 red JPEG; its width is what the stored image is checked against
        // after saving.
        pickPhoto(detail, R.id.avatar_view, jpeg(tmp.newFile("a.jpg"), Color.RED, 64, 64));
        save(detail);

        JsonObject p = profile();
        assertEquals("张伟强", p.get("name").getAsString());
        // The profile keeps only a key for the avatar, and that key is passed to Steps.stored with
        // the server URL. A decoded width of 64 matches the file picked above.
        byte[] avatar = Steps.stored(serverUrl(), p.get("avatar").getAsString());
        assertEquals(64, BitmapFactory.decodeByteArray(avatar, 0, avatar.length).getWidth());
    }

    @Test
    public void fieldScreensReturnTheirValues() throws Exception {
        UserDetailInfoActivity detail = openDetail();
        waitUntil("zone shown", () -> "上海市上海市徐汇区".equals(text(detail, R.id.text_delivery_zone)));

        click(detail, R.id.day_of_birth_view);
        UpdateBirthdayActivity birthday = follow(UpdateBirthdayActivity.class);
        // Only the year spinner changes, so only the year prefix of the dotted date text is
        // asserted.
        choose(birthday, R.id.spinner_year, "1991");
        click(birthday, R.id.button_ok);
        returnTo(detail, birthday);
        assertTrue(text(detail, R.id.text_birthday).startsWith("1991."));

        click(detail, R.id.delivery_zone_view);
        UpdateDeliveryZoneActivity zone = follow(UpdateDeliveryZoneActivity.class);
        choose(zone, R.id.spinner_zone, "黄浦区");
        click(zone, R.id.button_ok);
        returnTo(detail, zone);

        click(detail, R.id.urgency_contact_view);
        UpdateUrgencyContactActivity contact = follow(UpdateUrgencyContactActivity.class);
        type(contact, R.id.edit_text_phone, "13922223333");
        click(contact, R.id.button_ok);
        returnTo(detail, contact);

        click(detail, R.id.id_number_view);
        UpdateIDNumberActivity id = follow(UpdateIDNumberActivity.class);
        type(id, R.id.edit_text_id_number, "310101199101011111");
        // Only the front card photo is picked; the back is left alone, which the assertion on the
        // back id relies on.
        pickPhoto(id, R.id.image_id_number_front, jpeg(tmp.newFile("f.jpg"), Color.BLUE, 80, 60));
        click(id, R.id.button_ok);
        returnTo(detail, id);

        click(detail, R.id.health_number_view);
        UpdateHealthIDActivity health = follow(UpdateHealthIDActivity.class);
        type(health, R.id.edit_health_card_number, "HC77");
        pickPhoto(health, R.id.image_health_id, jpeg(tmp.newFile("h.jpg"), Color.GREEN, 80, 60));
        click(health, R.id.button_ok);
        returnTo(detail, health);
        // One save covers all five edits; each field screen only handed its value back to the
        // profile screen.
        save(detail);

        JsonObject p = profile();
        Calendar born = Calendar.getInstance();
        // date_of_birth is stored in seconds, so it is multiplied by 1000 before Calendar reads it
        // as milliseconds.
        born.setTimeInMillis(p.get("date_of_birth").getAsLong() * 1000);
        assertEquals(1991, born.get(Calendar.YEAR));
        // The chosen district is stored as an area code, not as the name shown in the spinner.
        assertEquals("310101", p.get("area").getAsString());
        assertEquals("310101199101011111", p.get("ID_number").getAsString());
        assertEquals("HC77", p.get("health_card_id").getAsString());
        // A new front photo was uploaded, so its resource id must no longer equal that fixed id,
        // while the back id, never touched, must still equal its own.
        assertNotEquals("c2VlZC8xMDAwMS9pZF9mcm9udC5qcGc=", p.get("ID_card_front_res_id").getAsString());
        assertEquals("c2VlZC8xMDAwMS9pZF9iYWNrLmpwZw==", p.get("ID_card_back_res_id").getAsString());
        // No assertion: the health card image must simply be retrievable under its new key.
        Steps.stored(serverUrl(), p.get("health_card_res_id").getAsString());
        // The typed phone becomes the second of two contacts.
        assertEquals(2, p.getAsJsonArray("contacts").size());
        assertEquals("13922223333", p.getAsJsonArray("contacts").get(1).getAsJsonObject().get("phone").getAsString());
    }

    @Test
    public void allianceChangeRefusals() throws Exception {
        UserDetailInfoActivity detail = openDetail();
        click(detail, R.id.alliance_view);
        UpdateAllianceActivity alliance = follow(UpdateAllianceActivity.class);
        choose(alliance, R.id.spinner_alliance, "徐汇二站");
        click(alliance, R.id.button_ok);
        returnTo(detail, alliance);
        assertEquals("徐汇二站", text(detail, R.id.text_alliance));
        // The first choice is refused because that alliance is not reviewed or its data is
        // incomplete.
        click(detail, R.id.btn_ok);
        Steps.awaitToast("加盟商资料未处于已审核状态或不完善");

        click(detail, R.id.alliance_view);
        alliance = follow(UpdateAllianceActivity.class);
        choose(alliance, R.id.spinner_alliance, "趣送总部");
        click(alliance, R.id.button_ok);
        returnTo(detail, alliance);
        click(detail, R.id.btn_ok);
        // The second choice is refused while the account balance is not zero.
        Steps.awaitToast("账户余额未清零时不允许更新加盟商");
        // After both refusals the stored alliance id must still be 12.
        assertEquals(12, profile().get("alliance_id").getAsInt());
    }

    private UserDetailInfoActivity openDetail() {
        return Steps.openDetail(signIn());
    }

    private void save(UserDetailInfoActivity detail) {
        // pressAfterUploads presses OK, and the success toast is then awaited as proof that the
        // save finished.
        Steps.pressAfterUploads(detail, R.id.btn_ok);
        Steps.awaitToast("个人资料更改成功");
    }

    private JsonObject profile() throws Exception {
        // A GET with no body; the reply text is parsed as a single JSON object.
        return JsonParser.parseString(call("GET", "couriers/10001/profile", null)).getAsJsonObject();
    }
}
