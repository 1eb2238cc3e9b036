// Part of the stand-in for the app's backend server: wallet, bank cards, withdrawal and invoices.
package mingserver;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static mingserver.StubServer.Fail;
import static mingserver.StubServer.dec;
import static mingserver.StubServer.num;
import static mingserver.StubServer.str;

final class WalletApi {
    private static final String[] CARD = {"account", "phone", "bankName", "cardNo", "address"};

    static void register(StubServer s) {
        s.on("getOutFee", r -> {
            String month = r.str("month");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject f : s.where("fees", "userId", num(r.needUser(), "userId"))) {
                if (month == null || str(f, "createTime").startsWith(month)) list.add(f);
            }
            list.sort(Comparator.comparing((JsonObject f) -> str(f, "createTime")).reversed());
            return StubServer.page(list, r.integer("pageNo", 1), r.integer("pageSize", 10));
        });
        s.on("getBankList", r -> s.where("banks", "userId", num(r.needUser(), "userId")));
        s.on("addBank", r -> {
            JsonObject u = r.needUser();
            JsonObject b = new JsonObject();
            b.addProperty("id", s.nextId("banks"));
            b.addProperty("userId", num(u, "userId"));
            for (String k : CARD) b.addProperty(k, r.bodyStr(k));
            s.table("banks").add(b);
            u.addProperty("cardCount", s.where("banks", "userId", num(u, "userId")).size());
            return b;
        });
        s.on("editBank", r -> {
            JsonObject b = card(s, r, r.bodyStr("id"));
            for (String k : CARD) b.addProperty(k, r.bodyStr(k));
            return b;
        });
        s.on("deleteBank", r -> {
            JsonObject u = r.needUser();
            s.table("banks").remove(card(s, r, r.str("id")));
            u.addProperty("cardCount", s.where("banks", "userId", num(u, "userId")).size());
            return null;
        });
        s.on("addCashout", r -> {
            JsonObject u = r.needUser();
            BigDecimal amount = dec(r.body(), "amount");
            if (amount.signum() <= 0) throw new Fail(500, "请输入大于零的金额");
            if (amount.compareTo(dec(u, "amount")) > 0) throw new Fail(500, "提现金额大于用户剩余余额");
            JsonObject c = new JsonObject();
            c.addProperty("id", s.nextId("cashouts"));
            c.addProperty("userId", num(u, "userId"));
            c.addProperty("amount", amount);
            for (String k : CARD) c.addProperty(k, r.bodyStr(k));
            c.addProperty("createTime", StubServer.now());
            s.table("cashouts").add(c);
            u.addProperty("amount", dec(u, "amount").subtract(amount));
            u.addProperty("outFee", dec(u, "outFee").add(amount));
            fee(s, u, "提现到" + r.bodyStr("bankName"), amount.negate());
            return null;
        });
        s.on("getInvoiceOrderList", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject o : s.where("orders", "createId", num(r.needUser(), "userId"), "status", r.integer("status"))) {
                if (num(o, "invoiceStatus") == r.integer("invoiceStatus", 0)) list.add(o);
            }
            list.sort(Comparator.comparing((JsonObject o) -> String.valueOf(str(o, "commentTime"))).reversed());
            return StubServer.page(list, r.integer("pageNo", 1), r.integer("pageSize", 10));
        });
        s.on("addInvoice", r -> {
            JsonObject u = r.needUser();
            String ids = r.bodyStr("orderIds");
            List<JsonObject> orders = new ArrayList<>();
            BigDecimal amount = BigDecimal.ZERO;
            for (String id : ids == null ? new String[0] : ids.split(",")) {
                JsonObject o = s.find("orders", "id", id.trim(), "createId", num(u, "userId"), "status", 25);
                if (o == null || num(o, "invoiceStatus") != 0) throw new Fail(500, "订单不可开票");
                orders.add(o);
                amount = amount.add(dec(o, "pay"));
            }
            if (orders.isEmpty()) throw new Fail(500, "请选择开票订单");
            JsonObject inv = r.body().deepCopy();
            inv.addProperty("id", s.nextId("invoices"));
            inv.addProperty("userId", num(u, "userId"));
            inv.addProperty("amount", amount);
            inv.addProperty("createTime", StubServer.now());
            s.table("invoices").add(inv);
            for (JsonObject o : orders) o.addProperty("invoiceStatus", 1);
            return inv;
        });
    }

    /** The caller's card with this id, or a refusal. */
    private static JsonObject card(StubServer s, Req r, String id) {
        JsonObject b = s.find("banks", "id", id, "userId", num(r.needUser(), "userId"));
        if (b == null) throw new Fail(500, "银行卡不存在");
        return b;
    }

    /** Writes an income (positive) or expense (negative) record of the user (getOutFee). */
    static void fee(StubServer s, JsonObject u, String content, BigDecimal fee) {
        JsonObject f = new JsonObject();
        f.addProperty("id", s.nextId("fees"));
        f.addProperty("userId", num(u, "userId"));
        f.addProperty("content", content);
        f.addProperty("fee", fee);
        f.addProperty("createTime", StubServer.now());
        s.table("fees").add(f);
    }
}
