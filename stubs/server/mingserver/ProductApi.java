// Part of the stand-in for the app's backend server: the portfolio of products.
package mingserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static mingserver.StubServer.Fail;
import static mingserver.StubServer.num;
import static mingserver.StubServer.str;

public final class ProductApi {
    private static final String[] EDITABLE = {"name", "detail", "unit", "price", "imgUrl", "videoUrl"};

    static void register(StubServer s) {
        s.on("getProduct", r -> {
            JsonObject u = r.user();
            String search = r.str("search");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject p : s.where("products", "status", "2")) {
                if (search != null && !str(p, "name").contains(search)) continue;
                JsonObject o = p.deepCopy();
                o.addProperty("hasVote", u != null && voted(s, u, p) ? "1" : "0");
                out.add(o);
            }
            return StubServer.page(out, r.integer("pageNo", 1), r.integer("pageSize", 10));
        });
        s.on("addProductPraise", r -> {
            JsonObject u = r.needUser();
            JsonObject p = s.find("products", "id", r.lng("id"), "status", "2");
            if (p == null) throw new Fail(500, "作品不存在");
            boolean voted = voted(s, u, p);
            if (r.integer("type", 0) == 0) {
                if (voted) throw new Fail(500, "已点赞");
                JsonObject v = new JsonObject();
                v.addProperty("productId", num(p, "id"));
                v.addProperty("userId", num(u, "userId"));
                s.table("productVotes").add(v);
                p.addProperty("voteNum", num(p, "voteNum") + 1);
            } else {
                if (!voted) throw new Fail(500, "未点赞");
                s.table("productVotes").removeAll(s.where("productVotes", "productId", num(p, "id"), "userId", num(u, "userId")));
                p.addProperty("voteNum", num(p, "voteNum") - 1);
            }
            return null;
        });
        s.on("getMyProduct", r -> StubServer.page(s.where("products", "userId", num(r.needUser(), "userId")),
                r.integer("pageNo", 1), r.integer("pageSize", 10)));
        s.on("deleteProduct", r -> {
            s.table("products").remove(mine(s, r.needUser(), r.lng("id")));
            return null;
        });
        s.on("addProduct", r -> {
            JsonObject u = r.needUser();
            if (!"2".equals(str(u, "authStatus"))) throw new Fail(500, "请先完成实名认证");
            JsonObject p = new JsonObject();
            p.addProperty("id", s.nextId("products"));
            p.addProperty("userId", num(u, "userId"));
            p.addProperty("limitType", "1");
            p.addProperty("limitNum", 1);
            p.addProperty("avatar", str(u, "avatar"));
            p.addProperty("saleNum", 0);
            p.addProperty("voteNum", 0);
            p.addProperty("createTime", StubServer.now());
            s.table("products").add(edit(r, p));
            return p;
        });
        s.on("editProduct", r -> {
            JsonObject p = mine(s, r.needUser(), num(r.body(), "id"));
            if ("1".equals(str(p, "status"))) throw new Fail(500, "审核中");
            return edit(r, p);
        });
    }

    /** The operator's review of a product waiting for it: approved "2", else sent back "3". */
    public static void review(StubServer s, long productId, boolean approved) {
        synchronized (s) {
            JsonObject p = s.find("products", "id", productId, "status", "1");
            if (p == null) throw new IllegalStateException("no product under review: " + productId);
            p.addProperty("status", approved ? "2" : "3");
        }
    }

    /** Takes the form's fields from the body; the product then waits for review. */
    private static JsonObject edit(Req r, JsonObject p) {
        if (r.bodyStr("name") == null) throw new Fail(500, "请输入作品名称");
        if (r.bodyStr("price") == null) throw new Fail(500, "请输入价格");
        for (String k : EDITABLE) {
            if (r.bodyStr(k) != null) p.add(k, r.body().get(k));
        }
        p.addProperty("status", "1");
        return p;
    }

    private static JsonObject mine(StubServer s, JsonObject u, Long id) {
        JsonObject p = s.find("products", "id", id, "userId", num(u, "userId"));
        if (p == null) throw new Fail(500, "作品不存在");
        return p;
    }

    private static boolean voted(StubServer s, JsonObject u, JsonObject p) {
        return s.find("productVotes", "productId", num(p, "id"), "userId", num(u, "userId")) != null;
    }
}
