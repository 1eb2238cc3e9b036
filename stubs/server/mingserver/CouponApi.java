// Part of the stand-in for the app's backend server: coupons offered for an item and claiming them.
package mingserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Arrays;

import static mingserver.StubServer.Fail;
import static mingserver.StubServer.num;
import static mingserver.StubServer.str;

final class CouponApi {
    private static final String[] COPIED = {"descr", "startTime", "endTime", "discount", "min", "dtype", "cateType", "limitItems"};

    static void register(StubServer s) {
        s.on("getCouponList", r -> {
            JsonObject u = r.user();
            java.util.List<JsonObject> out = new java.util.ArrayList<>();
            for (JsonObject cp : s.table("coupons")) {
                JsonObject o = cp.deepCopy();
                o.addProperty("hasReceived", claimed(s, u, cp) ? "1" : "0");
                out.add(o);
            }
            return StubServer.page(out, r.integer("pageNo", 1), r.integer("pageSize", 10));
        });
        // Type 1: usable (unused, not past endTime); type 0: used (1) or expired (reported as 2).
        // A coupon for all categories has no cateType and is reported with the root category "0".
        s.on("getMyCouponList", r -> {
            JsonObject u = r.needUser();
            String today = java.time.LocalDate.now().toString();
            JsonArray out = new JsonArray();
            for (JsonObject cu : s.where("couponUsers", "userId", num(u, "userId"))) {
                JsonObject o = cu.deepCopy();
                if (num(o, "status") == 0 && str(o, "endTime") != null && str(o, "endTime").compareTo(today) < 0) o.addProperty("status", 2);
                if (str(o, "cateType") == null) o.addProperty("cateType", "0");
                if ((num(o, "status") == 0) == (r.integer("type", 1) == 1)) out.add(o);
            }
            return out;
        });
        s.on("getCouponValue", r -> {
            int cate = r.integer("cateType", 0);
            String items = r.str("limitItems");
            JsonArray out = new JsonArray();
            for (JsonObject it : s.table("items")) {
                long c = num(it, "categoryId");
                if (cate != 0 && c != cate && num(s.find("categories", "id", c), "parentId") != cate) continue;
                if (items != null && !Arrays.asList(items.split(",")).contains(str(it, "id"))) continue;
                out.add(it);
            }
            return out;
        });
        s.on("getCouponData", r -> {
            JsonObject u = r.user();
            String cat = r.str("categoryId");
            String attr = r.str("attrId");
            String parent = str(cat == null ? null : s.find("categories", "id", cat), "parentId");
            JsonArray out = new JsonArray();
            for (JsonObject cp : s.where("coupons", "status", 0)) {
                String cateType = str(cp, "cateType");
                String items = str(cp, "limitItems");
                if (cateType != null && !cateType.equals(cat) && !cateType.equals(parent)) continue;
                if (items != null && !Arrays.asList(items.split(",")).contains(attr)) continue;
                JsonObject o = cp.deepCopy();
                o.addProperty("hasReceived", claimed(s, u, cp) ? "1" : "0");
                out.add(o);
            }
            return out;
        });
        s.on("addCoupon", r -> {
            JsonObject u = r.needUser();
            JsonObject cp = r.lng("couponId") == null ? null : s.find("coupons", "id", r.lng("couponId"));
            if (cp == null) throw new Fail(500, "优惠券不存在");
            if (claimed(s, u, cp)) throw new Fail(500, "已领取过该优惠券");
            if (num(cp, "status") != 0 || cp.has("stock") && num(cp, "stock") <= 0) throw new Fail(500, "优惠券已领完");
            if (cp.has("stock")) {
                cp.addProperty("stock", num(cp, "stock") - 1);
                if (num(cp, "stock") == 0) cp.addProperty("status", 1);
            }
            JsonObject cu = new JsonObject();
            cu.addProperty("id", s.nextId("couponUsers"));
            cu.addProperty("userId", num(u, "userId"));
            cu.addProperty("couponId", num(cp, "id"));
            cu.addProperty("couponName", str(cp, "name"));
            for (String k : COPIED) {
                if (cp.has(k)) cu.add(k, cp.get(k));
            }
            cu.addProperty("status", 0);
            cu.addProperty("type", 1);
            cu.addProperty("createTime", StubServer.now());
            s.table("couponUsers").add(cu);
            return null;
        });
    }

    private static boolean claimed(StubServer s, JsonObject u, JsonObject coupon) {
        return u != null && s.find("couponUsers", "userId", num(u, "userId"), "couponId", num(coupon, "id")) != null;
    }
}
