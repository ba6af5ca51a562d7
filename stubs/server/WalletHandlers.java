// Stand-in for the app's backend: member centre, wallet, bank cards and withdrawals.
package server;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static server.Store.s;

/**
 * An account is a user (kind "user": balance {@code yue}, total {@code leiji}) or a shop (kind "shop":
 * {@code balance}, {@code amount}); ledger and withdrawal rows name it by {@code owner} + {@code ownerid}.
 * Bank cards belong to users; a shop withdraws to its owner's cards.
 */
final class WalletHandlers {

    private static final String[] CARD = {"CardOwner", "Phone", "BankName", "BankCard", "sheng", "shi", "qu"};

    private WalletHandlers() {
    }

    static void register(StandInServer server) {
        Store st = server.store();

        server.on("AppAjax/GetOpBDouSaleInfo.ashx", r -> {
            Map<String, Object> u = st.user(r.s("userid"));
            return u == null ? Answer.fail("用户不存在") : Answer.list(List.of(Store.pick(u, "yue", "bdou", "subbdou", "subyue")));
        });

        server.on("GetMyYuE.ashx", r -> {
            boolean shop = r.s("type").equals("2") || r.s("type").isEmpty() && r.s("F_UserId").isEmpty();
            Map<String, Object> a = shop ? account(st, "shop", r.s("shopId")) : account(st, "user", r.s("F_UserId"));
            if (a == null) return Answer.statusFail(shop ? "店铺不存在" : "用户不存在");
            return Answer.status(List.of(Store.rec("YuE", s(a, shop ? "balance" : "yue"), "LeiJi", s(a, shop ? "amount" : "leiji"))));
        });

        server.on("Shop/GetShopBalanceEntity.ashx", r -> {
            Map<String, Object> sh = account(st, "shop", r.s("shopId"));
            return sh == null ? Answer.statusFail("店铺不存在")
                    : Answer.status(List.of(Store.rec("Balance", s(sh, "balance"), "Amount", s(sh, "amount"))));
        });

        server.on("User/GetUserOrderRevnueList.ashx", r -> records(st, r, "ledger", "user", r.s("F_UserId"),
                "Type", "Amount", "orderCode", "F_CreateDate"));
        server.on("Shop/GetShopOrderRevnueList.ashx", r -> records(st, r, "ledger", "shop", r.s("shopId"),
                "Type", "Amount", "orderCode", "F_CreateDate"));

        String[] withdrawal = {"ID", "orderCode", "Amount", "RealyAmount", "F_CheckStatus", "sxf", "CheckStatuStr",
                "CardOwner", "Phone", "BankName", "BankCard", "F_CreateDate", "F_TrueDate", "F_ApplyDate"};
        server.on("User/GetUserApplyHistroyList.ashx", r -> records(st, r, "withdrawals", "user", r.s("F_UserId"), withdrawal));
        server.on("Shop/GetShopApplyHistroyList.ashx", r -> records(st, r, "withdrawals", "shop", r.s("F_ShopId"), withdrawal));

        server.on("User/GetBankList.ashx", r -> {
            if (st.user(r.s("F_UserId")) == null) return Answer.statusFail("用户不存在");
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> c : cards(st, r.s("F_UserId"))) {
                out.add(Store.pick(c, "ID", "BankName", "BankCard", "CardOwner", "Phone", "sheng", "shi", "qu", "AccountType"));
            }
            return Answer.status(out);
        });

        // state 1 means the card is NOT bound yet
        server.on("User/IsExistCustomerBankCard.ashx", r -> card(st, r.s("F_UserId"), r.s("card"), null) == null
                ? Answer.ok("该账户未绑定") : Answer.fail("该账户已绑定，请勿重复添加"));

        server.on("User/AddBank.ashx", r -> {
            String uid = r.s("F_UserId");
            if (st.user(uid) == null) return Answer.fail("用户不存在");
            String refusal = refusal(st, r, uid, null);
            if (refusal != null) return Answer.fail(refusal);
            boolean alipay = r.s("type").equals("1") || r.s("BankName").equals("支付宝");
            Map<String, Object> c = Store.pick(r.data, CARD);
            c.put("userid", uid);
            c.put("AccountType", alipay ? "1" : "0");
            c.put("isDefault", cards(st, uid).isEmpty() ? "1" : "0");
            st.insert("bankCards", "ID", c);
            return Answer.ok(alipay ? "支付宝账户绑定成功" : "银行卡添加成功");
        });

        server.on("User/EditBank.ashx", r -> {
            Map<String, Object> c = st.find("bankCards", "ID", r.s("CardID"));
            if (c == null) return Answer.fail("账户不存在");
            String refusal = refusal(st, r, s(c, "userid"), c);
            if (refusal != null) return Answer.fail(refusal);
            c.putAll(Store.pick(r.data, CARD));
            return Answer.ok("修改成功");
        });

        server.on("User/DoDefaultBank.ashx", r -> {
            Map<String, Object> c = st.find("bankCards", "ID", r.s("CardID"));
            if (c == null) return Answer.fail("账户不存在");
            for (Map<String, Object> o : cards(st, s(c, "userid"))) o.put("isDefault", o == c ? "1" : "0");
            return Answer.ok("已设为默认账户");
        });

        server.on("User/DelBank.ashx", r -> st.table("bankCards").remove(st.find("bankCards", "ID", r.s("CardID")))
                ? Answer.ok("解绑成功") : Answer.fail("账户不存在"));

        server.on("GetTXSetting.ashx", r -> st.table("withdrawalSettings").isEmpty()
                ? Answer.statusFail("暂未开放提现") : Answer.status(st.table("withdrawalSettings")));

        server.on("User/AddUserTixian.ashx", r -> withdraw(st, r, "user", r.s("F_UserId")));
        server.on("Shop/AddShopTixian.ashx", r -> withdraw(st, r, "shop", r.s("F_ShopId")));
    }

    private static Map<String, Object> account(Store st, String kind, String id) {
        return kind.equals("shop") ? st.find("shops", "id", id) : st.user(id);
    }

    /** The account's rows of {@code table}, newest first, filtered by F_CheckStatus and BeginDate/EndDate, paged. */
    private static Map<String, Object> records(Store st, StandInServer.Req r, String table, String kind, String id,
                                               String... keys) {
        if (account(st, kind, id) == null) return Answer.statusFail(kind.equals("shop") ? "店铺不存在" : "用户不存在");
        String check = r.s("F_CheckStatus"), from = date(r.s("BeginDate"), ""), to = date(r.s("EndDate"), "9");
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> x : NewsHandlers.newestFirst(st.where(table, "ownerid", id), "F_CreateDate")) {
            String day = s(x, "F_CreateDate");
            if (s(x, "owner").equals(kind) && (check.isEmpty() || check.equals(s(x, "F_CheckStatus")))
                    && day.compareTo(from) >= 0 && day.compareTo(to + " ~") <= 0) {
                out.add(Store.pick(x, keys));
            }
        }
        return Answer.status(Answer.page(out, r));
    }

    /** A yyyy-MM-dd filter date, or {@code none} when the app sent something else ("" or a label). */
    private static String date(String d, String none) {
        return d.matches("\\d{4}-\\d{2}-\\d{2}") ? d : none;
    }

    /** The user's cards, the default one first. */
    private static List<Map<String, Object>> cards(Store st, String uid) {
        List<Map<String, Object>> l = st.where("bankCards", "userid", uid);
        l.sort((a, b) -> s(b, "isDefault").compareTo(s(a, "isDefault")));
        return l;
    }

    /** The user's card with this number other than {@code except}, or null. */
    private static Map<String, Object> card(Store st, String uid, String number, Map<String, Object> except) {
        for (Map<String, Object> c : cards(st, uid)) {
            if (c != except && s(c, "BankCard").equals(number.replace(" ", ""))) return c;
        }
        return null;
    }

    /** Why the card in the request may not be saved for the user, or null. */
    private static String refusal(Store st, StandInServer.Req r, String uid, Map<String, Object> editing) {
        if (r.s("CardOwner").isEmpty() || r.s("BankCard").isEmpty()) return "请填写户名和账号";
        if (!r.s("Phone").matches("1\\d{10}")) return "手机号格式不正确";
        return card(st, uid, r.s("BankCard"), editing) == null ? null : "该账户已绑定，请勿重复添加";
    }

    /** Applies for a withdrawal within the account's balance and the server's withdrawal settings. */
    private static Map<String, Object> withdraw(Store st, StandInServer.Req r, String kind, String id) {
        Map<String, Object> a = account(st, kind, id);
        if (a == null) return Answer.fail(kind.equals("shop") ? "店铺不存在" : "用户不存在");
        List<Map<String, Object>> settings = st.table("withdrawalSettings");
        if (settings.isEmpty()) return Answer.fail("暂未开放提现");
        Map<String, Object> set = settings.get(0);
        double amount = Store.num(r.data, "Amount"), min = Store.num(set, "MinMoney"), max = Store.num(set, "MaxMoney");
        String balanceKey = kind.equals("shop") ? "balance" : "yue";
        LocalDateTime now = LocalDateTime.now();
        String[] hours = (s(set, "TXTimeSpan").isEmpty() ? "0-24" : s(set, "TXTimeSpan")).split("-");
        if (!s(set, "status").equals("1")) return Answer.fail(s(set, "CloseRemark").isEmpty() ? "提现暂未开放" : s(set, "CloseRemark"));
        if (!("," + s(set, "TXWeekday") + ",").contains("," + now.getDayOfWeek().getValue() + ",")
                || now.getHour() < Integer.parseInt(hours[0]) || now.getHour() >= Integer.parseInt(hours[1])) {
            return Answer.fail("提现时间为" + s(set, "TXWeekdayStr") + " " + s(set, "TXTimeStr"));
        }
        if (amount <= 0 || amount % 10 != 0) return Answer.fail("提现金额只能为10的倍数");
        if (amount < min) return Answer.fail("最低提现金额为" + Store.money(min) + "元");
        if (max > 0 && amount > max) return Answer.fail("单笔最高提现金额为" + Store.money(max) + "元");
        if (amount > Store.num(a, balanceKey)) return Answer.fail("可提现余额不足");

        String uid = kind.equals("shop") ? s(st.find("users", "shopId", id), "id") : id;
        Map<String, Object> c = r.s("BankID").isEmpty() ? cards(st, uid).stream().findFirst().orElse(null)
                : st.find("bankCards", "ID", r.s("BankID"));
        if (c == null || !s(c, "userid").equals(uid)) return Answer.fail("请先绑定提现账户");

        double rate = Store.num(set, kind.equals("shop") ? "BusinessTXSXFlv" : "TXSXFlv");
        double fee = Math.max(Store.num(set, "TXSXF"), Math.round(amount * rate * 100) / 100.0);
        String time = Store.now();
        String code = "TX" + Store.today().replace("-", "") + String.format("%05d", Long.parseLong(st.nextId("withdrawals", "ID")));
        a.put(balanceKey, Store.money(Store.num(a, balanceKey) - amount));
        Map<String, Object> w = Store.rec("owner", kind, "ownerid", id, "orderCode", code, "Amount", Store.money(amount),
                "RealyAmount", Store.money(amount - fee), "sxf", Store.money(fee), "F_CheckStatus", "0", "CheckStatuStr", "提现中");
        w.putAll(Store.pick(c, "CardOwner", "Phone", "BankName", "BankCard"));
        w.putAll(Store.rec("F_CreateDate", time, "F_ApplyDate", time, "F_TrueDate", ""));
        st.insert("withdrawals", "ID", w);
        OrderHandlers.ledger(st, kind, id, "提现", -amount, code);
        return Answer.ok("提现申请已提交，请等待审核");
    }
}
