/*
 * Registers the news and notice handlers on the Store. Each newscon.html view raises the news
 * record's link field by one. Notices addressed to "all" or to one user keep their per-user reads
 * and deletes in readBy and deletedBy lists on the notice, and these lists are created on first
 * use.
 */
package server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static server.Store.s;

/**
 * Stand-in for the app's backend: news and system notices, with their
 * web pages newscon.html and SysInfoDetail.html.
 */
final class NewsHandlers {

    private NewsHandlers() {
    }

    static void register(StandInServer server) {
        Store st = server.store();

        server.on("AppAjax/GetNewLunBoTuAjax.ashx", r -> CatalogHandlers.banners(st, "news"));

        server.on("AppAjax/GetAllNewListAjax.ashx", r -> {
            List<Map<String, Object>> all = new ArrayList<>();
            for (Map<String, Object> n : newestFirst(st.table("news"), "createtime")) {
                all.add(Store.pick(n, "id", "maintitle", "newimg", "createtime", "link"));
            }
            return Answer.list(Answer.page(all, r));
        });

        server.on("App_Web/newscon.html", r -> {
            Map<String, Object> n = st.find("news", "id", r.s("keyid"));
            if (n == null) return Answer.html("资讯详情", "资讯不存在");
            n.put("link", String.valueOf((long) Store.num(n, "link") + 1));
            return Answer.html(s(n, "maintitle"), s(n, "createtime") + "  " + s(n, "link") + "阅读\n\n" + s(n, "content"));
        });

        server.on("yunxing/YX_SysInfoManagementAjax.ashx", r -> {
            String uid = r.s("userid");
            boolean read = r.s("isread").equals("1");
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> n : newestFirst(visible(st, uid), "infodata")) {
                if (readBy(n).contains(uid) == read) out.add(Store.pick(n, "id", "infoname", "infodata"));
            }
            return Answer.list(out);
        });

        server.on("yunxing/YX_SysInfoDeletedAjax.ashx", r -> {
            String uid = r.s("userid");
            for (Map<String, Object> n : visible(st, uid)) {
                if (s(n, "id").equals(r.s("infoid"))) {
                    list(n, "deletedBy").add(uid);
                    return Answer.ok("删除成功");
                }
            }
            return Answer.fail("消息不存在");
        });

        server.on("yunxing/YX_SysInfoReadAllAjax.ashx", r -> {
            String uid = r.s("userid");
            if (st.user(uid) == null) return Answer.fail("用户不存在");
            for (Map<String, Object> n : visible(st, uid)) if (!readBy(n).contains(uid)) readBy(n).add(uid);
            return Answer.ok("已全部标记为已读");
        });

        server.on("Views/SysInfoDetail.html", r -> {
            Map<String, Object> n = st.find("notices", "id", r.s("id"));
            if (n == null) return Answer.html("消息详情", "消息不存在");
            String uid = r.s("userid");
            if (!uid.isEmpty() && !readBy(n).contains(uid)) readBy(n).add(uid);
            return Answer.html(s(n, "infoname"), s(n, "infodata") + "\n\n" + s(n, "content"));
        });
    }

    /** Notices for everyone or for {@code uid}, minus those the user deleted. */
    private static List<Map<String, Object>> visible(Store st, String uid) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> n : st.table("notices")) {
            String target = s(n, "target");
            if ((target.equals("all") || target.equals(uid)) && !list(n, "deletedBy").contains(uid)) out.add(n);
        }
        return out;
    }

    private static List<Object> readBy(Map<String, Object> n) {
        return list(n, "readBy");
    }

    @SuppressWarnings("unchecked")
    private static List<Object> list(Map<String, Object> n, String key) {
        return (List<Object>) n.computeIfAbsent(key, k -> new ArrayList<>());
    }

    static List<Map<String, Object>> newestFirst(List<Map<String, Object>> rows, String dateKey) {
        List<Map<String, Object>> l = new ArrayList<>(rows);
        l.sort(Comparator.comparing((Map<String, Object> m) -> s(m, dateKey)).reversed());
        return l;
    }
}
