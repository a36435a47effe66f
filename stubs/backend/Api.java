// Replacement for the company's backend server, which can't be had here (stubs/backend): Api; see the class comment.
package backend;

import static backend.Router.OPEN;
import static backend.Router.SIGNED;
import static backend.Router.check;
import static backend.Router.error;
import static backend.Store.*;

import com.dormelor.courier.enumeration.*;
import com.dormelor.courier.network.data.request.*;
import com.dormelor.courier.network.data.response.*;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.*;

/**
 * Part of the replacement for the company's backend server (see BackendServer): accounts and
 * sessions, regions, alliances, the courier profile, money, messages and the small per-courier records
 * (location, push id, chat account, OSS metadata). Orders and waybills are in Orders.
 */
final class Api {
    /** The profile keys the app may set, read off its own request classes. */
    private static final Set<String> CREATE_KEYS = keysOf(CreateCourierInfoRequestData.class);
    private static final Set<String> UPDATE_KEYS = keysOf(UpdateCourierInfoRequestData.class);

    private final Store store;

    Api(Store store, Router router) {
        this.store = store;
        router.add("POST", "signin", OPEN, this::signIn);
        router.add("POST", "signup", OPEN, this::signUp);
        router.add("POST", "sms/verification_codes", OPEN, this::sendCode);
        router.add("POST", "passwords", OPEN, this::resetPassword);
        router.add("PUT", "users/{uid}/login_names/account", SIGNED, this::changePhone);
        router.add("PUT", "users/{uid}/passwords/account", SIGNED, this::changePassword);
        router.add("POST", "users/{uid}/oss/metadatas", SIGNED, this::ossMetadata);
        router.add("POST", "oss/tokens", SIGNED, this::ossToken);
        router.add("GET", "lbs/provinces", OPEN, c -> regions("provinces", store.provinces));
        router.add("GET", "lbs/provinces/{p}/citys", OPEN, c -> regions("citys", find(store.provinces, c.var("p"), "citys")));
        router.add("GET", "lbs/provinces/{p}/citys/{c}/districts", OPEN,
                c -> regions("districts", find(find(store.provinces, c.var("p"), "citys"), c.var("c"), "districts")));
        router.add("GET", "lbs/regions/{code}", OPEN, this::region);
        router.add("GET", "alliances/profiles", OPEN, this::alliances);
        router.add("GET", "couriers/{uid}/profile", SIGNED, this::profile);
        router.add("POST", "couriers/{uid}/profile", SIGNED, this::createProfile);
        router.add("PUT", "couriers/{uid}/profile", SIGNED, this::updateProfile);
        router.add("GET", "couriers/{uid}/profile/bill", SIGNED, c -> obj("balance", fmt(store.balance(c.uid))));
        router.add("PUT", "couriers/{uid}/location", SIGNED, this::location);
        router.add("PUT", "couriers/{uid}/pushes/android/getui", SIGNED, this::pushID);
        router.add("GET", "couriers/{uid}/openim", SIGNED, this::openIM);
        router.add("GET", "couriers/{uid}/pay/trades", SIGNED, this::deals);
        router.add("GET", "couriers/{uid}/settlements/order", SIGNED, this::settlements);
        router.add("POST", "pay/ali/deposits", SIGNED, this::deposit);
        router.add("POST", "pay/ali/withdrawals", SIGNED, this::withdraw);
        router.add("GET", "couriers/{uid}/messages", SIGNED, c -> messages(c, null));
        router.add("GET", "couriers/{uid}/messages/board", SIGNED, c -> messages(c, MsgKind.GONGGAO));
        router.add("GET", "couriers/{uid}/messages/notice", SIGNED, c -> messages(c, MsgKind.NOTICE));
        router.add("GET", "couriers/{uid}/messages/order", SIGNED, c -> messages(c, MsgKind.ORDER));
    }

    private static Set<String> keysOf(Class<?> type) {
        Set<String> keys = new HashSet<>();
        for (Field f : type.getDeclaredFields()) {
            if (null != f.getAnnotation(SerializedName.class)) {
                keys.add(f.getAnnotation(SerializedName.class).value());
            }
        }
        keys.removeAll(Arrays.asList("contacts", "referrer_cellphone_number"));
        return keys;
    }

    // ---- accounts ----

    private JsonObject user(long uid) {
        return store.users.get(uid);
    }

    private void checkPassword(long uid, String password, String desc) {
        check(user(uid).get("password").getAsString().equals(password), 1002, desc);
    }

    private static void checkPhone(String phone) {
        check(null != phone && phone.matches("1\\d{10}"), 1007, "手机号码格式不正确");
    }

    private void checkCode(String phone, String code) {
        check(store.useCode(phone, code), 1006, "验证码错误或已过期");
    }

    private Object signIn(Router.Call c) {
        SignInRequestData req = c.body(SignInRequestData.class);
        JsonObject user = store.userByPhone(req.account);
        check(null != user, 3001, "账号不存在");
        long uid = user.get("id").getAsLong();
        checkPassword(uid, req.password, "密码错误");
        String token = Store.token(16);
        store.sessions.put(token, uid);
        c.setCookie = "sid=" + token + "; Path=/";
        return obj("uid", uid);
    }

    private Object signUp(Router.Call c) {
        RegisterRequestData req = c.body(RegisterRequestData.class);
        checkPhone(req.account);
        check(!empty(req.password), 4003, "请输入密码");
        checkCode(req.account, req.verificationCode);
        check(null == store.userByPhone(req.account), 4001, "账号已存在");
        long uid = store.nextNumber();
        store.users.put(uid, obj("id", uid, "phone", req.account, "password", req.password));
        return obj("uid", uid);
    }

    private Object sendCode(Router.Call c) {
        FetchVerificationCodeRequestData req = c.body(FetchVerificationCodeRequestData.class);
        checkPhone(req.cellphoneNumber);
        FetchVerificationCodeResponseData out = new FetchVerificationCodeResponseData();
        out.createAt = now();
        out.expireAt = store.newCode(req.cellphoneNumber);
        return out;
    }

    private Object resetPassword(Router.Call c) {
        ResetPwdRequestData req = c.body(ResetPwdRequestData.class);
        check(!empty(req.password), 4003, "请输入新密码");
        checkCode(req.account, req.verificationCode);
        JsonObject user = store.userByPhone(req.account);
        check(null != user, 3002, "该手机号未注册");
        user.addProperty("password", req.password);
        ResetPwdResponseData out = new ResetPwdResponseData();
        out.uID = str(user, "id");
        return out;
    }

    /** New login phone: current password, a code sent to the new phone; the self contact follows. */
    private Object changePhone(Router.Call c) {
        UpdateAccountRequestData req = c.body(UpdateAccountRequestData.class);
        checkPassword(c.uid, req.password, "密码错误");
        checkPhone(req.account);
        check(null == store.userByPhone(req.account), 4001, "该手机号已被使用");
        checkCode(req.account, req.verificationCode);
        user(c.uid).addProperty("phone", req.account);
        if (store.profiles.containsKey(c.uid)) {
            selfContact(store.profiles.get(c.uid), req.account);
        }
        return new JsonObject();
    }

    private Object changePassword(Router.Call c) {
        UpdatePasswordRequestData req = c.body(UpdatePasswordRequestData.class);
        checkPassword(c.uid, req.oldPassword, "原密码错误");
        check(!empty(req.newPassword), 4003, "请输入新密码");
        user(c.uid).addProperty("password", req.newPassword);
        return new JsonObject();
    }

    private Object ossToken(Router.Call c) {
        FetchOSSTokenRequestData req = c.body(FetchOSSTokenRequestData.class);
        FetchOSSTokenResponseData out = new FetchOSSTokenResponseData();
        out.sign = store.ossSign(req.httpMethod, req.objMD5, req.objType, req.date, req.ossHeaders, req.resource);
        return out;
    }

    /** Records an uploaded object's metadata; the resource id is the Base64 of a stored object's key. */
    private Object ossMetadata(Router.Call c) {
        CreateOSSResMetaDataRequestData req = c.body(CreateOSSResMetaDataRequestData.class);
        String key;
        try {
            key = new String(Base64.getMimeDecoder().decode(String.valueOf(req.resourceID).replace('-', '+').replace('_', '/')),
                    StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            key = null;
        }
        check(store.objects.containsKey(key), 3003, "资源不存在");
        CreateOSSResMetaDataResponseData out = new CreateOSSResMetaDataResponseData();
        out.id = store.nextId("M");
        store.ossMetadata.put(out.id, obj("id", out.id, "resource_id", req.resourceID, "object_key", key, "resource_type",
                req.resourceType, "resource_size", req.resourceSize, "description", req.description, "user_id", c.uid));
        return out;
    }

    // ---- regions and alliances ----

    /** The "children" list of the region with that code. */
    private static JsonArray find(JsonArray list, String code, String children) {
        for (JsonElement e : list) {
            if (e.getAsJsonObject().get("code").getAsString().equals(code)) {
                return e.getAsJsonObject().getAsJsonArray(children);
            }
        }
        throw error(3003, "地区不存在: " + code);
    }

    private static JsonObject regions(String key, JsonArray list) {
        JsonArray out = new JsonArray();
        for (JsonElement e : list) {
            out.add(codeName(e));
        }
        return obj(key, out);
    }

    private static JsonObject codeName(JsonElement region) {
        return obj("code", str(region.getAsJsonObject(), "code"), "name", str(region.getAsJsonObject(), "name"));
    }

    private Object region(Router.Call c) {
        String code = c.var("code");
        for (JsonElement p : store.provinces) {
            if (code.equals(str(p.getAsJsonObject(), "code"))) {
                return obj("province", codeName(p));
            }
            for (JsonElement ct : p.getAsJsonObject().getAsJsonArray("citys")) {
                if (code.equals(str(ct.getAsJsonObject(), "code"))) {
                    return obj("province", codeName(p), "city", codeName(ct));
                }
                for (JsonElement d : ct.getAsJsonObject().getAsJsonArray("districts")) {
                    if (code.equals(str(d.getAsJsonObject(), "code"))) {
                        return obj("province", codeName(p), "city", codeName(ct), "district", codeName(d));
                    }
                }
            }
        }
        throw error(3003, "地区不存在: " + code);
    }

    /** The alliances of a district (map_area_id), whatever their approval state. */
    private Object alliances(Router.Call c) {
        JsonArray profiles = new JsonArray();
        for (JsonElement e : store.alliances) {
            if (empty(c.q("region_code")) || c.q("region_code").equals(str(e.getAsJsonObject(), "map_area_id"))) {
                profiles.add(pub(e.getAsJsonObject()));
            }
        }
        return obj("total", profiles.size(), "profiles", profiles);
    }

    private JsonObject alliance(int id) {
        for (JsonElement e : store.alliances) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Alliance 0 is headquarters; any other must exist and be approved (AllianceState CHECKED). */
    private void checkAlliance(int id, int notFoundCode) {
        JsonObject alliance = alliance(id);
        check(0 == id || null != alliance, notFoundCode, "联盟不存在");
        check(null == alliance || AllianceState.CHECKED.getValue() == alliance.get("status").getAsInt(), 4010, "所选联盟尚未通过审核");
    }

    // ---- courier profile ----

    JsonObject requireProfile(long uid, int code, String desc) {
        check(store.profiles.containsKey(uid), code, desc);
        return store.profiles.get(uid);
    }

    private Object profile(Router.Call c) {
        JsonObject out = pub(requireProfile(c.uid, 3001, "伙计资料尚未创建"));
        JsonObject alliance = alliance(intOf(out, "alliance_id", 0));
        out.addProperty("id", String.valueOf(c.uid));
        out.addProperty("balance", fmt(store.balance(c.uid)));
        out.addProperty("alliance_SN", str(null == alliance ? store.config : alliance, null == alliance ? "headquarters_sn" : "SN"));
        return out;
    }

    private Object createProfile(Router.Call c) {
        check(!store.profiles.containsKey(c.uid), 4002, "伙计资料已创建");
        JsonObject req = c.json();
        c.body(CreateCourierInfoRequestData.class);
        check(!empty(str(req, "name")), 4003, "请填写姓名");
        JsonObject p = obj("service_type", ServiceType.NORMAL.getValue(), "work_status", WorkStatus.RESTING.getValue(),
                "job_status", 1, "staff_id", "S" + c.uid, "avg_star", "5.0", "bankroll_status", 1, "gender", 0,
                "date_of_birth", 0, "health_transaction_time", 0, "alipay_id", "", "tenpay_id", "", "avatar", "",
                "day_part_incept", 7, "alliance_id", 0, "origin", store.config.get("origin").deepCopy(), "bd_shops", new JsonArray());
        String referrer = str(req, "referrer_cellphone_number");
        if (!empty(referrer)) {
            JsonObject r = store.userByPhone(referrer);
            check(null != r && r.get("id").getAsLong() != c.uid, 3002, "推荐人不存在");
            p.add("referrer_id", r.get("id"));
        }
        checkAlliance(intOf(req, "alliance_id", 0), 3003);
        merge(c.uid, p, req, CREATE_KEYS);
        store.profiles.put(c.uid, p);
        return obj("origin", p.get("origin"));
    }

    /** Partial update; changing the alliance needs an approved one and a zero balance. */
    private Object updateProfile(Router.Call c) {
        JsonObject p = requireProfile(c.uid, 4004, "请先完善基本资料");
        JsonObject req = c.json();
        c.body(UpdateCourierInfoRequestData.class);
        if (req.has("work_status")) {
            WorkStatus status = WorkStatus.getEnum(req.get("work_status").getAsInt());
            check(null != status && WorkStatus.NONE != status, 4003, "工作状态不正确");
        }
        if (req.has("alliance_id") && req.get("alliance_id").getAsInt() != intOf(p, "alliance_id", 0)) {
            checkAlliance(req.get("alliance_id").getAsInt(), 3002);
            check(0 == store.balance(c.uid).signum(), 4011, "账户余额为零时才能更换联盟");
        }
        merge(c.uid, p, req, UPDATE_KEYS);
        return obj("contacts", p.get("contacts"));
    }

    /** Copies the keys the app may set; contacts merge by id (none or 0 = new; an empty list changes nothing). */
    private void merge(long uid, JsonObject profile, JsonObject req, Set<String> keys) {
        for (Map.Entry<String, JsonElement> e : req.entrySet()) {
            JsonElement value = e.getValue();
            if (keys.contains(e.getKey()) && !value.isJsonNull()) {
                boolean genderName = "gender".equals(e.getKey()) && value.getAsJsonPrimitive().isString();
                profile.add(e.getKey(), genderName ? GSON.toJsonTree(Gender.valueOf(value.getAsString()).getValue()) : value);
            }
        }
        JsonArray list = profile.has("contacts") ? profile.getAsJsonArray("contacts") : new JsonArray();
        profile.add("contacts", list);
        for (JsonElement e : req.has("contacts") ? req.getAsJsonArray("contacts") : new JsonArray()) {
            JsonObject in = e.getAsJsonObject();
            long id = intOf(in, "id", 0);
            JsonObject target = null;
            for (JsonElement x : list) {
                target = 0 != id && x.getAsJsonObject().get("id").getAsLong() == id ? x.getAsJsonObject() : target;
            }
            if (null == target) {
                target = obj("id", store.nextNumber(), "ci_type", ContactType.URGENCY.getValue());
                list.add(target);
            }
            for (Map.Entry<String, JsonElement> f : in.entrySet()) {
                if (!"id".equals(f.getKey()) && !f.getValue().isJsonNull()) {
                    target.add(f.getKey(), f.getValue());
                }
            }
        }
        selfContact(profile, str(user(uid), "phone"));
    }

    /** The NORMAL ("self") contact always carries the account's login phone. */
    private void selfContact(JsonObject profile, String phone) {
        JsonObject self = null;
        for (JsonElement x : profile.getAsJsonArray("contacts")) {
            self = ContactType.NORMAL.getValue() == intOf(x.getAsJsonObject(), "ci_type", 0) ? x.getAsJsonObject() : self;
        }
        if (null == self) {
            self = obj("id", store.nextNumber(), "ci_type", ContactType.NORMAL.getValue(), "name", profile.get("name"));
            profile.getAsJsonArray("contacts").add(self);
        }
        self.addProperty("phone", phone);
    }

    private Object location(Router.Call c) {
        JsonObject req = c.json();
        check(req.has("gps") && req.get("gps").isJsonObject(), 4003, "缺少定位信息");
        store.locations.put(c.uid, obj("timestamp", req.has("timestamp") ? req.get("timestamp") : now(), "gps", req.get("gps"),
                "received_time", now()));
        return new JsonObject();
    }

    private Object pushID(Router.Call c) {
        UpdatePushTokenRequestData req = c.body(UpdatePushTokenRequestData.class);
        check(!empty(req.pushToken), 4003, "推送标识为空");
        store.pushIds.put(c.uid, req.pushToken);
        return new JsonObject();
    }

    private Object openIM(Router.Call c) {
        JsonObject user = user(c.uid);
        if (!user.has("_openim_password")) {
            user.addProperty("_openim_password", Store.token(8));
        }
        FetchOpenIMAccountResponse out = new FetchOpenIMAccountResponse();
        out.userID = "courier" + c.uid;
        out.password = str(user, "_openim_password");
        return out;
    }

    // ---- money ----

    private Object deals(Router.Call c) {
        List<JsonObject> items = select(store.deals, c.uid, "deal_time", c.q("deal_time_range"));
        return obj("total", items.size(), "items", page(items, c));
    }

    private Object settlements(Router.Call c) {
        List<JsonObject> items = select(store.settlements, c.uid, "create_time", c.q("create_time_range"));
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonObject item : items) {
            sum = sum.add(money(item.get("delivery_commission_fee_total")));
        }
        return obj("total", items.size(), "fee_sum", fmt(sum), "items", page(items, c));
    }

    static BigDecimal amount(JsonElement e, boolean positive) {
        BigDecimal amount;
        try {
            amount = money(e);
        } catch (RuntimeException ex) {
            throw error(4003, "金额不正确");
        }
        check(!positive || amount.signum() > 0, 4003, "金额必须大于零");
        return amount;
    }

    /** A recharge order for the payment app; paying is billing, so the deposit stays unpaid and never credits. */
    private Object deposit(Router.Call c) {
        requireProfile(c.uid, 3002, "未找到伙计信息");
        BigDecimal amount = amount(c.json().get("amount"), true);
        DepositResponseData out = new DepositResponseData();
        out.id = store.nextId("R");
        out.subject = "账户充值";
        out.totalFee = fmt(amount);
        out.query = "partner=\"courier\"&out_trade_no=\"" + out.id + "\"&subject=\"" + out.subject + "\"&total_fee=\""
                + out.totalFee + "\"&service=\"mobile.securitypay.pay\"&_input_charset=\"utf-8\"";
        store.deposits.add(obj("id", out.id, "amount", out.totalFee, "paid", false, "create_time", now(), "_courier", c.uid));
        return out;
    }

    private Object withdraw(Router.Call c) {
        requireProfile(c.uid, 3002, "未找到伙计信息");
        JsonObject req = c.json();
        BigDecimal amount = amount(req.get("amount"), true);
        check(!empty(str(req, "alipay_id")) && !empty(str(req, "alipay_name")), 4003, "请填写支付宝账号和姓名");
        BigDecimal balance = store.balance(c.uid);
        check(balance.compareTo(money(store.config.get("withdraw_min_balance"))) >= 0, 4009,
                "余额不足 " + str(store.config, "withdraw_min_balance") + " 元，暂不能提现");
        check(amount.compareTo(balance) <= 0, 4011, "提现金额超出账户余额");
        long now = now();
        for (JsonObject w : select(store.withdrawals, c.uid, "create_time", null)) {
            check(now - w.get("create_time").getAsLong() >= store.config.get("withdraw_interval_seconds").getAsLong(),
                    4007, "提现过于频繁，请稍后再试");
        }
        WithdrawsCashResponseData out = new WithdrawsCashResponseData();
        out.id = store.nextId("WD");
        store.withdrawals.add(obj("id", out.id, "amount", fmt(amount), "alipay_id", str(req, "alipay_id"),
                "alipay_name", str(req, "alipay_name"), "create_time", now, "_courier", c.uid));
        store.deal(c.uid, DealType.WITHDRAWS.getValue(), amount.negate(), "提现到支付宝 " + str(req, "alipay_id"), now);
        store.message(c.uid, MsgKind.NOTICE, MsgType.ACCOUNT_BALANCE_CHANGE, "余额变动",
                "提现 " + fmt(amount) + " 元，余额 " + fmt(store.balance(c.uid)) + " 元", null);
        return out;
    }

    /** Messages of one kind (null = all), newest first; board messages (courier 0) reach everyone. */
    private Object messages(Router.Call c, MsgKind kind) {
        List<JsonObject> items = select(store.messages, c.uid, "create_time", c.q("create_time_range"));
        items.removeIf(m -> null != kind && kind.getValue() != m.get("kind").getAsInt());
        return obj("total", items.size(), "messages", page(items, c));
    }
}
