// Replacement for the company's backend server, which can't be had here (stubs/backend): Store; see the class comment.
package backend;

import com.dormelor.courier.enumeration.MoneyFlowType;
import com.dormelor.courier.enumeration.MsgKind;
import com.dormelor.courier.enumeration.MsgType;
import com.google.gson.*;

import java.io.IOException;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.*;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Part of the replacement for the company's backend server (see BackendServer): the in-memory state,
 * loaded once from the seed file, and the bookkeeping the handlers share (ledger, messages, paging,
 * money, the OSS signature). Records are JSON objects under the wire names the app reads; keys
 * starting with "_" are the server's own and are never sent.
 */
final class Store {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final SecureRandom RANDOM = new SecureRandom();

    final long startTime = now();
    final JsonObject config;
    final JsonArray provinces;
    final JsonArray alliances;
    final JsonObject pages;
    final Map<Long, JsonObject> users = new LinkedHashMap<>();      // {id, phone, password}
    final Map<Long, JsonObject> profiles = new HashMap<>();         // wire profile without balance
    final Map<String, Long> sessions = new HashMap<>();             // cookie token -> user id
    final Map<String, String[]> codes = new HashMap<>();            // phone -> {code, expire_at}, until used
    final Map<String, String> lastCodes = new HashMap<>();          // phone -> last code made
    final Map<String, JsonObject> orders = new LinkedHashMap<>();   // {order, shop, sender, receiver, commission, platform, service_fee, _code, _alliance, _waybill}
    final Map<String, JsonObject> waybills = new LinkedHashMap<>(); // {id, order_id, courier_id, status, at_time, gps, status_line}
    final Map<String, JsonObject> priceDiffs = new HashMap<>();     // order id -> diff
    final Map<String, JsonObject> trades = new LinkedHashMap<>();   // QR trades
    final List<JsonObject> deals = new ArrayList<>();               // ledger
    final List<JsonObject> settlements = new ArrayList<>();
    final List<JsonObject> messages = new ArrayList<>();            // _courier 0 = every courier
    final List<JsonObject> deposits = new ArrayList<>();
    final List<JsonObject> withdrawals = new ArrayList<>();
    final Map<Long, JsonObject> locations = new HashMap<>();
    final Map<Long, String> pushIds = new HashMap<>();
    final Map<String, JsonObject> ossMetadata = new LinkedHashMap<>();
    final Map<String, Object[]> objects = new HashMap<>();          // OSS key -> {byte[], content type}
    private long seq = 1000;

    Store(String seedPath) throws IOException {
        JsonObject seed;
        try (Reader reader = Files.newBufferedReader(Paths.get(seedPath), StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(reader).getAsJsonObject();
        }
        config = seed.getAsJsonObject("config");
        provinces = seed.getAsJsonArray("provinces");
        alliances = seed.getAsJsonArray("alliances");
        pages = seed.getAsJsonObject("pages");
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject user = e.getAsJsonObject();
            long id = user.get("id").getAsLong();
            JsonElement profile = user.remove("profile");
            users.put(id, user);
            if (null != profile) {
                profiles.put(id, profile.getAsJsonObject());
            }
            seq = Math.max(seq, id);
        }
        // Times in orders, deals and messages are seconds relative to the server's start.
        for (JsonElement e : seed.getAsJsonArray("orders")) {
            JsonObject order = shiftTimes(e).getAsJsonObject();
            orders.put(str(order.getAsJsonObject("order"), "id"), order);
        }
        for (JsonElement e : seed.getAsJsonArray("deals")) {
            JsonObject d = shiftTimes(e).getAsJsonObject();
            deal(d.get("courier_id").getAsLong(), d.get("deal_type").getAsInt(), money(d.get("amount")),
                    str(d, "remark"), d.get("deal_time").getAsLong());
        }
        for (JsonElement e : seed.getAsJsonArray("messages")) {
            JsonObject m = shiftTimes(e).getAsJsonObject();
            m.add("_courier", m.remove("courier_id"));
            m.addProperty("id", ++seq);
            messages.add(m);
        }
    }

    private JsonElement shiftTimes(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                JsonElement v = entry.getValue();
                if (entry.getKey().matches(".*_time(_end)?") && v.isJsonPrimitive() && 0 != v.getAsLong()) {
                    entry.setValue(new JsonPrimitive(startTime + v.getAsLong()));
                } else {
                    shiftTimes(v);
                }
            }
        } else if (e.isJsonArray()) {
            e.getAsJsonArray().forEach(this::shiftTimes);
        }
        return e;
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    long nextNumber() {
        return ++seq;
    }

    String nextId(String prefix) {
        return prefix + nextNumber();
    }

    static String token(int bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes; i++) {
            sb.append(String.format("%02x", RANDOM.nextInt(256)));
        }
        return sb.toString();
    }

    /** Percent-decoding that leaves "+" alone (the app sends paths and query values unencoded). */
    static String pct(String s) {
        try {
            return null == s ? null : URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    // ---- JSON helpers ----

    static String str(JsonObject o, String key) {
        JsonElement e = null == o ? null : o.get(key);
        return null == e || e.isJsonNull() ? null : e.getAsString();
    }

    static int intOf(JsonObject o, String key, int def) {
        JsonElement e = o.get(key);
        return null == e || e.isJsonNull() ? def : e.getAsInt();
    }

    static boolean empty(String s) {
        return null == s || s.trim().isEmpty();
    }

    /** A copy without the server's own "_" keys, ready to send. */
    static JsonObject pub(JsonObject o) {
        JsonObject copy = new JsonObject();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            if (!e.getKey().startsWith("_")) {
                copy.add(e.getKey(), e.getValue().deepCopy());
            }
        }
        return copy;
    }

    /** The named parts of a record as one reply object. */
    static JsonObject pick(JsonObject record, String... keys) {
        JsonObject out = new JsonObject();
        for (String key : keys) {
            JsonElement v = record.get(key);
            out.add(key, null != v && v.isJsonObject() ? pub(v.getAsJsonObject()) : v);
        }
        return out;
    }

    static JsonObject obj(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            Object v = keyValues[i + 1];
            o.add((String) keyValues[i], v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v));
        }
        return o;
    }

    /** Money comes as the app's float text ("100.0", "1.0E7") or a number; null or empty is zero. */
    static BigDecimal money(JsonElement e) {
        return null == e || e.isJsonNull() || empty(e.getAsString()) ? BigDecimal.ZERO : new BigDecimal(e.getAsString().trim());
    }

    static String fmt(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** The courier's records (and everyone's, _courier 0), newest first by timeKey, within "begin,end". */
    static List<JsonObject> select(List<JsonObject> all, long uid, String timeKey, String range) {
        long begin = 0;
        long end = Long.MAX_VALUE;
        if (!empty(range)) {
            String[] parts = range.split(",");
            begin = Long.parseLong(parts[0].trim());
            end = parts.length > 1 ? Long.parseLong(parts[1].trim()) : end;
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject item : all) {
            long owner = item.has("_courier") ? item.get("_courier").getAsLong() : uid;
            long t = item.get(timeKey).getAsLong();
            if ((owner == uid || 0 == owner) && t >= begin && t <= end) {
                out.add(0, item);
            }
        }
        out.sort((a, b) -> Long.compare(b.get(timeKey).getAsLong(), a.get(timeKey).getAsLong()));
        return out;
    }

    /** Page p (from 1) of the given size. */
    static JsonArray page(List<JsonObject> items, Router.Call c) {
        int size = c.intQ("size", 20);
        int from = Math.max(0, (c.intQ("page", 1) - 1) * size);
        JsonArray out = new JsonArray();
        for (int i = from; i < items.size() && i < from + size; i++) {
            out.add(pub(items.get(i)));
        }
        return out;
    }

    // ---- accounts ----

    JsonObject userByPhone(String phone) {
        for (JsonObject user : users.values()) {
            if (user.get("phone").getAsString().equals(phone)) {
                return user;
            }
        }
        return null;
    }

    /** Makes a code for the phone and "sends" it: the SMS gateway's stand-in prints it. */
    long newCode(String phone) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        long expireAt = now() + config.get("code_ttl_seconds").getAsLong();
        codes.put(phone, new String[]{code, String.valueOf(expireAt)});
        lastCodes.put(phone, code);
        System.out.println("[backend] SMS to " + phone + ": verification code " + code);
        return expireAt;
    }

    /** True once for a matching, unexpired code; the code is used up. */
    boolean useCode(String phone, String code) {
        String[] entry = codes.get(phone);
        if (null == entry || !entry[0].equals(code) || now() > Long.parseLong(entry[1])) {
            return false;
        }
        codes.remove(phone);
        return true;
    }

    // ---- ledger (a positive amount flows in, a negative one out) and messages ----

    BigDecimal balance(long courierID) {
        BigDecimal balance = BigDecimal.ZERO;
        for (JsonObject d : deals) {
            if (d.get("_courier").getAsLong() == courierID) {
                balance = money(d.get("balance"));
            }
        }
        return balance;
    }

    void deal(long courierID, int dealType, BigDecimal amount, String remark, long time) {
        if (0 != amount.signum()) {
            MoneyFlowType flow = amount.signum() > 0 ? MoneyFlowType.FLOW_IN : MoneyFlowType.FLOW_OUT;
            deals.add(obj("id", nextId("D"), "deal_type", dealType, "deal_time", time, "remark", remark,
                    "amount", fmt(amount.abs()), "balance", fmt(balance(courierID).add(amount)),
                    "money_flow", flow.getValue(), "_courier", courierID));
        }
    }

    void message(long courierID, MsgKind kind, MsgType type, String title, String text, String orderID) {
        messages.add(obj("id", nextNumber(), "type", type.getValue(), "kind", kind.getValue(), "title", title,
                "text", text, "data", null == orderID ? null : obj("order_id", orderID), "create_time", now(),
                "_courier", courierID));
    }

    /** "OSS courier:" + Base64(HMAC-SHA1(secret, method\nmd5\ntype\ndate\n + ossHeaders + resource)). */
    String ossSign(String method, String md5, String type, String date, String ossHeaders, String resource) {
        String toSign = String.join("\n", Objects.toString(method, ""), Objects.toString(md5, ""),
                Objects.toString(type, ""), Objects.toString(date, ""), Objects.toString(ossHeaders, "") + Objects.toString(resource, ""));
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(str(config, "oss_secret").getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return "OSS courier:" + Base64.getEncoder().encodeToString(mac.doFinal(toSign.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
