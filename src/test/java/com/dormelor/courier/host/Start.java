package com.dormelor.courier.host;

import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import backend.BackendServer;

/**
 * The start command's host (README): starts the backend replacement on 127.0.0.1, points the app's
 * server setting at it, has Robolectric launch the launcher activity as Android would (Launch),
 * then stops what it started.
 */
public class Start {

    public static void main(String[] args) {
        BackendServer server = BackendServer.start(0);
        System.setProperty("courier.server", "http://127.0.0.1:" + server.getPort());
        System.out.println("backend replacement on " + System.getProperty("courier.server"));
        Result result;
        try {
            result = new JUnitCore().run(Request.method(Launch.class, "launch"));
        } finally {
            server.stop();
        }
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
