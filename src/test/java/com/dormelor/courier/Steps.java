package com.dormelor.courier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.Spinner;
import android.widget.TextView;

import com.dormelor.courier.activity.MainActivity;
import com.dormelor.courier.activity.UserDetailInfoActivity;
import com.dormelor.courier.manager.user.UserManager;
import com.dormelor.courier.utility.OSSUtility;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.time.Duration;

/** User steps shared by the profile and change-price tests: photos, spinners, started screens. */
final class Steps {

    /** A small JPEG as a gallery would hand it over (a file Uri). */
    static Uri jpeg(File file, int color, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(file);
    }

    /** Taps the photo, picks "album" in the dialog, and answers the gallery and then the crop as Android does. */
    static void pickPhoto(Activity activity, int viewId, Uri picked) {
        AppHarness.click(activity, viewId);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent gallery = nextForResult(activity, Intent.ACTION_PICK);
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = nextForResult(activity, "com.android.camera.action.CROP");
        // The crop app writes its output (here the whole picture) to the file it is handed, which
        // must not be the picked photo.
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertNotEquals(picked, output);
        try {
            Files.copy(Paths.get(picked.getPath()), Paths.get(output.getPath()), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next intent started for a result with that action (others are skipped). */
    static Intent nextForResult(Activity activity, String action) {
        ShadowActivity.IntentForResult started;
        while ((started = shadowOf(activity).getNextStartedActivityForResult()) != null) {
            if (action.equals(started.intent.getAction())) {
                return started.intent;
            }
        }
        throw new AssertionError("nothing started for " + action);
    }

    /** Waits until the spinner offers the text, then selects it. */
    static void choose(Activity activity, int spinnerId, String text) {
        Spinner spinner = (Spinner) activity.findViewById(spinnerId);
        int[] position = {-1};
        AppHarness.waitUntil("'" + text + "' offered", () -> {
            for (int i = 0; i < spinner.getCount(); i++) {
                if (text.equals(String.valueOf(spinner.getItemAtPosition(i)))) {
                    position[0] = i;
                    return true;
                }
            }
            return false;
        });
        spinner.setSelection(position[0]);
        AppHarness.settle(100);
        assertEquals(text, String.valueOf(spinner.getSelectedItem()));
    }

    /** From the home screen: the "me" tab, then its edit icon, to the profile screen. */
    static UserDetailInfoActivity openDetail(MainActivity home) {
        AppHarness.click(home, R.id.text_tab_user_center);
        AppHarness.click(home, R.id.image_edit_user_info);
        return AppHarness.follow(UserDetailInfoActivity.class);
    }

    /** Hands a finished child screen's result back to the screen that started it, as Android does. */
    static void returnTo(Activity parent, Activity child) {
        AppHarness.waitUntil(child.getClass().getSimpleName() + " finished", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return child.isFinishing();
        });
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses the button as a user does while photos upload: again after each "wait" tip, until it goes through. */
    static void pressAfterUploads(Activity activity, int id) {
        AppHarness.waitUntil("uploads done", () -> {
            int shown = ShadowToast.shownToastCount();
            AppHarness.click(activity, id);
            return ShadowToast.shownToastCount() == shown || !ShadowToast.getTextOfLatestToast().startsWith("等待");
        });
    }

    /** Waits for the app to show that tip; a timeout names the tip last shown. */
    static void awaitToast(String tip) {
        try {
            AppHarness.waitUntil("tip " + tip, () -> tip.equals(ShadowToast.getTextOfLatestToast()));
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + "; last tip: " + ShadowToast.getTextOfLatestToast(), e);
        }
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Downloads the object a resource id (Base64 of the key) names, and checks the key is the app's
     * "courier/<uid>/<md5 of the uploaded file>.jpg" for exactly these bytes.
     */
    static byte[] stored(String serverUrl, String resID) throws Exception {
        String key = OSSUtility.decodeBase64(resID);
        byte[] bytes = download(serverUrl, key);
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
            md5.append(String.format("%02x", b & 0xff));
        }
        assertEquals("courier/" + UserManager.getInstance().getUserID() + "/" + md5 + ".jpg", key);
        return bytes;
    }

    /** The bytes the object store serves for an object key. */
    static byte[] download(String serverUrl, String key) throws Exception {
        try (InputStream in = new URL(serverUrl + "/oss/" + key).openStream()) {
            return in.readAllBytes();
        }
    }

    private Steps() {
    }
}
