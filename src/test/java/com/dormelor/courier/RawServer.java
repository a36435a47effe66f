package com.dormelor.courier;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A server that answers as the backend never does, at a free port of 127.0.0.1; while open, the
 * app's server setting points at it. Each request is read whole, then given the fixed raw reply:
 * "" closes the connection unanswered (a lost network), and null never answers (a stalled one).
 */
final class RawServer implements AutoCloseable {

    private static final String KEY_SERVER = "courier.server";

    private final ServerSocket serverSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
    private final List<Socket> held = new CopyOnWriteArrayList<>();
    private final String previousServer = System.getProperty(KEY_SERVER);

    RawServer(String reply) throws IOException {
        Thread thread = new Thread(() -> {
            while (!serverSocket.isClosed()) {
                try {
                    Socket socket = serverSocket.accept();
                    readRequest(socket);
                    if (null == reply) {
                        held.add(socket);
                    } else {
                        socket.getOutputStream().write(reply.getBytes(StandardCharsets.UTF_8));
                        socket.close();
                    }
                } catch (IOException e) {
                    // closed
                }
            }
        }, "raw-server");
        thread.setDaemon(true);
        thread.start();
        System.setProperty(KEY_SERVER, "http://127.0.0.1:" + serverSocket.getLocalPort());
    }

    /** A 200 reply with that body. */
    static String ok(String body) {
        return "HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: "
                + body.getBytes(StandardCharsets.UTF_8).length + "\r\nConnection: close\r\n\r\n" + body;
    }

    private static void readRequest(Socket socket) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
        int length = 0;
        for (String line = in.readLine(); null != line && !line.isEmpty(); line = in.readLine()) {
            if (line.toLowerCase(Locale.ROOT).startsWith("content-length:")) {
                length = Integer.parseInt(line.substring(15).trim());
            }
        }
        for (int i = 0; i < length && in.read() >= 0; i++) {
            // the JSON bodies sent are ASCII, one char a byte
        }
    }

    @Override
    public void close() throws IOException {
        System.setProperty(KEY_SERVER, previousServer);
        serverSocket.close();
        for (Socket socket : held) {
            socket.close();
        }
    }
}
