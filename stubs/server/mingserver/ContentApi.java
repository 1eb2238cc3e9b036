// Part of the stand-in for the app's backend server: articles, notices and favourites.
package mingserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static mingserver.StubServer.Fail;
import static mingserver.StubServer.num;

final class ContentApi {

    static void register(StubServer s) {
        s.on("getArticleList", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject a : s.table("articles")) out.add(article(s, r.user(), a));
            return StubServer.page(out, r.integer("pageNo", 1), r.integer("pageSize", 10));
        });
        s.on("getarticleDetail", r -> {
            JsonObject a = article(s, r.integer("id"));
            a.addProperty("views", num(a, "views") + 1);
            return article(s, r.user(), a);
        });
        s.on("getarticleLike", r -> {
            JsonObject u = r.needUser();
            JsonObject a = article(s, r.integer("id"));
            JsonObject like = s.find("articleLikes", "userId", num(u, "userId"), "articleId", num(a, "id"));
            if (r.integer("type", 0) == 0) {
                if (like != null) throw new Fail(500, "已点赞");
                like = new JsonObject();
                like.addProperty("userId", num(u, "userId"));
                like.addProperty("articleId", num(a, "id"));
                s.table("articleLikes").add(like);
                a.addProperty("likes", num(a, "likes") + 1);
            } else {
                if (like == null) throw new Fail(500, "尚未点赞");
                s.table("articleLikes").remove(like);
                a.addProperty("likes", num(a, "likes") - 1);
            }
            return null;
        });
        // Newest first; no one logged in has no notices (the Msg tab asks on every resume).
        s.on("getNews", r -> {
            JsonObject u = r.user();
            List<JsonObject> out = u == null ? new ArrayList<>() : s.where("news", "userId", num(u, "userId"));
            Collections.reverse(out);
            return StubServer.page(out, r.integer("pageNo", 1), r.integer("pageSize", 10));
        });
        s.on("readNews", r -> {
            JsonObject u = r.needUser();
            JsonObject m = s.find("news", "id", r.lng("id"), "userId", num(u, "userId"));
            if (m == null) throw new Fail(500, "消息不存在");
            m.addProperty("hasRead", "1");
            return null;
        });
        s.on("getMyColl", r -> {
            JsonObject u = r.needUser();
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : s.where("colls", "userId", num(u, "userId"))) {
                JsonObject it = s.find("items", "id", num(c, "attrId"));
                if (it != null) out.add(0, it);
            }
            return StubServer.page(out, r.integer("pageNo", 1), r.integer("pageSize", 10));
        });
    }

    private static JsonObject article(StubServer s, Integer id) {
        JsonObject a = id == null ? null : s.find("articles", "id", id);
        if (a == null) throw new Fail(500, "文章不存在");
        return a;
    }

    /** A copy of the article with hasLiked (1/0) for this user. */
    private static JsonObject article(StubServer s, JsonObject u, JsonObject a) {
        JsonObject o = a.deepCopy();
        o.addProperty("hasLiked", u != null && s.find("articleLikes", "userId", num(u, "userId"), "articleId", num(a, "id")) != null ? 1 : 0);
        return o;
    }
}
