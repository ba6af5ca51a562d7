// Stand-in for the app's backend: welfare centre — tasks, sign-in, points and coupons.
package server;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static server.Store.s;

/**
 * The user record holds {@code score} (points), {@code signDays}/{@code signDate} (sign-in streak),
 * {@code spent} (total paid) and {@code claimedTasks} (claim keys of task coupons already taken).
 * Task types as the app numbers them: 1 share to moments, 2 share to a group, 3 1000 interactions on
 * one's posts, 4 three posts a week, 5 spent 2000, 6 spent 5000, 8 sign-in reward.
 */
final class WelfareHandlers {

    private static final int SIGN_POINTS = 5;
    private static final String[] TASK_KEYS = {"", "ShareMoment", "ShareGroup", "ComOpNum", "ReleaseTimes", "Total2K",
            "Total5K", "", "SignStatus"};

    private WelfareHandlers() {
    }

    static void register(StandInServer server) {
        Store st = server.store();

        server.on("yunxing/GetWelfareCenterLunBoTuAjax.ashx", r -> CatalogHandlers.banners(st, "welfare"));

        server.on("yunxing/GetTastStatusInfoAjax.ashx", r -> {
            Map<String, Object> u = st.user(r.s("userid"));
            return u == null ? Answer.fail("用户不存在") : Answer.one(tasks(st, u));
        });

        server.on("yunxing/YX_GetUserSignInDaysByUserId.ashx", r -> {
            Map<String, Object> u = st.user(r.s("userid"));
            return u == null ? Answer.fail("用户不存在") : Answer.ok(String.valueOf(streak(u)));
        });

        server.on("yunxing/YX_AppendUserSignInAjax.ashx", r -> {
            Map<String, Object> u = st.user(r.s("userid"));
            if (u == null) return Answer.fail("用户不存在");
            if (s(u, "signDate").equals(Store.today())) return Answer.fail("今日已签到");
            String days = String.valueOf(streak(u) + 1);
            u.put("signDays", days);
            u.put("signDate", Store.today());
            points(st, u, SIGN_POINTS, "签到");
            return Answer.ok(days);
        });

        server.on("yunxing/YX_WechatShareAjax.ashx", r -> {
            if (st.user(r.s("userid")) == null) return Answer.fail("用户不存在");
            if (!r.s("type").matches("[12]")) return Answer.fail("任务类型不正确");
            if (r.s("wximg").isEmpty()) return Answer.fail("请上传分享截图");
            String img = st.saveImage(r.s("wximg"), "share");
            st.insert("shareUploads", "id", Store.rec("userid", r.s("userid"), "type", r.s("type"), "image", img,
                    "status", "待审核", "createdate", Store.now()));
            return Answer.ok(img);
        });

        server.on("yunxing/GetUserTotalScore.ashx", r -> {
            Map<String, Object> u = st.user(r.s("userid"));
            return u == null ? Answer.fail("用户不存在") : Answer.ok(Store.money(Store.num(u, "score")));
        });

        server.on("yunxing/GetUserScoreDetailsByUserId.ashx", r -> mine(st, r, "scoreRecords", "scpretype", "score", "createdate"));

        server.on("yunxing/GetUserExchangeCouponList.ashx", r -> mine(st, r, "exchangeRecords",
                "shopname", "couponname", "score", "createdate"));

        server.on("yunxing/GetUserCouponInfoByUserId.ashx", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> c : st.where("userCoupons", "userid", r.s("userid"))) {
                Map<String, Object> t = st.find("couponTemplates", "id", s(c, "templateid"));
                if (t == null) continue;
                boolean expired = s(c, "status").equals("1") && s(t, "validity").compareTo(Store.today()) < 0;
                if (!(expired ? "3" : s(c, "status")).equals(r.s("type"))) continue;
                Map<String, Object> item = Store.pick(t, "couponname", "reduce", "couponmoney", "validity", "shopid");
                item.put("couponid", s(c, "couponid"));
                item.put("storename", s(t, "shopname"));
                out.add(item);
            }
            return Answer.list(out);
        });

        // The shops of category categoryid (any when none) that offer coupons of their own, paged.
        server.on("yunxing/GetHaveCouponShopInfoByClassifyId.ashx", r -> Answer.list(Answer.page(CatalogHandlers.shops(st,
                r.s("area"), sh -> (r.s("categoryid").isEmpty() || Arrays.asList(s(sh, "firstlayerids").split(","))
                        .contains(r.s("categoryid"))) && st.where("couponTemplates", "shopid", s(sh, "id")).stream()
                        .anyMatch(WelfareHandlers::offered)), r)));

        // The shop's coupons and the platform's (通用) on offer; type 2 (points exchange) only the 兑换券.
        server.on("yunxing/GetSysCouponInfoListByShopId.ashx", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> t : st.table("couponTemplates")) {
                if ((s(t, "shopid").equals(r.s("shopid")) || s(t, "type").equals("通用")) && offered(t)
                        && (!r.s("type").equals("2") || s(t, "coupontype").equals("兑换券"))) {
                    out.add(Store.pick(t, "id", "shopname", "couponname", "reduce", "validity", "coupontype", "couponscore"));
                }
            }
            return Answer.list(out);
        });

        server.on("yunxing/ReceiveStoreGeneralCoupon.ashx", r -> receive(st, r));
        server.on("yunxing/ReceiveCouponOfUser.ashx", r -> receive(st, r));
    }

    /** The streak that is still alive (signed today, or yesterday below 30 days), else 0. */
    private static int streak(Map<String, Object> u) {
        int days = (int) Store.num(u, "signDays");
        String last = s(u, "signDate");
        boolean alive = last.equals(Store.today()) || last.equals(LocalDate.now().minusDays(1).toString()) && days < 30;
        return alive ? days : 0;
    }

    static void points(Store st, Map<String, Object> u, int delta, String type) {
        u.put("score", Store.money(Store.num(u, "score") + delta));
        st.insert("scoreRecords", "id", Store.rec("userid", s(u, "id"), "scpretype", type,
                "score", (delta > 0 ? "+" : "") + delta, "createdate", Store.now()));
    }

    /** The user's rows of {@code table}, newest first, paged. */
    private static Map<String, Object> mine(Store st, StandInServer.Req r, String table, String... keys) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> x : NewsHandlers.newestFirst(st.where(table, "userid", r.s("userid")), "createdate")) {
            out.add(Store.pick(x, keys));
        }
        return Answer.list(Answer.page(out, r));
    }

    /** A coupon still on offer: in stock and not past its validity. */
    static boolean offered(Map<String, Object> t) {
        return Store.num(t, "stock") > 0 && s(t, "validity").compareTo(Store.today()) >= 0;
    }

    /** The button label of every task (TaskStatusModel.Array); Sale2K/Sale5K carry the amount spent. */
    private static Map<String, Object> tasks(Store st, Map<String, Object> u) {
        String uid = s(u, "id"), week = week();
        int posts = 0, interactions = 0;
        for (String table : new String[]{"topics", "trends"}) {
            for (Map<String, Object> p : st.where(table, "userid", uid)) {
                if (s(p, "createtime").compareTo(week) >= 0) posts++;
                interactions += CircleHandlers.reactions(st, "comments", table, s(p, "id")).size()
                        + CircleHandlers.reactions(st, "thumbs", table, s(p, "id")).size();
            }
        }
        double spent = Store.num(u, "spent");
        int days = streak(u);
        boolean signed = s(u, "signDate").equals(Store.today());
        String sign = !signed ? "立即签到" : (days % 7 == 0 || days == 30) && !claimed(u, 8) ? "去领券" : "已签到";
        return Store.rec("ShareMoment", share(st, u, "1", week), "ShareGroup", share(st, u, "2", week),
                "ComOpNum", task(u, 3, interactions >= 1000, "去发布"), "ReleaseTimes", task(u, 4, posts >= 3, "去发布"),
                "Total2K", task(u, 5, spent >= 2000, "去消费"), "Total5K", task(u, 6, spent >= 5000, "去消费"),
                "SignStatus", sign, "Sale2K", Store.money(spent), "Sale5K", Store.money(spent));
    }

    private static String task(Map<String, Object> u, int type, boolean done, String todo) {
        return claimed(u, type) ? "已领券" : done ? "去领券" : todo;
    }

    /** Share task {@code type} by this week's latest screenshot: none 去分享, 待审核, 驳回 重新分享, 通过 去领券. */
    private static String share(Store st, Map<String, Object> u, String type, String week) {
        String state = "去分享";
        for (Map<String, Object> x : st.where("shareUploads", "userid", s(u, "id"))) {
            if (s(x, "type").equals(type) && s(x, "createdate").compareTo(week) >= 0) state = s(x, "status");
        }
        return state.equals("驳回") ? "重新分享" : state.equals("通过") ? task(u, Integer.parseInt(type), true, "") : state;
    }

    /** Claim key of a task coupon: weekly tasks (1, 2, 4) once a week, the sign-in reward once a day, others once. */
    private static String claimKey(int type) {
        return type + (type == 8 ? "@" + Store.today() : type == 1 || type == 2 || type == 4 ? "@" + week() : "");
    }

    /** Monday of this week, yyyy-MM-dd. */
    private static String week() {
        return LocalDate.now().with(DayOfWeek.MONDAY).toString();
    }

    @SuppressWarnings("unchecked")
    private static List<Object> claims(Map<String, Object> u) {
        return (List<Object>) u.computeIfAbsent("claimedTasks", k -> new ArrayList<>());
    }

    private static boolean claimed(Map<String, Object> u, int type) {
        return claims(u).contains(claimKey(type));
    }

    /**
     * Takes coupon {@code couponid} for the user once: a 兑换券 costs its couponscore points (refused when
     * short) and leaves an exchange record; receivetype 1-6/8 needs that task to stand at 去领券 and claims it.
     */
    private static Map<String, Object> receive(Store st, StandInServer.Req r) {
        Map<String, Object> u = st.user(r.s("userid")), t = st.find("couponTemplates", "id", r.s("couponid"));
        if (u == null) return Answer.fail("用户不存在");
        if (t == null || !offered(t)) return Answer.fail("优惠券已领完或已过期");
        for (Map<String, Object> c : st.where("userCoupons", "userid", s(u, "id"))) {
            if (s(c, "templateid").equals(s(t, "id"))) return Answer.fail("您已领取过该优惠券");
        }
        boolean exchange = s(t, "coupontype").equals("兑换券");
        int cost = exchange ? (int) Store.num(t, "couponscore") : 0;
        if (Store.num(u, "score") < cost) return Answer.fail("积分不足");
        String kind = r.s("receivetype");
        if (!exchange && kind.matches("[1-68]")) {
            int type = Integer.parseInt(kind);
            if (!String.valueOf(tasks(st, u).get(TASK_KEYS[type])).equals("去领券")) return Answer.fail("任务未完成，暂不能领取");
            claims(u).add(claimKey(type));
        }
        t.put("stock", Store.money(Store.num(t, "stock") - 1));
        st.insert("userCoupons", "couponid", Store.rec("userid", s(u, "id"), "templateid", s(t, "id"), "status", "1",
                "receivetype", kind.isEmpty() ? "0" : kind, "receivedate", Store.now()));
        if (!exchange) return Answer.ok("领取成功");
        points(st, u, -cost, "兑换优惠券");
        st.insert("exchangeRecords", "id", Store.rec("userid", s(u, "id"), "shopname", s(t, "shopname"),
                "couponname", s(t, "couponname"), "score", String.valueOf(cost), "createdate", Store.now()));
        return Answer.ok("兑换成功");
    }
}
