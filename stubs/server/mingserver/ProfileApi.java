// Part of the stand-in for the app's backend server: profile, about, feedback, invitations and rewards.
package mingserver;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.util.List;

import static mingserver.StubServer.Fail;
import static mingserver.StubServer.dec;
import static mingserver.StubServer.num;
import static mingserver.StubServer.str;

final class ProfileApi {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    /** Reward tasks: met at 1, 5 and 10 invited users; the reward is 10 yuan per invited user of the task. */
    private static final int[] TASKS = {1, 5, 10};

    static void register(StubServer s) {
        s.on("userEditCode", r -> {
            JsonObject u = r.needUser();
            String code = r.str("inviteCode");
            JsonObject inviter = code == null ? null : s.find("users", "inviteFlag", "1", "inviteCode", code);
            if (inviter == null) throw new Fail(500, "邀请码不存在");
            if (inviter == u) throw new Fail(500, "不能绑定自己的邀请码");
            if (str(u, "inviteUserCode") != null) throw new Fail(500, "已绑定邀请人");
            u.addProperty("inviteUserCode", code);
            return null;
        });
        s.on("getNewsCount", r -> {
            JsonObject o = new JsonObject();
            o.add("version", s.find("appVersions", "platform", r.str("platform")));
            return o;
        });
        s.on("addfeedback", r -> {
            JsonObject f = new JsonObject();
            f.addProperty("id", s.nextId("feedback"));
            f.addProperty("userId", num(r.needUser(), "userId"));
            f.addProperty("content", r.bodyStr("content"));
            f.addProperty("createTime", StubServer.now());
            s.table("feedback").add(f);
            return null;
        });
        s.on("getInviteCode", r -> {
            JsonObject u = r.needUser();
            if (!"1".equals(str(u, "inviteFlag"))) {
                String code;
                do {
                    StringBuilder b = new StringBuilder();
                    for (int i = 0; i < 6; i++) b.append(CODE_CHARS.charAt(RANDOM.nextInt(CODE_CHARS.length())));
                    code = b.toString();
                } while (s.find("users", "inviteCode", code) != null);
                u.addProperty("inviteCode", code);
                u.addProperty("inviteFlag", "1");
            }
            return u;
        });
        s.on("getInviteCount", r -> {
            List<JsonObject> invited = invited(s, r.needUser());
            int orders = 0, month = 0;
            String thisMonth = StubServer.now().substring(0, 7);
            for (JsonObject o : s.table("orders")) {
                for (JsonObject invitee : invited) {
                    if (num(o, "createId") != num(invitee, "userId")) continue;
                    orders++;
                    if (String.valueOf(str(o, "createTime")).startsWith(thisMonth)) month++;
                }
            }
            JsonObject c = new JsonObject();
            c.addProperty("userCount", invited.size());
            c.addProperty("orderCount", orders);
            c.addProperty("monthOrderCount", month);
            return c;
        });
        s.on("getTuiFee", r -> {
            JsonObject u = r.needUser();
            int count = invited(s, u).size();
            JsonObject fee = new JsonObject();
            for (int n : TASKS) {
                JsonObject t = s.find("inviteTasks", "userId", num(u, "userId"), "num", n);
                if (t == null && count >= n) {
                    t = new JsonObject();
                    t.addProperty("id", s.nextId("inviteTasks"));
                    t.addProperty("userId", num(u, "userId"));
                    t.addProperty("num", n);
                    t.addProperty("fee", 10 * n);
                    t.addProperty("status", "0");
                    s.table("inviteTasks").add(t);
                }
                if (t != null) fee.add("task" + n, t);
            }
            return fee;
        });
        s.on("addTuiFeeById", r -> {
            JsonObject u = r.needUser();
            JsonObject t = s.find("inviteTasks", "id", r.integer("id"), "userId", num(u, "userId"));
            if (t == null) throw new Fail(500, "任务未完成");
            if (!"0".equals(str(t, "status"))) throw new Fail(500, "奖励已领取");
            t.addProperty("status", "1");
            BigDecimal fee = dec(t, "fee");
            for (String k : new String[]{"amount", "inviteAmount", "inFee"}) u.addProperty(k, dec(u, k).add(fee));
            WalletApi.fee(s, u, "推广奖励：邀请" + num(t, "num") + "人", fee);
            return null;
        });
    }

    /** The users who bound this user's invite code. */
    private static List<JsonObject> invited(StubServer s, JsonObject u) {
        String code = str(u, "inviteCode");
        return s.where("users", "inviteUserCode", code == null ? "" : code);
    }
}
