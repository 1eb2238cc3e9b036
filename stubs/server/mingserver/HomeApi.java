// Part of the stand-in for the app's backend server: home content, cities and the Me tab's order counts.
package mingserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.TreeMap;

import static mingserver.StubServer.GSON;
import static mingserver.StubServer.num;
import static mingserver.StubServer.str;

final class HomeApi {

    static void register(StubServer s) {
        s.on("getAd", r -> {
            JsonObject o = new JsonObject();
            o.add("bannerList", GSON.toJsonTree(s.table("ads")));
            o.add("userProductList", GSON.toJsonTree(s.where("products", "status", "2")));
            o.add("arlist", GSON.toJsonTree(s.table("articles")));
            return o;
        });
        s.on("getCityList", r -> {
            String name = r.str("name");
            Map<String, JsonArray> byInitial = new TreeMap<>();
            for (JsonObject c : s.table("cities")) {
                if (name == null || str(c, "name").contains(name)) byInitial.computeIfAbsent(str(c, "initial"), k -> new JsonArray()).add(c);
            }
            JsonArray out = new JsonArray();
            byInitial.forEach((initial, list) -> {
                JsonObject g = new JsonObject();
                g.addProperty("name", initial);
                g.add("list", list);
                out.add(g);
            });
            return out;
        });
        s.on("getOrdedrCount", r -> {
            JsonObject u = r.user();
            long me = u == null ? -1 : num(u, "userId");
            int[] c = new int[3];
            for (JsonObject o : s.table("orders")) {
                long status = num(o, "status");
                if (num(o, "createId") == me && status == 0) c[0]++;
                if (num(o, "receiveId") == me && status == 10) c[1]++;
                if (num(o, "createId") == me && status == 20) c[2]++;
            }
            return Map.of("nonPayment", c[0], "receiveOrder", c[1], "waitConfirm", c[2]);
        });
    }
}
