// Replacement for the company's backend server, which can't be had here (stubs/backend): Router; see the class comment.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the replacement for the company's backend server (see BackendServer): the route table
 * ("METHOD path/{var}" -> handler), the session check, and the error shape the app parses: a non-2xx
 * status with {"error":{"code","desc","sub_error":{"code","desc"}}}; the app acts on the sub code.
 */
final class Router {
    static final int OPEN = 0;
    /** Needs a signed-in session; a "{uid}" in the path must be that session's user (else 1001). */
    static final int SIGNED = 1;

    interface Handler {
        Object handle(Call call) throws Exception;
    }

    /** A refusal: the sub-error code the app reacts to and a text it can show. */
    static final class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String desc) {
            super(desc);
            this.code = code;
        }

        /** 1xxx session/credentials 403, 3xxx not found 404, 5xxx 500, others 400 (never 401/407). */
        int status() {
            int kind = code / 1000;
            return 1 == kind ? 403 : 3 == kind ? 404 : 5 == kind ? 500 : 400;
        }

        JsonObject body() {
            JsonObject error = Store.obj("code", code / 1000 * 1000, "desc", getMessage());
            error.add("sub_error", Store.obj("code", code, "desc", getMessage()));
            return Store.obj("error", error);
        }
    }

    static ApiError error(int code, String desc) {
        return new ApiError(code, desc);
    }

    static void check(boolean ok, int code, String desc) {
        if (!ok) {
            throw new ApiError(code, desc);
        }
    }

    /** One request: path variables, query, body, the session user, and a cookie to set. */
    static final class Call {
        final Map<String, String> vars = new HashMap<>();
        final Map<String, String> query = new HashMap<>();
        final String body;
        final String base;
        long uid;
        String setCookie;

        Call(String query, String body, String base) {
            this.body = body;
            this.base = base;
            for (String pair : null == query ? new String[0] : query.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    this.query.put(Store.pct(pair.substring(0, i)), Store.pct(pair.substring(i + 1)));
                }
            }
        }

        String var(String name) {
            return vars.get(name);
        }

        String q(String name) {
            return query.get(name);
        }

        int intQ(String name, int def) {
            try {
                return null == q(name) ? def : Integer.parseInt(q(name));
            } catch (NumberFormatException e) {
                throw error(4003, "参数 " + name + " 不正确");
            }
        }

        JsonObject json() {
            try {
                JsonElement e = Store.empty(body) ? new JsonObject() : JsonParser.parseString(body);
                return e.getAsJsonObject();
            } catch (RuntimeException e) {
                throw error(4003, "请求数据格式不正确");
            }
        }

        /** The body read into one of the app's own request classes. */
        <T> T body(Class<T> type) {
            try {
                return Store.GSON.fromJson(json(), type);
            } catch (RuntimeException e) {
                throw error(4003, "请求数据格式不正确");
            }
        }
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final List<String> names = new ArrayList<>();
        final int access;
        final Handler handler;

        Route(String method, String path, int access, Handler handler) {
            this.method = method;
            this.access = access;
            this.handler = handler;
            Matcher m = Pattern.compile("\\{(\\w+)\\}").matcher(path);
            StringBuffer regex = new StringBuffer();
            while (m.find()) {
                names.add(m.group(1));
                m.appendReplacement(regex, "([^/]+)");
            }
            pattern = Pattern.compile(m.appendTail(regex).toString());
        }
    }

    private final List<Route> routes = new ArrayList<>();
    private final Store store;

    Router(Store store) {
        this.store = store;
    }

    void add(String method, String path, int access, Handler handler) {
        routes.add(new Route(method, path, access, handler));
    }

    /** Runs the first route matching "<method> <path>" (path after "/1/"), one request at a time. */
    Object dispatch(String method, String path, Call call, String cookieHeader) throws Exception {
        boolean pathKnown = false;
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(path);
            pathKnown |= m.matches();
            if (!m.matches() || !route.method.equals(method)) {
                continue;
            }
            for (int i = 0; i < route.names.size(); i++) {
                call.vars.put(route.names.get(i), m.group(i + 1));
            }
            synchronized (store) {
                if (SIGNED == route.access) {
                    Long uid = store.sessions.get(sessionToken(cookieHeader));
                    check(null != uid, 1001, "请先登录");
                    call.uid = uid;
                    check(null == call.var("uid") || call.var("uid").equals(String.valueOf(uid)), 1001, "登录用户不符，请重新登录");
                }
                return route.handler.handle(call);
            }
        }
        throw pathKnown ? error(4003, "不支持的请求方法 " + method) : error(3003, "接口不存在: " + path);
    }

    /** Finds "sid=<token>" in a Cookie header that may still carry attributes (Path=, ...). */
    static String sessionToken(String cookieHeader) {
        for (String part : null == cookieHeader ? new String[0] : cookieHeader.split("[;,]")) {
            if (part.trim().startsWith("sid=")) {
                return part.trim().substring(4);
            }
        }
        return "";
    }
}
