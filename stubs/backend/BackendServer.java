// Replacement for the company's backend server, which can't be had here (stubs/backend): BackendServer; see the class comment.
package backend;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.*;
import java.math.BigInteger;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Replacement for the company's backend server: a small HTTP/1.1 server (Content-Length bodies) on 127.0.0.1 that answers the
 * app's JSON API under /1/ (accounts and sessions, regions, alliances, courier profile, orders and
 * waybills, money, messages: see Api and Orders), keeps the objects the OSS client uploads (PUT/GET
 * /oss/<key>; a PUT must carry the signature POST /1/oss/tokens hands out), draws the QR codes of
 * cash-on-delivery trades (/qr/<trade id>.png) and serves the web pages the app opens (/pages/exam,
 * /pages/agreement, /pages/help, /pages/board/<message id>).
 *
 * State lives in memory, seeded from stubs/backend/seed.json (relative to the working directory;
 * System property "courier.seed" overrides it); every answer is computed from the request and that state.
 * Seeded accounts: 13800000000 / 123456 (courier 10001: complete, approved profile, working, some
 * balance) and 13800000001 / 123456 (courier 10002, no profile yet). Verification codes are "sent" by
 * printing them on the console (the SMS gateway's stand-in) and can be read with lastCode(phone).
 *
 * Every response carries "company: qusong", the header by which the app knows its own server. The
 * session cookie goes out as a header spelled exactly "Set-Cookie": the app looks it up by that name in
 * HttpURLConnection.getHeaderFields(), which the JDK's client matches case-sensitively, while
 * com.sun.net.httpserver writes it as "Set-cookie"; hence this plain socket server.
 */
public class BackendServer {
    private final Store store;
    private final Router router;
    private final ServerSocket serverSocket = new ServerSocket();
    private final ExecutorService workers = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "backend-worker");
        t.setDaemon(true);
        return t;
    });

    /** One answer: status, content type, body, and optional extra headers. */
    private static final class Reply {
        final int status;
        final String type;
        final byte[] body;
        String extra = "";

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private BackendServer(int port, String seedPath) throws IOException {
        store = new Store(seedPath);
        router = new Router(store);
        new Orders(store, new Api(store, router), router);
        serverSocket.setReuseAddress(true);
        serverSocket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
        workers.execute(this::acceptLoop);
    }

    /** Starts a server on 127.0.0.1:port (0 = any free port). */
    public static BackendServer start(int port) {
        try {
            return new BackendServer(port, System.getProperty("courier.seed", "stubs/backend/seed.json"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public void stop() {
        try {
            serverSocket.close();
        } catch (IOException ignored) {
            // already closed
        }
        workers.shutdownNow();
    }

    /** The last verification code made for the phone, or null. */
    public String lastCode(String phone) {
        synchronized (store) {
            return store.lastCodes.get(phone);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("[backend] listening on http://127.0.0.1:" + server.getPort() + " (sign in with 13800000000 / 123456)");
        Thread.currentThread().join();
    }

    // ---- HTTP/1.1, one request per connection ----

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                workers.execute(() -> serve(socket));
            } catch (IOException | RuntimeException e) {
                // closed, or the pool is shut down
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket sock = socket) {
            sock.setSoTimeout(30000);
            InputStream in = new BufferedInputStream(sock.getInputStream());
            String[] request = String.valueOf(readLine(in)).split(" ");
            Map<String, String> headers = new HashMap<>();
            for (String line = readLine(in); null != line && !line.isEmpty(); line = readLine(in)) {
                int i = line.indexOf(':');
                headers.merge(line.substring(0, Math.max(i, 0)).trim().toLowerCase(Locale.ROOT), line.substring(i + 1).trim(),
                        (a, b) -> a + "; " + b);
            }
            if (request.length < 2) {
                return;
            }
            if ("100-continue".equalsIgnoreCase(headers.get("expect"))) {
                sock.getOutputStream().write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            }
            Reply reply = answer(request[0], request[1], headers, readBody(in, headers));
            System.out.println("[backend] " + request[0] + " " + request[1] + " -> " + reply.status);
            String head = "HTTP/1.1 " + reply.status + (reply.status < 300 ? " OK" : " Error") + "\r\ncompany: qusong\r\n"
                    + "Date: " + DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now(ZoneOffset.UTC)) + "\r\n"
                    + "Content-Type: " + reply.type + "\r\nContent-Length: " + reply.body.length + "\r\n" + reply.extra
                    + "Connection: close\r\n\r\n";
            OutputStream out = sock.getOutputStream();
            out.write(head.getBytes(StandardCharsets.ISO_8859_1));
            out.write(reply.body);
            out.flush();
        } catch (IOException e) {
            // the client went away
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        int c;
        while (-1 != (c = in.read()) && '\n' != c) {
            buf.write(c);
        }
        String line = buf.toString(StandardCharsets.ISO_8859_1);
        return -1 == c && line.isEmpty() ? null : line.endsWith("\r") ? line.substring(0, line.length() - 1) : line;
    }

    private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
        return in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0").trim()));
    }

    private static Reply json(int status, Object body) {
        return new Reply(status, "application/json; charset=utf-8", Store.GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private Reply answer(String method, String target, Map<String, String> headers, byte[] body) {
        int q = target.indexOf('?');
        String path = Store.pct(q < 0 ? target : target.substring(0, q));
        String base = "http://" + headers.getOrDefault("host", "127.0.0.1:" + getPort());
        Router.Call call = new Router.Call(q < 0 ? null : target.substring(q + 1), new String(body, StandardCharsets.UTF_8), base);
        try {
            if (path.startsWith("/1/")) {
                Reply reply = json(200, router.dispatch(method, path.substring(3), call, headers.get("cookie")));
                reply.extra = null == call.setCookie ? "" : "Set-Cookie: " + call.setCookie + "\r\n";
                return reply;
            } else if (path.startsWith("/oss/")) {
                return oss(method, path.substring(5), headers, body);
            } else if (path.startsWith("/qr/") && "GET".equals(method)) {
                return qr(path.substring(4).replace(".png", ""), Math.max(100, Math.min(1000, call.intQ("size", 300))));
            } else if (path.startsWith("/pages/") && "GET".equals(method)) {
                return page(path.substring(7), call);
            }
            throw Router.error(3003, "未找到: " + path);
        } catch (Router.ApiError e) {
            return json(e.status(), e.body());
        } catch (Exception e) {
            e.printStackTrace();
            return json(500, Router.error(5000, "服务器内部错误").body());
        }
    }

    /** OSS objects: a PUT is checked against the signature of its headers and its Content-MD5. */
    private Reply oss(String method, String key, Map<String, String> headers, byte[] body) throws Exception {
        synchronized (store) {
            Object[] object = store.objects.get(key);
            if ("GET".equals(method)) {
                Router.check(null != object, 3003, "对象不存在: " + key);
                return new Reply(200, (String) object[1], (byte[]) object[0]);
            }
            Router.check("PUT".equals(method), 4003, "不支持的请求方法 " + method);
            StringBuilder ossHeaders = new StringBuilder();
            for (Map.Entry<String, String> e : new TreeMap<>(headers).entrySet()) {
                ossHeaders.append(e.getKey().startsWith("x-oss-") ? e.getKey() + ":" + e.getValue() + "\n" : "");
            }
            String md5 = headers.get("content-md5");
            String type = headers.get("content-type");
            Router.check(store.ossSign("PUT", md5, type, headers.get("date"), ossHeaders.toString(), "/courier/" + key)
                    .equals(headers.get("authorization")), 1010, "签名不正确");
            byte[] digest = MessageDigest.getInstance("MD5").digest(body);
            Router.check(null == md5 || md5.equals(Base64.getEncoder().encodeToString(digest)), 4003, "Content-MD5 与内容不符");
            store.objects.put(key, new Object[]{body, null == type ? "application/octet-stream" : type});
            Reply reply = new Reply(200, "text/plain", new byte[0]);
            reply.extra = "ETag: \"" + String.format("%032X", new BigInteger(1, digest)) + "\"\r\n";
            return reply;
        }
    }

    /** The QR code of a cash-on-delivery trade as a PNG. */
    private Reply qr(String tradeID, int size) throws Exception {
        String payload;
        synchronized (store) {
            Router.check(store.trades.containsKey(tradeID), 3004, "交易不存在");
            payload = Store.str(store.trades.get(tradeID), "_payload");
        }
        BitMatrix matrix = new QRCodeWriter().encode(payload, BarcodeFormat.QR_CODE, size, size);
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < size; x++) {
            for (int y = 0; y < size; y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return new Reply(200, "image/png", png.toByteArray());
    }

    private static String esc(String s) {
        return null == s ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** The seed's pages (the exam page greets the courier named in the query) and board messages. */
    private Reply page(String name, Router.Call call) {
        String title;
        String html = "";
        synchronized (store) {
            if (name.startsWith("board/")) {
                JsonObject message = null;
                for (JsonObject m : store.messages) {
                    boolean board = 1 == m.get("kind").getAsInt() && 0 == m.get("_courier").getAsLong();
                    message = board && name.substring(6).equals(Store.str(m, "id")) ? m : message;
                }
                Router.check(null != message, 3003, "公告不存在");
                title = Store.str(message, "title");
                html = "<p>" + esc(Store.str(message, "text")) + "</p>";
            } else {
                Router.check(store.pages.has(name), 3003, "页面不存在: " + name);
                title = Store.str(store.pages.getAsJsonObject(name), "title");
                if ("exam".equals(name)) {
                    html = "<p>考生：" + esc(call.q("name")) + "（" + esc(call.q("phone")) + "，编号 " + esc(call.q("user_id")) + "）</p>";
                }
                html += Store.str(store.pages.getAsJsonObject(name), "html");
            }
        }
        String doc = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title></head><body><h1>" + esc(title) + "</h1>" + html + "</body></html>";
        return new Reply(200, "text/html; charset=utf-8", doc.getBytes(StandardCharsets.UTF_8));
    }
}
