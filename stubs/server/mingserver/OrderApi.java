// Part of the stand-in for the app's backend server: ordering, paying and the customer's orders.
package mingserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;

import static mingserver.StubServer.Fail;
import static mingserver.StubServer.GSON;
import static mingserver.StubServer.dec;
import static mingserver.StubServer.num;
import static mingserver.StubServer.str;

public final class OrderApi {
    private static final Set<Long> CANCELLABLE = Set.of(0L, 5L, 10L, 18L);
    private static final Set<Long> RESCHEDULABLE = Set.of(0L, 5L, 10L);
    private static final String[] RECEIVER = {"receiveId", "receiveName", "receivePhone", "proxyPhonenumber", "receiveTime"};
    private static final String[] COMMENTED = {"score", "result", "reason", "content"};
    /** Orders by creation time, newest first; other rows by id, latest first. */
    private static final Comparator<JsonObject> NEWEST = Comparator.comparing((JsonObject o) -> Objects.toString(str(o, "createTime"), ""))
            .thenComparingLong(o -> num(o, "id")).reversed();
    private static final Comparator<JsonObject> LAST_ID = Comparator.comparingLong((JsonObject o) -> num(o, "id")).reversed();
    private static final String APP_ID = "YOUR_WX_APP_ID";
    private static final String PARTNER_ID = "1900000000";
    private static final String PAY_KEY = "stand-in-merchant-key";
    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(StubServer s) {
        s.on("getClothesService", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject c : s.where("categories", "parentId", r.integer("categoryId"))) {
                JsonObject o = c.deepCopy();
                o.add("attributeList", GSON.toJsonTree(s.where("items", "categoryId", num(c, "id"))));
                out.add(o);
            }
            return out;
        });
        s.on("getMySelCouponList", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject cu : s.where("couponUsers", "userId", num(r.needUser(), "userId"), "status", 0)) {
                if (fits(s, cu, r.str("cateType"), r.str("itemId"))) out.add(cu);
            }
            return out;
        });
        s.on("addOrder", r -> addOrder(s, r.needUser(), r.body().deepCopy()));
        s.on("addOrderPayment", r -> {
            JsonObject u = r.needUser();
            JsonObject o = mine(s, u, r.bodyStr("orderId"));
            JsonObject p = r.bodyStr("id") != null
                    ? s.find("payments", "id", r.bodyStr("id"), "orderId", num(o, "id"), "payUser", num(u, "userId"))
                    : s.find("payments", "orderId", num(o, "id"), "payUser", num(u, "userId"), "status", "0");
            if (p == null) throw new Fail(500, "没有待支付的账单");
            if (!"0".equals(str(p, "status"))) throw new Fail(500, "该账单已支付");
            p.addProperty("payType", r.bodyStr("payType"));
            p.addProperty("payWay", r.bodyStr("payWay"));
            // The prepay id is made up here from the clock and random hex, so the WeChat client
            // cannot complete a payment with this reply; with WeChat Pay, a prepay id is issued by
            // WeChat's order API, and only such an id is accepted.
            p.addProperty("prepayId", "wx" + System.currentTimeMillis() + hex(6));
            Map<String, String> w = new TreeMap<>();
            w.put("appid", APP_ID);
            w.put("noncestr", hex(16));
            w.put("package", "Sign=WXPay");
            w.put("partnerid", PARTNER_ID);
            w.put("prepayid", str(p, "prepayId"));
            w.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            StringBuilder signed = new StringBuilder();
            w.forEach((k, v) -> signed.append(k).append('=').append(v).append('&'));
            w.remove("package");
            w.put("sign", md5(signed + "key=" + PAY_KEY));
            return Map.of("type", "wxPay", "wxPay", w);
        });
        s.on("getOrderInfo", r -> {
            JsonObject o = seen(s, num(r.needUser(), "userId"), r.str("orderId")).deepCopy();
            o.add("paymentList", GSON.toJsonTree(s.where("payments", "orderId", num(o, "id"), "status", "1")));
            return o;
        });
        s.on("getUserOrderList", r -> {
            long me = num(r.needUser(), "userId");
            Integer status = r.integer("status");
            List<JsonObject> l = status == null ? s.where("orders", "createId", me) : s.where("orders", "createId", me, "status", status);
            l.sort(NEWEST);
            return StubServer.page(l, r.integer("pageNo", 1), r.integer("pageSize", 10));
        });
        s.on("getOrderLog", r -> {
            List<JsonObject> l = s.where("orderLogs", "orderId", num(seen(s, num(r.needUser(), "userId"), r.str("orderId")), "id"));
            l.sort(LAST_ID);
            return l;
        });
        s.on("cancelOrder", r -> {
            long me = num(r.needUser(), "userId");
            JsonObject o = seen(s, me, r.str("orderId"));
            long id = num(o, "id");
            String reason = r.str("reason");
            String why = reason == null ? "" : "：" + reason;
            if (num(o, "receiveId") == me && num(o, "status") == 10) {
                for (String k : RECEIVER) o.remove(k);
                o.addProperty("status", 5);
                s.orderLog(id, "师傅取消接单，订单重新等待接单" + why);
                s.notice(num(o, "createId"), "师傅已取消接单", "订单" + str(o, "num") + "的师傅已取消接单，订单重新等待师傅接单");
                return null;
            }
            if (num(o, "createId") != me || !CANCELLABLE.contains(num(o, "status"))) throw new Fail(500, "当前订单状态不能取消");
            o.addProperty("status", 30);
            o.addProperty("cancelTime", StubServer.now());
            if (reason != null) o.addProperty("reason", reason);
            s.table("payments").removeIf(p -> num(p, "orderId") == id && "0".equals(str(p, "status")));
            s.orderLog(id, "订单已取消" + why);
            s.notice(me, "订单已取消", "订单" + str(o, "num") + "（" + str(o, "attribute") + "）已取消");
            return null;
        });
        s.on("editOrderTime", r -> {
            JsonObject o = mine(s, r.needUser(), r.str("orderId"));
            if (!RESCHEDULABLE.contains(num(o, "status"))) throw new Fail(500, "当前订单状态不能修改时间");
            if (r.str("datetime") == null) throw new Fail(500, "请选择预约时间");
            o.addProperty("orderTime", r.str("datetime"));
            s.orderLog(num(o, "id"), "预约时间改为" + r.str("datetime"));
            return null;
        });
        s.on("addOrderComment", r -> {
            JsonObject u = r.needUser();
            JsonObject o = mine(s, u, r.bodyStr("orderId"));
            if (num(o, "status") != 20) throw new Fail(500, "服务尚未完成，不能确认");
            JsonObject c = new JsonObject();
            c.addProperty("id", s.nextId("comments"));
            c.addProperty("orderId", num(o, "id"));
            c.addProperty("userId", num(u, "userId"));
            c.addProperty("receiveId", num(o, "receiveId"));
            for (String k : COMMENTED) {
                if (r.body().has(k)) c.add(k, r.body().get(k));
            }
            c.addProperty("createUserName", str(u, "nickName"));
            c.addProperty("createUserHeadimg", Objects.toString(str(u, "avatar"), ""));
            c.addProperty("createTime", StubServer.now());
            s.table("comments").add(c);
            o.addProperty("status", 25);
            o.addProperty("commentTime", StubServer.now());
            s.orderLog(num(o, "id"), "已确认完成，评分" + num(c, "score"));
            return null;
        });
        s.on("addOrderItem", r -> {
            JsonObject o = mine(s, r.needUser(), r.bodyStr("orderId"));
            if (num(o, "status") != 10 || !"0".equals(str(o, "orderType"))) throw new Fail(500, "当前订单不能增加服务");
            long n = num(r.body(), "number");
            BigDecimal amount = dec(o, "costPrice").multiply(BigDecimal.valueOf(n));
            if (n <= 0 || amount.compareTo(dec(r.body(), "amount")) != 0) throw new Fail(500, "增加服务数量或金额有误");
            JsonObject p = payment(s, o, amount, "增加服务");
            p.add("item", r.body().deepCopy());
            s.orderLog(num(o, "id"), "增加服务" + str(o, "attribute") + "x" + n + "，待支付" + text(amount) + "元");
            return p;
        });
        s.on("getPayList", r -> {
            List<JsonObject> l = s.where("payments", "payUser", num(r.needUser(), "userId"), "status", Objects.toString(r.str("status"), "0"));
            l.sort(LAST_ID);
            return StubServer.page(l, r.integer("pageNo", 1), r.integer("pageSize", 10));
        });
        s.on("getCommentList", r -> {
            long me = num(r.needUser(), "userId");
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject c : s.table("comments")) {
                if (num(c, "userId") == me || num(c, "receiveId") == me) l.add(c);
            }
            l.sort(LAST_ID);
            return StubServer.page(l, r.integer("pageNo", 1), r.integer("pageSize", 10));
        });
    }

    /**
     * WeChat's notice that a payment went through. Billing never sends it to the stand-in; only tests call this.
     * The order's first payment moves it from 0 to 5; a later one (add-on, negotiated price) adds to its pay.
     */
    public static void payNotify(StubServer s, long paymentId) {
        synchronized (s) {
            JsonObject p = s.find("payments", "id", paymentId, "status", "0");
            if (p == null) throw new Fail(500, "账单不存在或已支付");
            JsonObject o = s.find("orders", "id", num(p, "orderId"));
            p.addProperty("status", "1");
            p.addProperty("payTime", StubServer.now());
            String paid = "订单" + str(o, "num") + "已支付" + text(dec(p, "amount")) + "元";
            if (num(o, "status") == 0) {
                o.addProperty("status", 5);
                s.orderLog(num(o, "id"), "订单已支付，等待师傅接单");
                s.notice(num(o, "createId"), "订单支付成功", paid + "，等待师傅接单");
                return;
            }
            o.addProperty("pay", dec(o, "pay").add(dec(p, "amount")));
            if (p.has("item")) {
                JsonObject item = p.getAsJsonObject("item");
                o.addProperty("number", num(o, "number") + num(item, "number"));
                o.addProperty("receivePay", dec(o, "receivePay").add(dec(item, "receivePay")));
                o.addProperty("receiveCompanyPay", dec(o, "receiveCompanyPay").add(dec(item, "receiveCompanyPay")));
                if (!o.has("itemsList")) o.add("itemsList", new JsonArray());
                o.getAsJsonArray("itemsList").add(item);
            }
            s.orderLog(num(o, "id"), "已支付" + str(p, "body") + text(dec(p, "amount")) + "元");
            s.notice(num(o, "createId"), "支付成功", paid + "（" + str(p, "body") + "）");
        }
    }

    private static JsonObject addOrder(StubServer s, JsonObject u, JsonObject o) {
        long me = num(u, "userId");
        for (String k : new String[]{"id", "status", "select", "paymentList"}) o.remove(k);
        switch (Objects.toString(str(o, "orderType"), "")) {
            case "0":
                if (s.find("items", "id", str(o, "attrId")) == null) throw new Fail(500, "服务不存在");
                break;
            case "2":
                JsonObject product = s.find("products", "id", str(o, "productId"), "status", "2");
                if (product == null) throw new Fail(500, "作品不存在或未上架");
                if (!o.has("unit")) o.add("unit", product.get("unit"));
                o.add("costPrice", product.get("price"));
                o.addProperty("receivePay", dec(o, "payable").multiply(new BigDecimal("0.8")));
                o.addProperty("receiveCompanyPay", dec(o, "payable").multiply(new BigDecimal("0.85")));
                break;
            case "3":
                if (!o.has("itemsList") || o.getAsJsonArray("itemsList").size() == 0) throw new Fail(500, "未选中商品");
                break;
            case "1":
                break;
            default:
                throw new Fail(500, "订单类型错误");
        }
        BigDecimal payable = dec(o, "payable");
        JsonObject coupon = null;
        if (o.has("couponId")) {
            coupon = s.find("couponUsers", "id", str(o, "couponId"), "userId", me, "status", 0);
            if (coupon == null || num(coupon, "dtype") != 1 || !fits(s, coupon, str(o, "categoryId"), str(o, "attrId"))) {
                throw new Fail(500, "优惠券不可用");
            }
            if (payable.compareTo(dec(coupon, "min")) < 0) throw new Fail(500, "订单金额未满" + text(dec(coupon, "min")) + "元，不能使用该优惠券");
            o.add("discount", coupon.get("discount"));
        }
        if (dec(o, "pay").subtract(payable.subtract(dec(o, "discount"))).abs().compareTo(new BigDecimal("0.01")) > 0) {
            throw new Fail(500, "订单金额有误");
        }
        if (coupon != null) coupon.addProperty("status", 1);
        long id = s.nextId("orders");
        o.addProperty("id", id);
        o.addProperty("num", LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + String.format("%04d", id));
        o.addProperty("status", 0);
        o.addProperty("createId", me);
        o.addProperty("createTime", StubServer.now());
        s.table("orders").add(o);
        s.orderLog(id, "订单已提交");
        s.notice(me, "订单已提交", "订单" + str(o, "num") + "（" + str(o, "attribute") + "）已提交，请尽快支付");
        return payment(s, o, dec(o, "pay"), "订单支付");
    }

    /** A new unpaid payment of the order, addressed to its customer. */
    private static JsonObject payment(StubServer s, JsonObject o, BigDecimal amount, String body) {
        JsonObject p = new JsonObject();
        p.addProperty("id", s.nextId("payments"));
        p.addProperty("orderId", num(o, "id"));
        p.addProperty("orderNo", str(o, "num"));
        p.addProperty("amount", amount);
        p.addProperty("payUser", num(o, "createId"));
        p.addProperty("status", "0");
        p.addProperty("subject", str(o, "attribute"));
        p.addProperty("body", body);
        p.addProperty("img", str(o, "imgUrl"));
        p.addProperty("createTime", StubServer.now());
        s.table("payments").add(p);
        return p;
    }

    /** Whether the user's coupon may be used for the category (or its parent) and item, and has not expired. */
    private static boolean fits(StubServer s, JsonObject cu, String categoryId, String itemId) {
        String cateType = str(cu, "cateType");
        String items = str(cu, "limitItems");
        String end = str(cu, "endTime");
        String parent = str(categoryId == null ? null : s.find("categories", "id", categoryId), "parentId");
        return (cateType == null || cateType.equals(categoryId) || cateType.equals(parent))
                && (items == null || itemId != null && Arrays.asList(items.split(",")).contains(itemId))
                && (end == null || LocalDate.now().toString().compareTo(end) <= 0);
    }

    /** The caller's own order (as its customer). */
    private static JsonObject mine(StubServer s, JsonObject u, String orderId) {
        JsonObject o = orderId == null ? null : s.find("orders", "id", orderId, "createId", num(u, "userId"));
        if (o == null) throw new Fail(500, "订单不存在");
        return o;
    }

    /** An order the caller placed or took. */
    private static JsonObject seen(StubServer s, long me, String orderId) {
        JsonObject o = orderId == null ? null : s.find("orders", "id", orderId);
        if (o == null || num(o, "createId") != me && num(o, "receiveId") != me) throw new Fail(500, "订单不存在");
        return o;
    }

    private static String text(BigDecimal d) {
        return d.setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    private static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        return hex(b);
    }

    private static String hex(byte[] b) {
        StringBuilder out = new StringBuilder();
        for (byte x : b) out.append(String.format("%02x", x));
        return out.toString();
    }

    private static String md5(String text) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))).toUpperCase();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
