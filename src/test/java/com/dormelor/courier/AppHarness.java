package com.dormelor.courier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dormelor.courier.activity.MainActivity;
import com.dormelor.courier.activity.SignInActivity;
import com.dormelor.courier.configure.StaticConfigure;
import com.dormelor.courier.manager.cookie.ZCookieManager;
import com.dormelor.courier.manager.user.UserManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import backend.BackendServer;

/**
 * Shared test helpers: a fresh backend replacement per test at the app's server setting (a free
 * port of 127.0.0.1 that the pom reserves), a fresh process state, and user-like driving of screens.
 */
public abstract class AppHarness {

    /** The seeded courier with a complete profile (stubs/backend/seed.json). */
    public static final String PHONE = "13800000000";
    public static final String PASSWORD = "123456";

    /** Singletons of the app and its stand-ins: a new process starts with none of them. */
    private static final String[] PROCESS_STATE = {
            "com.dormelor.courier.manager.activity.ZActivityManager",
            "com.dormelor.courier.manager.user.UserManager",
            "com.dormelor.courier.manager.image.ImageCacheManager",
            "com.dormelor.courier.manager.location.LocationInfoManager",
            "com.dormelor.courier.manager.location.GpsInfoManager",
            "com.dormelor.courier.manager.data.GrabOrderDataManager",
            "com.dormelor.courier.manager.data.MyOrderDataManager",
            "com.dormelor.courier.manager.cookie.ZCookieManager",
            "com.dormelor.courier.push.ZPushManager",
            "com.dormelor.courier.activity.MainActivity",
            "com.dormelor.courier.activity.UserDetailInfoActivity",
            "com.igexin.sdk.PushManager",
    };

    protected BackendServer server;
    /** The app's server setting at the start, set again at the end (a restart moves the server). */
    private String serverSetting;

    @Before
    public void startServer() throws Exception {
        newProcess();
        serverSetting = StaticConfigure.getServerURL();
        server = BackendServer.start(java.net.URI.create(serverSetting).getPort());
    }

    @After
    public void stopServer() {
        server.stop();
        System.setProperty("courier.server", serverSetting);
    }

    protected String serverUrl() {
        return "http://127.0.0.1:" + server.getPort();
    }

    /**
     * Restarts the backend replacement on the seed as changed here (the file stays as it is), at a
     * new free port that the app is pointed at: its old port may not be free again at once.
     */
    protected void restartWithSeed(Consumer<JsonObject> change) throws Exception {
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/backend/seed.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        change.accept(seed);
        Path file = Files.createTempFile("seed", ".json");
        file.toFile().deleteOnExit();
        Files.write(file, seed.toString().getBytes(StandardCharsets.UTF_8));
        server.stop();
        System.setProperty("courier.seed", file.toString());
        try {
            server = BackendServer.start(0);
        } finally {
            System.clearProperty("courier.seed");
        }
        System.setProperty("courier.server", serverUrl());
    }

    /** Restarts the backend with the seed plus copies of order O1001 (O2101, O2102...) a little further north. */
    protected void restartWithMoreOrders(int copies) throws Exception {
        restartWithSeed(seed -> {
            JsonArray orders = seed.getAsJsonArray("orders");
            for (int i = 1; i <= copies; i++) {
                JsonObject copy = orders.get(0).getAsJsonObject().deepCopy();
                copy.getAsJsonObject("order").addProperty("id", "O2" + (100 + i));
                copy.getAsJsonObject("sender").addProperty("latitude", String.valueOf(31.2304 + 0.01 * i));
                orders.add(copy);
            }
        });
    }

    /**
     * Scrolls to the end of the list while the network is lost, so the next page fails, then again
     * once it is back, and waits for the list to hold that many rows: the lost page is not skipped.
     */
    public static void loadMoreAfterALostPage(ListView list, int expected) throws Exception {
        String lost = RuntimeEnvironment.getApplication().getString(R.string.network_error);
        try (RawServer server = new RawServer("")) {
            ShadowToast.reset();
            list.setSelection(list.getCount() - list.getFooterViewsCount() - 1);
            settle(300);
            waitUntil("a lost page", () -> lost.equals(ShadowToast.getTextOfLatestToast()));
        }
        list.setSelection(list.getCount() - list.getFooterViewsCount() - 1);
        settle(300);
        waitUntil(expected + " rows", () -> list.getAdapter().getCount() - list.getFooterViewsCount() == expected);
    }

    /** Drops the static state a process restart drops. */
    public static void newProcess() throws Exception {
        for (String name : PROCESS_STATE) {
            for (Field f : Class.forName(name).getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) && !Modifier.isFinal(m)) {
                    f.setAccessible(true);
                    Class<?> t = f.getType();
                    if (!t.isPrimitive()) {
                        f.set(null, null);
                    } else if (t == boolean.class) {
                        f.set(null, false);
                    }
                }
            }
        }
    }

    /** Runs the main looper until the condition holds (network replies arrive from worker threads). */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets pending replies and delayed posts through, for the given time. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static <T extends Activity> T launch(Class<T> cls) {
        return Robolectric.buildActivity(cls).setup().get();
    }

    public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Waits for the app to start an activity of the given class, then launches it with that intent. */
    public static <T extends Activity> T follow(Class<T> cls) {
        return Robolectric.buildActivity(cls, nextStarted(cls)).setup().get();
    }

    /** Waits for the app to start an activity of the given class (skipping others); its intent. */
    public static Intent nextStarted(Class<? extends Activity> cls) {
        Intent[] found = new Intent[1];
        waitUntil(cls.getSimpleName() + " started", () -> {
            Intent intent;
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals(cls.getName())) {
                    found[0] = intent;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    public static void type(Activity activity, int id, String text) {
        EditText edit = (EditText) activity.findViewById(id);
        edit.setText(text);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + id, view);
        assertTrue(view.performClick());
    }

    /** Signs the seeded courier in through the sign-in screen and returns the home screen. */
    public static MainActivity signIn() {
        return signIn(PHONE, PASSWORD);
    }

    public static MainActivity signIn(String phone, String password) {
        SignInActivity signIn = launch(SignInActivity.class);
        type(signIn, R.id.edit_text_account, phone);
        type(signIn, R.id.edit_text_password, password);
        click(signIn, R.id.button_sign_in);
        waitUntil("signed in", () -> UserManager.getInstance().isUserSignIn() && signIn.isFinishing());
        return follow(MainActivity.class);
    }

    /** A call to the backend replacement as the signed-in app makes it, to see what it now holds. */
    public String call(String method, String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(serverUrl() + "/1/" + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("COOKIE", ZCookieManager.getInstance().getCookie());
        if (json != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        int status = c.getResponseCode();
        try (InputStream in = status < 300 ? c.getInputStream() : c.getErrorStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            in.transferTo(bytes);
            String body = bytes.toString(StandardCharsets.UTF_8);
            assertEquals(path + " -> " + body, true, status < 300);
            return body;
        }
    }
}
