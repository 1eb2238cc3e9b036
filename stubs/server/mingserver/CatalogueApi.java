// Part of the stand-in for the app's backend server: service categories, items, search and favourites.
package mingserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import static mingserver.StubServer.Fail;
import static mingserver.StubServer.GSON;
import static mingserver.StubServer.dec;
import static mingserver.StubServer.num;
import static mingserver.StubServer.str;

final class CatalogueApi {

    static void register(StubServer s) {
        s.on("getBigService", r -> tree(s));
        s.on("getAllService", r -> tree(s));
        s.on("getHotService", r -> s.table("items").stream()
                .filter(it -> dec(it, "costPrice").signum() > 0 && !"5".equals(str(it, "limitType")))
                .sorted(Comparator.comparingLong(it -> -num(it, "saleNum")))
                .limit(6).collect(Collectors.toList()));
        s.on("getFreeJob", r -> s.table("items").stream()
                .filter(it -> dec(it, "costPrice").compareTo(BigDecimal.ZERO) == 0).collect(Collectors.toList()));
        s.on("getAllValue", r -> {
            Integer cat = r.integer("categoryId");
            String spec = r.str("specValue");
            String keyword = r.str("tags");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject it : s.table("items")) {
                long c = num(it, "categoryId");
                if (cat != null && c != cat && num(s.find("categories", "id", c), "parentId") != cat) continue;
                if (spec != null && !specs(it).contains(spec)) continue;
                if (keyword != null && !(Objects.toString(str(it, "name"), "") + " " + Objects.toString(str(it, "tags"), "")).contains(keyword)) continue;
                out.add(it);
            }
            return out;
        });
        s.on("getAttrInfo", r -> {
            JsonObject it = item(s, r.integer("attrId"));
            JsonObject u = r.user();
            JsonObject out = it.deepCopy();
            out.addProperty("hasFav", u != null && s.find("colls", "userId", num(u, "userId"), "attrId", num(it, "id")) != null ? "1" : "0");
            return out;
        });
        s.on("addColl", r -> {
            JsonObject u = r.needUser();
            JsonObject it = item(s, r.integer("attrId"));
            JsonObject coll = s.find("colls", "userId", num(u, "userId"), "attrId", num(it, "id"));
            if (r.integer("type", 0) == 0 && coll == null) {
                coll = new JsonObject();
                coll.addProperty("id", s.nextId("colls"));
                coll.addProperty("userId", num(u, "userId"));
                coll.addProperty("attrId", num(it, "id"));
                coll.addProperty("createTime", StubServer.now());
                s.table("colls").add(coll);
            } else if (r.integer("type", 0) == 1 && coll != null) {
                s.table("colls").remove(coll);
            }
            return null;
        });
    }

    static JsonObject item(StubServer s, Object id) {
        JsonObject it = id == null ? null : s.find("items", "id", id);
        if (it == null) throw new Fail(500, "服务不存在");
        return it;
    }

    /** Top categories (parentId 0) each with its children. */
    private static JsonArray tree(StubServer s) {
        JsonArray out = new JsonArray();
        for (JsonObject p : s.where("categories", "parentId", 0)) {
            JsonObject c = p.deepCopy();
            c.add("children", GSON.toJsonTree(s.where("categories", "parentId", num(p, "id"))));
            out.add(c);
        }
        return out;
    }

    private static List<String> specs(JsonObject it) {
        List<String> out = new ArrayList<>();
        if (it.has("attrSpecValueList")) {
            for (JsonElement v : it.getAsJsonArray("attrSpecValueList")) out.add(str(v.getAsJsonObject(), "value"));
        }
        return out;
    }
}
