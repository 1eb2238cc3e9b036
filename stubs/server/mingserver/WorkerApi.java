// Part of the stand-in for the app's backend server: worker enrolment, grabbing orders and handling them.
package mingserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import static mingserver.StubServer.Fail;
import static mingserver.StubServer.dec;
import static mingserver.StubServer.num;
import static mingserver.StubServer.str;

/** The calls, plus the operator's review (review, reviewCompany, reviewCert) that tests call; nothing approves by itself. */
public final class WorkerApi {
    private static final String[] AUTH_FIELDS = {"realName", "idcard", "sex", "area", "address", "x", "y", "tags", "cardZheng", "cardFan"};
    private static final String[] COMPANY_FIELDS = {"name", "xyCode", "frName", "frPhone", "idcard", "address", "x", "y", "area", "tags", "cardZheng", "cardFan"};

    static void register(StubServer s) {
        s.on("addAuthUser", r -> {
            JsonObject u = r.needUser();
            if ("1".equals(str(u, "authStatus")) || "2".equals(str(u, "authStatus"))) throw new Fail(500, "个人认证已提交");
            copy(r.body(), u, AUTH_FIELDS);
            u.addProperty("authStatus", "1");
            JsonArray certs = u.has("certList") ? u.getAsJsonArray("certList") : new JsonArray();
            for (String tag : String.valueOf(str(u, "tags")).split(";")) {
                if (!tag.contains("=") || hasCert(certs, tag.substring(tag.indexOf('=') + 1))) continue;
                JsonObject c = new JsonObject();
                c.addProperty("id", nextCertId(s));
                c.addProperty("name", tag.substring(tag.indexOf('=') + 1));
                c.addProperty("status", "0");
                certs.add(c);
            }
            u.add("certList", certs);
            return null;
        });
        s.on("addCompany", r -> {
            JsonObject u = r.needUser();
            if (!"2".equals(str(u, "authStatus"))) throw new Fail(500, "请先个人认证成功后，在认证公司");
            JsonObject c = u.has("company") && u.get("company").isJsonObject() ? u.getAsJsonObject("company") : new JsonObject();
            if ("1".equals(str(c, "state")) || "2".equals(str(c, "state"))) throw new Fail(500, "公司认证已提交");
            copy(r.body(), c, COMPANY_FIELDS);
            c.addProperty("state", "1");
            u.add("company", c);
            return null;
        });
        s.on("editCert", r -> {
            JsonObject c = cert(r.needUser(), num(r.body(), "id"));
            if (c == null) throw new Fail(500, "证书不存在");
            if (r.bodyStr("fileUrl") == null) throw new Fail(500, "请上传图片");
            c.addProperty("fileUrl", r.bodyStr("fileUrl"));
            c.addProperty("status", "1");
            return null;
        });
        s.on("getQiangReceiveList", r -> {
            JsonObject u = r.user();
            double lon = r.dbl("longitude") == null ? 0 : r.dbl("longitude");
            double lat = r.dbl("latitude") == null ? 0 : r.dbl("latitude");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : s.where("orders", "status", 5)) {
                if (u != null && num(o, "createId") == num(u, "userId")) continue;
                if (r.str("areaCode") != null && !r.str("areaCode").equals(str(o, "areaCode"))) continue;
                JsonObject row = o.deepCopy();
                row.addProperty("distance", Math.round(metres(lon, lat, dec(o, "x").doubleValue(), dec(o, "y").doubleValue())));
                out.add(row);
            }
            out.sort(Comparator.comparingLong(o -> num(o, "distance")));
            return StubServer.page(out, r.integer("pageNo", 1), r.integer("pageSize", 10));
        });
        s.on("getQiangReceive", r -> {
            JsonObject u = r.needUser();
            JsonObject o = s.find("orders", "id", r.integer("orderId"));
            if (!"2".equals(str(u, "authStatus"))) return reply(300, "请先完成个人认证");
            if (!hasApprovedCert(u)) return reply(400, "请先上传资质证书，审核通过后再抢单");
            if (o == null || num(o, "status") != 5) return reply(500, "订单已被抢或已取消");
            if (num(o, "createId") == num(u, "userId")) return reply(500, "不能抢自己的订单");
            String name = str(u, "realName") != null ? str(u, "realName") : str(u, "nickName");
            o.addProperty("status", 10);
            o.addProperty("receiveId", num(u, "userId"));
            o.addProperty("receiveName", name);
            o.addProperty("receivePhone", str(u, "phonenumber"));
            o.addProperty("proxyPhonenumber", str(u, "phonenumber"));
            o.addProperty("receiveTime", StubServer.now());
            s.orderLog(num(o, "id"), "师傅" + name + "已接单");
            s.notice(num(o, "createId"), "订单已接单", "您的订单" + str(o, "num") + "已由师傅" + name + "接单");
            return reply(200, "抢单成功");
        });
        s.on("getQiangOrderList", r -> {
            JsonObject u = r.needUser();
            Integer status = r.integer("status");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : s.where("orders", "receiveId", num(u, "userId"))) {
                if (status == null || num(o, "status") == status) out.add(o);
            }
            out.sort(Comparator.comparing((JsonObject o) -> Objects.toString(str(o, "receiveTime"), "")).thenComparingLong(o -> num(o, "id")).reversed());
            return StubServer.page(out, r.integer("pageNo", 1), r.integer("pageSize", 10));
        });
        s.on("addPay", r -> {
            JsonObject o = myOrder(s, r, 10);
            if (dec(r.body(), "amount").signum() <= 0) throw new Fail(500, "请输入金额");
            JsonObject p = new JsonObject();
            p.addProperty("id", s.nextId("payments"));
            p.addProperty("orderId", num(o, "id"));
            p.addProperty("orderNo", str(o, "num"));
            p.add("amount", r.body().get("amount"));
            p.addProperty("subject", str(o, "attribute"));
            p.addProperty("body", r.bodyStr("body") != null ? r.bodyStr("body") : "议价单");
            p.addProperty("img", str(o, "imgUrl") != null ? str(o, "imgUrl") : "");
            p.addProperty("payUser", num(o, "createId"));
            p.addProperty("status", "0");
            p.addProperty("createTime", StubServer.now());
            s.table("payments").add(p);
            s.orderLog(num(o, "id"), "师傅发起议价单" + dec(p, "amount").stripTrailingZeros().toPlainString() + "元，等待支付");
            s.notice(num(o, "createId"), "待支付议价单", "订单" + str(o, "num") + "有一笔" + dec(p, "amount").stripTrailingZeros().toPlainString() + "元的议价单待支付");
            return p;
        });
        s.on("getQiangService", r -> {
            JsonObject o = myOrder(s, r, 10, 15);
            boolean done = num(r.body(), "result") == 1;
            o.addProperty("status", done ? 20 : 18);
            o.addProperty("serviceRemark", r.bodyStr("remark"));
            o.addProperty("serviceImgUrl", r.bodyStr("imgUrl"));
            if (done) {
                o.addProperty("finishTime", StubServer.now());
            } else {
                o.addProperty("reason", r.bodyStr("reason"));
            }
            s.orderLog(num(o, "id"), done ? "师傅已完成服务，等待确认" : "服务未完成：" + r.bodyStr("reason"));
            s.notice(num(o, "createId"), done ? "服务已完成" : "服务未完成", "您的订单" + str(o, "num") + (done ? "师傅已完成服务，请确认" : "未完成：" + r.bodyStr("reason")));
            return null;
        });
        s.on("getQiangCheck", r -> {
            JsonObject o = myOrder(s, r, 10);
            long result = num(r.body(), "result");
            o.addProperty("status", result <= 2 ? 15 : 30);
            if (result > 2) o.addProperty("cancelTime", StubServer.now());
            o.addProperty("checkImgUrl", r.bodyStr("imgUrl"));
            s.orderLog(num(o, "id"), result <= 2 ? "师傅上门检查完成，开始服务" : "师傅上门检查，无法服务，订单取消");
            return null;
        });
    }

    /** The operator's review of a pending personal enrolment: "2" approved, "3" rejected. */
    public static void review(StubServer s, long userId, boolean approved) {
        synchronized (s) {
            s.find("users", "userId", userId).addProperty("authStatus", approved ? "2" : "3");
            s.notice(userId, "个人认证结果", approved ? "您的个人认证已通过" : "您的个人认证未通过，请重新提交");
        }
    }

    /** The operator's review of the user's company. */
    public static void reviewCompany(StubServer s, long userId, boolean approved) {
        synchronized (s) {
            s.find("users", "userId", userId).getAsJsonObject("company").addProperty("state", approved ? "2" : "3");
            s.notice(userId, "公司认证结果", approved ? "您的公司认证已通过" : "您的公司认证未通过，请重新提交");
        }
    }

    /** The operator's review of one of the user's certificates. */
    public static void reviewCert(StubServer s, long userId, long certId, boolean approved) {
        synchronized (s) {
            JsonObject c = cert(s.find("users", "userId", userId), certId);
            c.addProperty("status", approved ? "2" : "3");
            s.notice(userId, "证书审核结果", str(c, "name") + (approved ? "证书已通过审核" : "证书未通过审核，请重新上传"));
        }
    }

    private static Map<String, Object> reply(int code, String msg) {
        return Map.of("code", code, "msg", msg);
    }

    private static void copy(JsonObject from, JsonObject to, String[] fields) {
        for (String k : fields) {
            if (from.has(k) && !from.get(k).isJsonNull()) to.add(k, from.get(k));
        }
    }

    /** The caller's received order of the body's orderId, in one of the given statuses. */
    private static JsonObject myOrder(StubServer s, Req r, int... statuses) {
        JsonObject u = r.needUser();
        JsonObject o = s.find("orders", "id", num(r.body(), "orderId"));
        if (o == null || num(o, "receiveId") != num(u, "userId")) throw new Fail(500, "订单信息失效");
        for (int st : statuses) {
            if (num(o, "status") == st) return o;
        }
        throw new Fail(500, "订单状态已变更");
    }

    private static JsonObject cert(JsonObject u, long id) {
        if (u == null || !u.has("certList")) return null;
        for (JsonElement e : u.getAsJsonArray("certList")) {
            if (num(e.getAsJsonObject(), "id") == id) return e.getAsJsonObject();
        }
        return null;
    }

    private static boolean hasCert(JsonArray certs, String name) {
        for (JsonElement e : certs) {
            if (name.equals(str(e.getAsJsonObject(), "name"))) return true;
        }
        return false;
    }

    private static boolean hasApprovedCert(JsonObject u) {
        if (!u.has("certList")) return false;
        for (JsonElement e : u.getAsJsonArray("certList")) {
            if ("2".equals(str(e.getAsJsonObject(), "status"))) return true;
        }
        return false;
    }

    private static long nextCertId(StubServer s) {
        long max = 0;
        for (JsonObject u : s.table("users")) {
            if (u.has("certList")) for (JsonElement e : u.getAsJsonArray("certList")) max = Math.max(max, num(e.getAsJsonObject(), "id"));
        }
        return max + 1;
    }

    /** Great-circle distance in metres between two (longitude, latitude) points. */
    private static double metres(double lon1, double lat1, double lon2, double lat2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
