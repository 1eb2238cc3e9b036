// Part of the stand-in for the app's backend server: addresses.
package mingserver;

import com.google.gson.JsonObject;

import static mingserver.StubServer.Fail;
import static mingserver.StubServer.num;

final class AddressApi {
    private static final String[] FIELDS = {"userName", "userTelephone", "area", "detail", "areaCode", "sex", "x", "y"};

    static void register(StubServer s) {
        s.on("getAddressList", r -> s.where("addresses", "userId", num(r.needUser(), "userId")));
        s.on("addAddress", r -> {
            JsonObject u = r.needUser();
            if (r.bodyStr("userName") == null || r.bodyStr("userTelephone") == null || r.bodyStr("area") == null) {
                throw new Fail(500, "请输入完整信息");
            }
            JsonObject a = new JsonObject();
            a.addProperty("id", s.nextId("addresses"));
            a.addProperty("userId", num(u, "userId"));
            copy(r.body(), a);
            s.table("addresses").add(a);
            return a;
        });
        s.on("editAddress", r -> {
            JsonObject a = mine(s, r, r.bodyStr("id"));
            copy(r.body(), a);
            return a;
        });
        s.on("deleteAddress", r -> {
            s.table("addresses").remove(mine(s, r, r.str("id")));
            return null;
        });
    }

    private static JsonObject mine(StubServer s, Req r, String id) {
        JsonObject a = s.find("addresses", "id", id, "userId", num(r.needUser(), "userId"));
        if (a == null) throw new Fail(500, "地址不存在");
        return a;
    }

    private static void copy(JsonObject from, JsonObject to) {
        for (String k : FIELDS) {
            if (from.has(k)) to.add(k, from.get(k));
        }
    }
}
