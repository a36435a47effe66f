package com.dormelor.courier;

import static com.dormelor.courier.GrabOrderTest.setPosition;
import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Map;

import backend.BackendServer;

/** The courier's position goes to the server while signed in and working (resting: WorkStatusTest). */
@RunWith(RobolectricTestRunner.class)
public class GpsUploadTest extends AppHarness {

    /** The position the server holds for courier 10001, or null (the server has no route to read it back). */
    static JsonObject heldPosition(BackendServer server) {
        try {
            Field storeField = BackendServer.class.getDeclaredField("store");
            storeField.setAccessible(true);
            Object store = storeField.get(server);
            Field locations = store.getClass().getDeclaredField("locations");
            locations.setAccessible(true);
            synchronized (store) {
                JsonObject held = (JsonObject) ((Map<?, ?>) locations.get(store)).get(10001L);
                return null == held ? null : held.getAsJsonObject("gps");
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void uploadsThePositionWhenSignedInAndWorking() {
        setPosition(GrabOrderTest.LAT, GrabOrderTest.LON);
        signIn();
        waitUntil("position uploaded", () -> null != heldPosition(server));
        assertEquals("31.2304", heldPosition(server).get("latitude").getAsString());
        assertEquals("121.4737", heldPosition(server).get("longitude").getAsString());
    }
}
