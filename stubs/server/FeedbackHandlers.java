// Part of the stand-in for the app's backend (see StandInServer).
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static server.Store.s;

/**
 * Stand-in for the app's backend: the message board. The app sends the title
 * as {@code picture}, and a shop's id when it is about that shop; replies come only from the seed.
 */
final class FeedbackHandlers {

    private FeedbackHandlers() {
    }

    static void register(StandInServer server) {
        Store st = server.store();

        server.on("AppAjax/AppendMessageBoardAjax.ashx", r -> {
            if (st.user(r.s("userid")) == null) return Answer.fail("用户不存在");
            if (r.s("content").isEmpty()) return Answer.fail("请填写反馈内容");
            st.insert("feedbacks", "id", Store.rec("userid", r.s("userid"), "shopid", r.s("shopid"), "title", r.s("picture"),
                    "content", r.s("content"), "mobile", r.s("mobile"), "email", r.s("email"), "status", "待回复",
                    "backmessage", "", "backtime", "", "createdate", Store.now()));
            return Answer.ok("提交成功");
        });

        server.on("AppAjax/GetMessageBoardListAjax.ashx", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> f : NewsHandlers.newestFirst(st.where("feedbacks", "userid", r.s("userid")), "createdate")) {
                // the list's only time: the reply's, else the submission's
                String time = s(f, "backtime").isEmpty() ? s(f, "createdate") : s(f, "backtime");
                out.add(Store.rec("id", s(f, "id"), "content", s(f, "content"), "backtime", time, "status", s(f, "status")));
            }
            return Answer.list(out);
        });

        server.on("AppAjax/GetMessageBoardInfoAjax.ashx", r -> {
            Map<String, Object> f = st.find("feedbacks", "id", r.s("keyid"));
            return f == null ? Answer.fail("反馈不存在") : Answer.list(List.of(Store.pick(f, "content", "backmessage")));
        });

        server.on("yunxing/YX_GetFeedBackMerchantList.ashx", r -> {
            Map<String, Map<String, Object>> byShop = new LinkedHashMap<>();
            for (Map<String, Object> f : st.where("feedbacks", "userid", r.s("userid"))) {
                Map<String, Object> sh = st.find("shops", "id", s(f, "shopid"));
                if (sh == null) continue;
                Map<String, Object> item = byShop.computeIfAbsent(s(sh, "id"), id -> Store.rec("shopid", id,
                        "shopname", s(sh, "shopname"), "shopimg", s(sh, "shopimg"), "total", "0"));
                item.put("total", String.valueOf(Integer.parseInt(s(item, "total")) + 1));
            }
            return Answer.list(new ArrayList<>(byShop.values()));
        });
    }
}
