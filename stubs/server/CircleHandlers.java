// Stand-in for the app's backend: circle — topics (话题) and dynamics (动态), comments and likes.
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static server.Store.s;

/**
 * A post is a topic (request key "topic", table "topics") or a dynamic (key "trends", table "trends");
 * comments and thumbs name their post by {@code target} (the table) + {@code targetid}. Posts keep the
 * category id; the app sends the category's name when publishing and its id when listing.
 */
final class CircleHandlers {

    private CircleHandlers() {
    }

    static void register(StandInServer server) {
        Store st = server.store();
        String topics = "yunxing/YX_TopicManagementAjax.ashx", trends = "yunxing/YX_TrendsManagement.ashx";

        server.on("yunxing/YX_MomentsManagementAjax.ashx", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> c : st.table("momentCategories")) out.add(Store.pick(c, "id", "categoryname"));
            return Answer.list(out);
        });

        server.on(topics, "bycategory", r -> list(st, r, "topic"));
        server.on(trends, "getall", r -> list(st, r, "trends"));
        server.on(topics, "create", r -> publish(st, r, "topic"));
        server.on(trends, "create", r -> publish(st, r, "trends"));
        server.on(topics, "detail", r -> detail(st, r, "topic"));
        server.on(trends, "detail", r -> detail(st, r, "trends"));

        // the topic comment carries no action, the dynamic one action=append
        server.on("yunxing/YX_TopicDiscussManagementAjax.ashx", r -> comment(st, r, "topic"));
        server.on("yunxing/YX_TrendsDiscussManagementAjax.ashx", r -> comment(st, r, "trends"));

        for (String key : new String[]{"topic", "trends"}) {
            String path = key.equals("topic") ? "yunxing/YX_TopicThumbsUpManagementAjax.ashx"
                    : "yunxing/YX_TrendsThumbsUpManagementAjax.ashx";
            server.on(path, "create", r -> like(st, r, key, true));
            server.on(path, "cancel", r -> like(st, r, key, false));
        }
    }

    private static String table(String key) {
        return key.equals("topic") ? "topics" : "trends";
    }

    /** The comments or thumbs ({@code kind}) on one post. */
    static List<Map<String, Object>> reactions(Store st, String kind, String table, String id) {
        List<Map<String, Object>> l = st.where(kind, "targetid", id);
        l.removeIf(x -> !s(x, "target").equals(table));
        return l;
    }

    private static boolean liked(Store st, String table, String id, String uid) {
        return reactions(st, "thumbs", table, id).stream().anyMatch(x -> s(x, "userid").equals(uid));
    }

    /** The category id for an id or a name ("" stays ""). */
    private static String categoryId(Store st, String idOrName) {
        Map<String, Object> c = st.find("momentCategories", "categoryname", idOrName);
        return c == null ? idOrName : s(c, "id");
    }

    /** Posts of the category (all when none is given), newest first, those of the area if any are, paged. */
    private static Map<String, Object> list(Store st, StandInServer.Req r, String key) {
        String table = table(key), category = categoryId(st, r.s("category"));
        List<Object> all = new ArrayList<>(), local = new ArrayList<>();
        for (Map<String, Object> p : NewsHandlers.newestFirst(st.table(table), "createtime")) {
            if (!category.isEmpty() && !s(p, "category").equals(category)) continue;
            String id = s(p, "id");
            Map<String, Object> item = Store.pick(p, "id", "content", "image");
            item.put("discussnum", String.valueOf(reactions(st, "comments", table, id).size()));
            if (key.equals("topic")) {
                item.put("title", s(p, "title"));
            } else {
                Map<String, Object> author = st.user(s(p, "userid"));
                item.putAll(Store.rec("headimg", s(author, "headico"), "nickname", s(author, "nickname"),
                        "discusstime", s(p, "createtime"), "thumbup", liked(st, table, id, r.s("userid")) ? "已点赞" : "未点赞",
                        "thumbsupnum", String.valueOf(reactions(st, "thumbs", table, id).size())));
            }
            all.add(item);
            if (!r.s("area").isEmpty() && s(p, "area").equals(r.s("area"))) local.add(item);
        }
        return Answer.list(Answer.page(local.isEmpty() ? all : local, r));
    }

    /** Stores a post; a topic has a big {@code image} and a small {@code photo}, a dynamic one picture sent as {@code photo}. */
    private static Map<String, Object> publish(Store st, StandInServer.Req r, String key) {
        if (st.user(r.s("userid")) == null) return Answer.fail("用户不存在");
        if (r.s("content").isEmpty()) return Answer.fail("请填写内容");
        String table = table(key);
        Map<String, Object> p = Store.rec("userid", r.s("userid"), "title", r.s("title"), "subtitle", r.s("subtitle"),
                "content", r.s("content"), "category", categoryId(st, r.s("category")), "area", r.s("area"),
                "image", image(st, r, key.equals("topic") ? "image" : "photo", table), "createtime", Store.now());
        if (key.equals("topic")) p.put("photo", image(st, r, "photo", table));
        st.insert(table, "id", p);
        return Answer.ok("发布成功");
    }

    private static String image(Store st, StandInServer.Req r, String field, String dir) {
        return r.s(field).isEmpty() ? "" : st.saveImage(r.s(field), dir);
    }

    /** {state, <key>:[{image, headimg, nickname, content, thumbup, discussList}]} of post r[key]. */
    private static Map<String, Object> detail(Store st, StandInServer.Req r, String key) {
        String table = table(key), id = r.s(key);
        Map<String, Object> p = st.find(table, "id", id);
        if (p == null) return Store.rec("state", 0, "message", "内容不存在", key, new ArrayList<>());
        List<Object> discuss = new ArrayList<>();
        for (Map<String, Object> c : reactions(st, "comments", table, id)) {
            Map<String, Object> u = st.user(s(c, "userid"));
            discuss.add(Store.rec("headimg", s(u, "headico"), "nickname", s(u, "nickname"),
                    "discusstime", s(c, "discusstime"), "discussmsg", s(c, "discussmsg")));
        }
        Map<String, Object> author = st.user(s(p, "userid"));
        Map<String, Object> item = Store.rec("image", s(p, "image"), "headimg", s(author, "headico"),
                "nickname", s(author, "nickname"), "content", s(p, "content"),
                "thumbup", liked(st, table, id, r.s("userid")) ? "已点赞" : "未点赞", "discussList", discuss);
        return Store.rec("state", 1, "message", "", key, List.of(item));
    }

    /** Why the request's user cannot react to post r[key], or null. */
    private static String refusal(Store st, StandInServer.Req r, String key) {
        if (st.user(r.s("userid")) == null) return "用户不存在";
        return st.find(table(key), "id", r.s(key)) == null ? "内容不存在" : null;
    }

    private static Map<String, Object> comment(Store st, StandInServer.Req r, String key) {
        String refusal = refusal(st, r, key);
        if (refusal != null) return Answer.fail(refusal);
        if (r.s("discussmsg").isEmpty()) return Answer.fail("请输入评论内容");
        st.insert("comments", "id", Store.rec("target", table(key), "targetid", r.s(key), "userid", r.s("userid"),
                "discussmsg", r.s("discussmsg"), "discusstime", Store.now()));
        return Answer.ok("评论成功");
    }

    private static Map<String, Object> like(Store st, StandInServer.Req r, String key, boolean on) {
        String refusal = refusal(st, r, key), table = table(key), id = r.s(key), uid = r.s("userid");
        if (refusal != null) return Answer.fail(refusal);
        if (liked(st, table, id, uid) == on) return Answer.fail(on ? "您已点赞" : "您还未点赞");
        if (on) {
            st.table("thumbs").add(Store.rec("target", table, "targetid", id, "userid", uid));
        } else {
            st.table("thumbs").removeIf(x -> s(x, "target").equals(table) && s(x, "targetid").equals(id)
                    && s(x, "userid").equals(uid));
        }
        return Answer.ok(on ? "点赞成功" : "已取消点赞");
    }
}
