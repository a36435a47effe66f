// Replacement for the company's backend server, which can't be had here (stubs/backend): Orders; see the class comment.
package backend;

import static backend.Router.SIGNED;
import static backend.Router.check;
import static backend.Router.error;
import static backend.Store.*;
import static com.dormelor.courier.enumeration.WaybillState.*;

import com.dormelor.courier.enumeration.*;
import com.dormelor.courier.network.data.other.MatchOrdersResponseInfo;
import com.dormelor.courier.network.data.request.MatchOrderRequestData;
import com.dormelor.courier.network.data.response.*;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.*;

/**
 * Part of the replacement for the company's backend server (see BackendServer): orders and waybills.
 * An order can be grabbed while its status is CHECKED; grabbing makes a waybill (HAS_GRAB) and sets the
 * order SHIPPING; the waybill then steps to HAS_ARRIVE_SHOP, HAS_GET_PACKAGE, then HAS_SIGN_SUCCESS or
 * HAS_REFUSED (both finish the order), or to CANCEL from HAS_GRAB (the order can be grabbed again).
 * Signing books the order into the courier's ledger and settlement list.
 */
final class Orders {
    private static final String[] ITEM = {"order", "shop", "receiver", "sender", "commission", "platform"};

    private final Store store;
    private final Api api;

    Orders(Store store, Api api, Router router) {
        this.store = store;
        this.api = api;
        router.add("GET", "orders/ready", SIGNED, this::nearby);
        router.add("GET", "orders/ready/{id}", SIGNED, c -> {
            check(grabbable(store.orders.get(c.var("id"))), 3001, "订单已被抢走或已取消");
            return pick(store.orders.get(c.var("id")), ITEM);
        });
        router.add("POST", "orders/codes/match", SIGNED, this::match);
        router.add("GET", "orders/{id}", SIGNED, this::detail);
        router.add("GET", "orders/{id}/process", SIGNED, this::process);
        router.add("GET", "orders/{id}/goods/price/diff", SIGNED, this::priceDiff);
        router.add("POST", "orders/{id}/goods/price/diff", SIGNED, c -> savePriceDiff(c, true));
        router.add("PUT", "orders/{id}/goods/price/diff", SIGNED, c -> savePriceDiff(c, false));
        router.add("PUT", "orders/{id}/retention", SIGNED, this::retention);
        router.add("POST", "waybills", SIGNED, this::grab);
        router.add("GET", "waybills/{id}", SIGNED, c -> {
            JsonObject out = pub(own(c));
            out.addProperty("courier_id", String.valueOf(c.uid));
            out.add("courier", courier(c.uid));
            return out;
        });
        router.add("PUT", "waybills/{id}", SIGNED, this::updateWaybill);
        router.add("GET", "couriers/{uid}/orders/shipping", SIGNED, c -> obj("items", items(c.uid, false)));
        router.add("GET", "couriers/{uid}/orders/shipping/count", SIGNED, c -> obj("shipping_count", waybills(c.uid, false).size()));
        router.add("GET", "couriers/{uid}/orders/shipping/{id}", SIGNED, c -> myDetail(c, false));
        router.add("GET", "couriers/{uid}/orders/finished", SIGNED, c -> obj("items",
                page(select(items(c.uid, true), c.uid, "_finished_time", c.q("finished_time_range")), c)));
        router.add("GET", "couriers/{uid}/orders/finished/{id}", SIGNED, c -> myDetail(c, true));
        router.add("POST", "pay/ali/qr_codes", SIGNED, this::qrCode);
        router.add("GET", "pay/ali/qr_codes/{id}", SIGNED, c -> {
            JsonObject trade = store.trades.get(c.var("id"));
            check(null != trade && trade.get("_courier").getAsLong() == c.uid, 3004, "交易不存在");
            return pub(trade);
        });
    }

    // ---- lookups ----

    private static JsonObject order(JsonObject record) {
        return record.getAsJsonObject("order");
    }

    private static WaybillState state(JsonObject waybill) {
        return WaybillState.getEnum(waybill.get("status").getAsInt());
    }

    private static boolean active(JsonObject waybill) {
        return null != waybill && !state(waybill).isFinished();
    }

    private static boolean done(JsonObject waybill) {
        return HAS_SIGN_SUCCESS == state(waybill) || HAS_REFUSED == state(waybill);
    }

    private static boolean grabbable(JsonObject record) {
        return null != record && OrderState.CHECKED.getValue() == order(record).get("status").getAsInt();
    }

    /** The order's latest waybill when it is this courier's, else null. */
    private JsonObject held(JsonObject record, long uid) {
        JsonObject wb = null == record ? null : store.waybills.get(str(record, "_waybill"));
        return null != wb && wb.get("courier_id").getAsLong() == uid ? wb : null;
    }

    /** The order of the path's {id} when this courier holds (or held last) it. */
    private JsonObject heldOrder(Router.Call c) {
        JsonObject record = store.orders.get(c.var("id"));
        check(null != record, 3003, "订单不存在");
        check(null != held(record, c.uid), 4012, "该订单不属于当前伙计");
        return record;
    }

    private JsonObject own(Router.Call c) {
        JsonObject wb = store.waybills.get(c.var("id"));
        check(null != wb && wb.get("courier_id").getAsLong() == c.uid, 3004, "运单不存在");
        return wb;
    }

    /** The courier's waybills: shipping (active) or finished (signed or refused). */
    private List<JsonObject> waybills(long uid, boolean finished) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject wb : store.waybills.values()) {
            if (wb.get("courier_id").getAsLong() == uid && (finished ? done(wb) : active(wb))) {
                out.add(wb);
            }
        }
        return out;
    }

    private List<JsonObject> items(long uid, boolean finished) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject wb : waybills(uid, finished)) {
            out.add(item(wb, ITEM));
        }
        return out;
    }

    /** One order's parts with its waybill (and the finish time, for ranges). */
    private JsonObject item(JsonObject wb, String... keys) {
        JsonObject record = store.orders.get(str(wb, "order_id"));
        JsonObject item = pick(record, keys);
        item.add("waybill", pub(wb));
        item.add("_finished_time", order(record).get("finished_time"));
        return item;
    }

    private JsonObject courier(long uid) {
        JsonObject p = store.profiles.get(uid);
        return obj("id", String.valueOf(uid), "name", str(p, "name"), "phone", str(store.users.get(uid), "phone"),
                "staff_id", str(p, "staff_id"), "avatar", str(p, "avatar"));
    }

    private static void setStatus(JsonObject record, OrderState state, long now) {
        order(record).addProperty("status", state.getValue());
        order(record).getAsJsonArray("status_line").add(obj("status", state.getValue(), "at_time", now));
    }

    private void note(long uid, MsgType type, String title, String orderID) {
        store.message(uid, MsgKind.ORDER, type, title, "订单 " + orderID + " " + title, orderID);
    }

    // ---- grab list and grabbing ----

    /** Grabbable orders within the configured radius of "location=lon,lat", by sender distance, paged. */
    private Object nearby(Router.Call c) {
        api.requireProfile(c.uid, 4004, "请先完善基本资料");
        double lon;
        double lat;
        try {
            lon = Double.parseDouble(c.q("location").split(",")[0]);
            lat = Double.parseDouble(c.q("location").split(",")[1]);
        } catch (RuntimeException e) {
            throw error(4003, "位置参数不正确");
        }
        Map<JsonObject, Double> distance = new HashMap<>();
        for (JsonObject record : store.orders.values()) {
            double lat2 = Double.parseDouble(str(record.getAsJsonObject("sender"), "latitude"));
            double dLon = Math.toRadians(Double.parseDouble(str(record.getAsJsonObject("sender"), "longitude")) - lon);
            double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat) / 2), 2)
                    + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
            double km = 12742.0 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
            if (grabbable(record) && km <= store.config.get("nearby_radius_km").getAsDouble()) {
                distance.put(pick(record, ITEM), km);
            }
        }
        List<JsonObject> found = new ArrayList<>(distance.keySet());
        Comparator<JsonObject> near = Comparator.comparingDouble(distance::get);
        found.sort("distance:desc".equals(c.q("sort")) ? near.reversed() : near);
        return obj("items", page(found, c));
    }

    /** First come first served, then the courier's limits, each with the code the app reacts to. */
    private Object grab(Router.Call c) {
        JsonObject req = c.json();
        String orderID = str(req, "order_id");
        JsonObject record = store.orders.get(orderID);
        check(grabbable(record), 3001, "单子已被抢走啦");
        JsonObject p = api.requireProfile(c.uid, 4004, "请先完善基本资料");
        check(!empty(str(p, "ID_number")) && !empty(str(p, "ID_card_front_res_id")) && !empty(str(p, "ID_card_back_res_id")),
                4010, "账户还未通过审核：身份证信息不全");
        check(WorkStatus.WORKING.getValue() == intOf(p, "work_status", 0), 4008, "休息中不能抢单，请先开工");
        check(store.balance(c.uid).compareTo(money(store.config.get("grab_min_balance"))) >= 0, 4011, "账户余额不足");
        int max = store.config.get("max_shipping").getAsInt();
        check(waybills(c.uid, false).size() < max, 4009, "同时配送的订单已达上限 " + max + " 单");
        JsonObject wb = obj("id", store.nextId("W"), "order_id", orderID, "courier_id", c.uid, "status_line", new JsonArray());
        step(wb, HAS_GRAB, req.get("gps"), now());
        store.waybills.put(str(wb, "id"), wb);
        record.add("_waybill", wb.get("id"));
        setStatus(record, OrderState.SHIPPING, now());
        note(c.uid, MsgType.ORDER_MODIFIED, "抢单成功", orderID);
        CreateWaybillResponseData out = new CreateWaybillResponseData();
        out.waybillID = str(wb, "id");
        out.shippingCount = waybills(c.uid, false).size();
        return out;
    }

    private static void step(JsonObject wb, WaybillState state, JsonElement gps, long now) {
        JsonObject line = obj("status", state.getValue(), "at_time", now);
        if (null != gps && gps.isJsonObject()) {
            line.add("gps", gps);
            wb.add("gps", gps);
        }
        wb.addProperty("status", state.getValue());
        wb.addProperty("at_time", now);
        wb.getAsJsonArray("status_line").add(line);
    }

    // ---- waybill states ----

    private Object updateWaybill(Router.Call c) {
        JsonObject wb = own(c);
        JsonObject req = c.json();
        check(req.has("status"), 4003, "缺少运单状态");
        WaybillState cur = state(wb);
        WaybillState next = WaybillState.getEnum(req.get("status").getAsInt());
        check((HAS_GRAB == cur || HAS_ARRIVE_SHOP == cur) && next.getValue() == cur.getValue() + 1
                || HAS_GET_PACKAGE == cur && (HAS_SIGN_SUCCESS == next || HAS_REFUSED == next) || HAS_GRAB == cur && CANCEL == next,
                4005, "运单当前为「" + cur.getValueString() + "」，不能改为「" + next.getValueString() + "」");
        JsonObject record = store.orders.get(str(wb, "order_id"));
        JsonObject order = order(record);
        String orderID = str(order, "id");
        long now = now();
        if (CANCEL == next) {
            long limit = store.config.get("cancel_within_seconds").getAsLong();
            check(now - order.get("create_time").getAsLong() <= limit, 4006, "下单已超过 " + limit / 60 + " 分钟，不能取消");
            int cancels = 0;
            for (JsonObject other : store.waybills.values()) {
                boolean mine = other.get("courier_id").getAsLong() == c.uid && CANCEL == state(other);
                cancels += mine && now - other.get("at_time").getAsLong() < 86400 ? 1 : 0;
            }
            check(cancels < store.config.get("cancel_per_day").getAsInt(), 4007, "24 小时内取消次数已达上限");
            setStatus(record, OrderState.CHECKED, now);
            note(c.uid, MsgType.ORDER_CANCELED, "已取消配送", orderID);
        } else if (HAS_SIGN_SUCCESS == next) {
            boolean needCode = order.has("need_verification_code") && order.get("need_verification_code").getAsBoolean();
            check(!needCode || String.valueOf(str(record, "_code")).equals(str(req, "verification_code")), 1009, "签收码错误");
            PaymentChannel channel = PaymentChannel.getEnum(intOf(req, "payment_channel", PaymentChannel.CASH.getValue()));
            check(PaymentChannel.ALIPAY == channel || PaymentChannel.CASH == channel, 4003, "不支持的支付方式");
            JsonObject trade = store.trades.get(str(req, "trade_id"));
            check(PaymentChannel.CASH == channel || null != trade && orderID.equals(str(trade, "order_id"))
                    && DealState.SUCCESS.getValue() == trade.get("status").getAsInt(), 4013, "顾客尚未完成扫码支付");
            order.addProperty("finished_time", now);
            setStatus(record, OrderState.FINISH, now);
            settle(record, c.uid, channel, now);
            note(c.uid, MsgType.ORDER_MODIFIED, "已签收", orderID);
        } else if (HAS_REFUSED == next) {
            JsonObject reason = req.has("rejection_reason") ? req.getAsJsonObject("rejection_reason") : new JsonObject();
            check(reason.has("kind") && (4 != reason.get("kind").getAsInt() || !empty(str(reason, "description"))),
                    4003, "请选择或填写拒收原因");
            wb.add("_rejection", reason);
            order.addProperty("finished_time", now);
            setStatus(record, OrderState.FINISH, now);
            note(c.uid, MsgType.ORDER_MODIFIED, "已拒收", orderID);
        }
        step(wb, next, req.get("gps"), now);
        UpdateWaybillStateResponseData out = new UpdateWaybillStateResponseData();
        out.shippingCount = waybills(c.uid, false).size();
        return out;
    }

    /**
     * Books a signed order: the commission (at once when the courier's settlement mode is direct),
     * the pickup advance back, cash collected for the company, a goods price difference; then one
     * settlement row.
     */
    private void settle(JsonObject record, long uid, PaymentChannel channel, long now) {
        JsonObject order = order(record);
        String id = str(order, "id");
        BigDecimal commission = money(record.getAsJsonObject("commission").get("total"));
        JsonObject origin = store.profiles.get(uid).getAsJsonObject("origin");
        int mode = null == origin ? 0 : intOf(origin, "courier_commission_settlement_mode", 0);
        boolean direct = CourierCommissionSettlementMode.DIRECT.getValue() == mode || 0 == mode;
        BigDecimal collected = PaymentChannel.CASH == channel ? money(order.get("goods_to_customer_fee")) : BigDecimal.ZERO;
        JsonObject diff = store.priceDiffs.get(id);
        store.deal(uid, DealType.DELIVERY_COMMISSION.getValue(), direct ? commission : BigDecimal.ZERO, "订单 " + id + " 配送提成", now);
        store.deal(uid, DealType.RETURN_GOODS_FEE.getValue(), money(order.get("deliveryman_goods_fee")), "订单 " + id + " 取件垫付款", now);
        store.deal(uid, DealType.PAY_COMPANY.getValue(), collected.negate(), "订单 " + id + " 现金代收货款", now);
        store.deal(uid, DealType.RETURN_GOODS_PRICE_DIFF.getValue(), null == diff ? BigDecimal.ZERO : money(diff.get("goods_price_diff")),
                "订单 " + id + " 商品差价", now);
        String shopID = str(record.getAsJsonObject("shop"), "id");
        int settled = SettlementStateOfDeliverymanCommission.SETTLED.getValue();
        store.settlements.add(obj("order_id", id, "create_time", order.get("create_time"), "status", order.get("status"),
                "customer_paid", PaymentChannel.CASH != channel, "finished_time", now,
                "sender_detail", str(record.getAsJsonObject("sender"), "detail"),
                "receiver_detail", str(record.getAsJsonObject("receiver"), "detail"), "goods_price", str(order, "goods_price"),
                "platform_id", record.get("platform") instanceof JsonObject ? record.getAsJsonObject("platform").get("id") : null,
                "shop_id", null != shopID && shopID.matches("\\d+") ? Integer.valueOf(shopID) : null,
                "payment_channel", channel.getValue(), "deliveryman_paid_to_company", fmt(collected),
                "settlement_state_of_deliveryman_paid_to_company", settled, "delivery_commission_fee_total", fmt(commission),
                "settlement_state_of_deliveryman_commission",
                direct ? settled : SettlementStateOfDeliverymanCommission.UNSETTLED.getValue(), "_courier", uid));
        store.message(uid, MsgKind.NOTICE, MsgType.ACCOUNT_BALANCE_CHANGE, "余额变动", "订单 " + id + " 已结算，余额 " + fmt(store.balance(uid)) + " 元", id);
    }

    // ---- the courier's orders ----

    private Object myDetail(Router.Call c, boolean finished) {
        JsonObject wb = held(store.orders.get(c.var("id")), c.uid);
        check(null != wb && (finished ? done(wb) : active(wb)), 3004, finished ? "未找到该已完成订单" : "该订单不在配送中");
        return pub(item(wb, ITEM));
    }

    /** Any order this courier holds or held last (the message centre opens these); with its service fee. */
    private Object detail(Router.Call c) {
        JsonObject out = pub(item(held(heldOrder(c), c.uid), "platform", "order", "shop", "sender", "receiver", "service_fee"));
        out.add("courier", courier(c.uid));
        return out;
    }

    private Object process(Router.Call c) {
        JsonObject record = store.orders.get(c.var("id"));
        check(null != record, 3003, "订单不存在");
        JsonObject wb = store.waybills.get(str(record, "_waybill"));
        check(null == wb || null != held(record, c.uid), 4012, "该订单不属于当前伙计");
        return obj("order", pub(order(record)), "waybill", null == wb ? null : pub(wb), "courier", null == wb ? null : courier(c.uid));
    }

    // ---- price difference and retention ----

    private Object priceDiff(Router.Call c) {
        heldOrder(c);
        check(store.priceDiffs.containsKey(c.var("id")), 3001, "尚未提交商品差价");
        return pub(store.priceDiffs.get(c.var("id")));
    }

    /** After pickup only; a change made after signing is booked at once. */
    private Object savePriceDiff(Router.Call c, boolean create) {
        WaybillState st = state(held(heldOrder(c), c.uid));
        check(HAS_GET_PACKAGE == st || HAS_SIGN_SUCCESS == st || HAS_REFUSED == st, 4005, "取件后才能提交商品差价");
        JsonObject req = c.json();
        BigDecimal value = Api.amount(req.get("goods_price_diff"), false);
        String id = c.var("id");
        JsonObject old = store.priceDiffs.get(id);
        check(!create || null == old, 4002, "已提交过商品差价，请修改");
        check(create || null != old, 3005, "商品差价记录不存在");
        JsonObject diff = obj("order_id", id, "goods_price_diff", fmt(value), "invoice_res_id", str(req, "invoice_res_id"),
                "remark", str(req, "remark"), "create_time", null == old ? now() : old.get("create_time").getAsLong());
        store.priceDiffs.put(id, diff);
        if (HAS_SIGN_SUCCESS == st) {
            store.deal(c.uid, DealType.RETURN_GOODS_PRICE_DIFF.getValue(),
                    value.subtract(null == old ? BigDecimal.ZERO : money(old.get("goods_price_diff"))), "订单 " + id + " 商品差价", now());
        }
        return create ? pub(diff) : new JsonObject();
    }

    /** Records a delay reason on an order that allows it; going on with the delivery moves the receive time back. */
    private Object retention(Router.Call c) {
        JsonObject record = heldOrder(c);
        JsonObject order = order(record);
        check(active(held(record, c.uid)), 4005, "该订单已不在配送中");
        check(order.has("retention") && order.get("retention").getAsBoolean(), 4005, "该订单不能滞留");
        DelayIDData req = c.body(DelayIDData.class);
        check(req.id > 0, 4003, "请选择滞留原因");
        if (!record.has("_retentions")) {
            record.add("_retentions", new JsonArray());
        }
        record.getAsJsonArray("_retentions").add(obj("id", req.id, "continue", req.isContinue, "at_time", now()));
        for (String key : req.isContinue ? new String[]{"receive_time", "receive_time_end"} : new String[0]) {
            long t = order.has(key) ? order.get(key).getAsLong() : 0;
            order.addProperty(key, t > 0 ? t + store.config.get("retention_delay_seconds").getAsLong() : t);
        }
        return req;
    }

    // ---- scanned codes ----

    /**
     * Compares scanned codes with the codes of the alliance's unfinished orders and of the courier's
     * shipping orders; scanning an order's id or ticket id counts as all of its codes.
     */
    private Object match(Router.Call c) {
        MatchOrderRequestData req = c.body(MatchOrderRequestData.class);
        Set<String> scanned = new LinkedHashSet<>(Arrays.asList(null == req.codes ? new String[0] : req.codes));
        MatchOrdersResponseData out = new MatchOrdersResponseData();
        out.full = new ArrayList<>();
        out.part = new ArrayList<>();
        out.matched = new ArrayList<>();
        out.missed = new ArrayList<>();
        Set<String> used = new HashSet<>();
        for (JsonObject record : store.orders.values()) {
            JsonObject order = order(record);
            String id = str(order, "id");
            if (!(order.get("status").getAsInt() < OrderState.READY_TO_COMMENT.getValue()
                    && intOf(record, "_alliance", 0) == req.alliance_id || active(held(record, c.uid)))) {
                continue;
            }
            String whole = scanned.contains(id) ? id : scanned.contains(str(order, "ticket_id")) ? str(order, "ticket_id") : null;
            List<String> hit = new ArrayList<>();
            List<String> miss = new ArrayList<>();
            for (JsonElement e : order.getAsJsonArray("codes")) {
                (null != whole || scanned.contains(e.getAsString()) ? hit : miss).add(e.getAsString());
            }
            if (!hit.isEmpty()) {
                used.addAll(hit);
                used.add(whole);
                MatchOrdersResponseInfo info = new MatchOrdersResponseInfo();
                info.order_id = id;
                info.matched = hit;
                info.missed = miss.isEmpty() ? null : miss;
                (miss.isEmpty() ? out.full : out.part).add(info);
                (miss.isEmpty() ? out.matched : out.missed).add(id);
            }
        }
        scanned.removeAll(used);
        out.unmatched = new ArrayList<>(scanned);
        return out;
    }

    // ---- cash on delivery by QR code (paying is billing: the trade stays unpaid) ----

    private Object qrCode(Router.Call c) {
        api.requireProfile(c.uid, 3002, "未找到伙计信息");
        JsonObject req = c.json();
        int dealType = QRDealType.CHARGE_CASH_ON_DELIVERY.getValue();
        check(dealType == intOf(req, "qr_deal_type", 0), 4003, "不支持的收款类型");
        JsonObject record = store.orders.get(str(req, "order_id"));
        JsonObject wb = held(record, c.uid);
        check(active(wb), 4012, "该订单不属于当前伙计");
        check(HAS_GET_PACKAGE == state(wb), 4005, "取件后才能收款");
        BigDecimal fee = money(order(record).get("goods_to_customer_fee"));
        check(fee.signum() > 0, 4003, "该订单无需代收货款");
        FetchQRCodeResponseData out = new FetchQRCodeResponseData();
        out.id = store.nextId("T");
        out.qrCode = "TRADE:" + out.id + ";ORDER:" + str(wb, "order_id") + ";AMOUNT:" + fmt(fee);
        out.smallPicUrl = c.base + "/qr/" + out.id + ".png?size=200";
        out.picUrl = c.base + "/qr/" + out.id + ".png?size=300";
        out.bigPicUrl = c.base + "/qr/" + out.id + ".png?size=450";
        store.trades.put(out.id, obj("id", out.id, "order_id", str(wb, "order_id"), "qr_deal_type", dealType, "total_fee", fmt(fee),
                "status", DealState.READY_TO_PAY.getValue(), "create_time", now(), "_courier", c.uid, "_payload", out.qrCode));
        return out;
    }
}
