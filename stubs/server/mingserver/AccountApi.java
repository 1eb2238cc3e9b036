// Part of the stand-in for the app's backend server: sign-in (SMS code, phone, WeChat union id) and the user's profile.
package mingserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.UUID;

import static mingserver.StubServer.Fail;
import static mingserver.StubServer.num;
import static mingserver.StubServer.str;

final class AccountApi {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String[] EDITABLE = {"nickName", "realName", "wechat", "avatar"};

    static void register(StubServer s) {
        s.on("getCode", r -> {
            String phone = phone(r);
            String code = String.format("%06d", RANDOM.nextInt(1_000_000));
            s.smsCodes.put(phone, code);
            System.out.println("[server stand-in] SMS code for " + phone + ": " + code);
            return null;
        });
        s.on("loginCode", r -> {
            String phone = phone(r);
            String code = r.bodyStr("code");
            if (code == null || !code.equals(s.smsCodes.get(phone))) throw new Fail(500, "验证码错误");
            s.smsCodes.remove(phone);
            JsonObject u = userByPhone(s, phone);
            String unionId = r.bodyStr("unionId");
            if (unionId != null) {
                for (JsonObject o : s.where("users", "unionId", unionId)) o.remove("unionId");
                u.addProperty("unionId", unionId);
            }
            return login(s, u);
        });
        s.on("LoginPhone", r -> login(s, userByPhone(s, phone(r))));
        s.on("getInfoByUnion", r -> {
            JsonObject u = r.str("unionId") == null ? null : active(s, "unionId", r.str("unionId"));
            return u == null ? null : login(s, u);
        });
        s.on("getUserInfo", Req::needUser);
        s.on("userEdit", r -> {
            JsonObject u = r.needUser();
            if ("1".equals(r.bodyStr("status"))) {
                u.addProperty("status", "1");
                s.tokens.values().removeIf(id -> id == num(u, "userId"));
                return u;
            }
            for (String k : EDITABLE) {
                if (r.bodyStr(k) != null) u.add(k, r.body().get(k));
            }
            return u;
        });
    }

    private static String phone(Req r) {
        String phone = r.bodyStr("phonenumber");
        if (phone == null) throw new Fail(500, "电话号码不能为空");
        return phone;
    }

    /** A user not unregistered (status "1") whose field has this value. */
    private static JsonObject active(StubServer s, String field, String value) {
        for (JsonObject u : s.where("users", field, value)) {
            if (!"1".equals(str(u, "status"))) return u;
        }
        return null;
    }

    private static JsonObject userByPhone(StubServer s, String phone) {
        JsonObject u = active(s, "phonenumber", phone);
        if (u != null) return u;
        u = new JsonObject();
        u.addProperty("userId", s.nextId("users", "userId"));
        u.addProperty("phonenumber", phone);
        u.addProperty("nickName", "用户" + phone.substring(Math.max(0, phone.length() - 4)));
        u.addProperty("sex", "0");
        u.addProperty("authStatus", "0");
        u.addProperty("peopleType", "0");
        u.addProperty("inviteFlag", "0");
        u.addProperty("status", "0");
        for (String k : new String[]{"amount", "inviteAmount", "inFee", "outFee", "cardCount"}) u.addProperty(k, 0);
        u.add("certList", new JsonArray());
        s.table("users").add(u);
        return u;
    }

    /** Issues a new token for the user; the user (with it) is the reply. */
    private static JsonObject login(StubServer s, JsonObject u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        s.tokens.put(token, num(u, "userId"));
        u.addProperty("token", token);
        return u;
    }
}
