// Part of the stand-in for the app's backend (see StandInServer).
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import static server.Store.s;

/**
 * Stand-in for the app's backend: direct purchase, order payment and orders. Only the
 * balance payment (OrderYuEPay) marks an order paid; the WeChat answer is a prepay that nothing
 * confirms.
 */
final class OrderHandlers {

    private static final String[] STATUS = {"待付款", "待发货", "待收货", "已完成", "已取消"};

    private OrderHandlers() {
    }

    static void register(StandInServer server) {
        Store st = server.store();

        server.on("AppAjax/GetUserProductPayInfoAjax.ashx", refusing(r -> {
            Map<String, Object> u = st.user(r.s("userid"));
            if (u == null) return Answer.fail("用户不存在");
            List<Map<String, Object>> lines = lines(st, r.s("productarray"));
            return Answer.list(List.of(Store.rec("CustBYuE", s(u, "bdou"), "BDou", Store.money(sum(lines)),
                    "Money", Store.money(fee(st, lines)), "CustYuE", s(u, "yue"))));
        }));

        server.on("AppAjax/AppendNewOrderInfoAjax.ashx", refusing(r -> {
            String uid = r.s("userid");
            Map<String, Object> a = st.find("addresses", "id", r.s("areaid"));
            if (st.user(uid) == null) return Answer.fail("用户不存在");
            if (a == null || !s(a, "userid").equals(uid)) return Answer.fail("请选择收货地址");
            return Answer.ok(s(create(st, uid, r.s("ordercode"), "", a, lines(st, r.s("productarray")), null), "id"));
        }));

        server.on("AppAjax/OrderYuEPay.ashx", r -> {
            String uid = r.s("userid");
            Map<String, Object> o = st.find("orders", "id", r.s("orderid")), u = st.user(uid);
            if (o == null || u == null || !s(o, "userid").equals(uid)) return Answer.fail("订单不存在");
            if (!s(o, "status").equals("0")) return Answer.fail("订单不是待付款状态");
            double bdou = Store.num(o, "productsummoney"), cash = Store.num(o, "servicemoney"), total = bdou + cash;
            if (Store.num(u, "bdou") < bdou || Store.num(u, "yue") < cash) return Answer.fail("余额不足");
            String now = Store.now(), code = s(o, "ordercode");
            add(u, "bdou", -bdou);
            add(u, "yue", -cash);
            add(u, "spent", total);
            o.put("status", "1");
            o.put("paytype", "兵豆支付");
            o.put("paytime", now);
            if (cash > 0) ledger(st, "user", uid, "订单支付", -cash, code);
            Map<String, Object> shop = st.find("shops", "id", s(o, "shopid"));
            if (shop != null) {
                add(shop, "balance", total);
                add(shop, "amount", total);
                ledger(st, "shop", s(shop, "id"), "订单收入", total, code);
            }
            WelfareHandlers.points(st, u, (int) Math.floor(total), "消费");
            return Answer.ok("支付成功");
        });

        server.on("AppAjax/OrderWxPay.ashx", r -> wxPay(st, unpaid(st, "id", r.s("orderid"))));

        server.on("AppAjax/GetOrderListByUserId.ashx", r -> {
            String tab = r.s("status");
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> o : NewsHandlers.newestFirst(st.where("orders", "userid", r.s("userid")), "createorder")) {
                if (s(o, "deleted").equals("1") || !(tab.isEmpty() || tab.equals("0") || tab.equals(s(o, "status")))) {
                    continue;
                }
                out.add(Store.rec("id", s(o, "id"), "ordercode", s(o, "ordercode"), "orderstatus", statusText(o),
                        "bdou", s(o, "productsummoney"), "money", s(o, "servicemoney"), "productList", products(o)));
            }
            return Answer.list(Answer.page(out, r));
        });

        server.on("AppAjax/GetOrderDetailsInfoByKeyId.ashx", r -> {
            Map<String, Object> o = st.find("orders", "id", r.s("orderid"));
            if (o == null) return Answer.fail("订单不存在");
            Map<String, Object> item = Store.pick(o, "id", "status", "opname", "opphone", "opaddress", "ordercode",
                    "ordermoney", "createorder", "paytype", "paytime", "complatetime", "productsummoney", "servicemoney");
            item.put("productList", products(o));
            return Answer.one(item);
        });

        server.on("AppAjax/CancelOrderInfoByKeyId.ashx", r -> change(st, r, "0", "只有待付款的订单可以取消", o -> {
            o.put("status", "4");
            for (Map<String, Object> l : orderLines(o)) changeStock(st, l, (int) Store.num(l, "quantity"));
            Map<String, Object> c = st.find("userCoupons", "couponid", s(o, "couponid"));
            if (c != null) c.put("status", "1");
        }, "订单已取消"));

        server.on("AppAjax/DeleteOrderInfoBykeyId.ashx", r -> change(st, r, "[34]", "只有已完成或已取消的订单可以删除",
                o -> o.put("deleted", "1"), "订单已删除"));

        server.on("AppAjax/ConfirmOrderInfoBykeyId.ashx", r -> change(st, r, "2", "只有待收货的订单可以确认收货", o -> {
            o.put("status", "3");
            o.put("complatetime", Store.now());
        }, "已确认收货"));
    }

    /** A request the server turns down; {@link #refusing} answers it as state 0 with the message. */
    static final class Refused extends RuntimeException {
        Refused(String message) {
            super(message);
        }
    }

    static StandInServer.Handler refusing(StandInServer.Handler h) {
        return r -> {
            try {
                return h.handle(r);
            } catch (Refused e) {
                return Answer.fail(e.getMessage());
            }
        };
    }

    /** Lines of a productarray "productId,num,skuId|..." (num 0 skipped, skuId may be empty). */
    static List<Map<String, Object>> lines(Store st, String productarray) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (String item : productarray.split("\\|")) {
            String[] f = (item + ",,").split(",", -1);
            if (!f[0].isEmpty() && !f[1].equals("0")) out.add(line(st, f[0], f[2], f[1]));
        }
        if (out.isEmpty()) throw new Refused("请选择商品");
        return out;
    }

    /** One order line priced by the server from the product or its SKU; refused when unknown or short of stock. */
    static Map<String, Object> line(Store st, String productId, String skuId, String amount) {
        Map<String, Object> p = st.find("products", "id", productId);
        if (p == null) throw new Refused("商品不存在");
        skuId = skuId.equals("null") ? "" : skuId;
        Map<String, Object> k = sku(p, skuId);
        if (k == null && !(skuId.isEmpty() && CatalogHandlers.skus(p).isEmpty())) throw new Refused("请选择商品规格");
        int n;
        try {
            n = Integer.parseInt(amount.trim());
        } catch (NumberFormatException e) {
            n = 0;
        }
        if (n <= 0) throw new Refused("购买数量有误");
        if (stock(p, k) < n) throw new Refused(s(p, "productname") + " 库存不足");
        return Store.rec("productid", productId, "skuid", skuId, "shopid", s(p, "shopid"),
                "productname", s(p, "productname"), "productimg", s(p, "productimg"), "productsku", s(k, "Shuxing"),
                "bdou", Store.money(price(p, k)), "quantity", String.valueOf(n));
    }

    static Map<String, Object> sku(Map<String, Object> p, String skuId) {
        for (Map<String, Object> k : CatalogHandlers.skus(p)) if (s(k, "SkuId").equals(skuId)) return k;
        return null;
    }

    static double price(Map<String, Object> p, Map<String, Object> sku) {
        return sku != null ? Store.num(sku, "Price") : Store.num(p, "productprice");
    }

    static int stock(Map<String, Object> p, Map<String, Object> sku) {
        return (int) (sku != null ? Store.num(sku, "Stock") : Store.num(p, "quantity"));
    }

    static double sum(List<Map<String, Object>> lines) {
        double sum = 0;
        for (Map<String, Object> l : lines) sum += Store.num(l, "bdou") * Store.num(l, "quantity");
        return sum;
    }

    /** The service fee (cash part) of an order: that of the shop of its first line. */
    private static double fee(Store st, List<Map<String, Object>> lines) {
        return Store.num(st.find("shops", "id", s(lines.get(0), "shopid")), "servicefee");
    }

    /**
     * Creates an unpaid order (status 0) of these lines for the address, reserving stock and using
     * up the user coupon if any: productsummoney = goods minus coupon (paid in 兵豆), servicemoney =
     * the shop's fee (paid in cash).
     */
    static Map<String, Object> create(Store st, String uid, String ordercode, String parentid, Map<String, Object> address,
                                      List<Map<String, Object>> lines, Map<String, Object> userCoupon) {
        Map<String, Object> coupon = userCoupon == null ? null : st.find("couponTemplates", "id", s(userCoupon, "templateid"));
        double goods = Math.max(0, sum(lines) - Store.num(coupon, "couponmoney")), fee = fee(st, lines);
        for (Map<String, Object> l : lines) changeStock(st, l, -(int) Store.num(l, "quantity"));
        if (userCoupon != null) userCoupon.put("status", "2");
        return st.insert("orders", "id", Store.rec("ordercode", ordercode, "parentid", parentid, "userid", uid,
                "shopid", s(lines.get(0), "shopid"), "status", "0", "opname", s(address, "opname"),
                "opphone", s(address, "opmobile"), "opaddress", s(address, "address") + s(address, "housecode"),
                "lines", lines, "productsummoney", Store.money(goods), "servicemoney", Store.money(fee),
                "ordermoney", Store.money(goods + fee), "couponid", s(userCoupon, "couponid"), "paytype", "",
                "createorder", Store.now(), "paytime", "", "complatetime", "", "deleted", "0"));
    }

    /** Unpaid orders whose {@code key} is {@code value} (none for an empty value). */
    static List<Map<String, Object>> unpaid(Store st, String key, String value) {
        List<Map<String, Object>> out = new ArrayList<>();
        if (value.isEmpty()) return out;
        for (Map<String, Object> o : st.where("orders", key, value)) if (s(o, "status").equals("0")) out.add(o);
        return out;
    }

    static double total(List<Map<String, Object>> orders) {
        double total = 0;
        for (Map<String, Object> o : orders) total += Store.num(o, "ordermoney");
        return total;
    }

    /** WeChatKeyModel answer: a prepay record for the orders; WeChat never confirms it, so they stay unpaid. */
    static Map<String, Object> wxPay(Store st, List<Map<String, Object>> orders) {
        if (orders.isEmpty()) return Store.rec("state", 0, "message", "订单不存在或已支付", "data", new ArrayList<>());
        List<Object> ids = new ArrayList<>();
        for (Map<String, Object> o : orders) ids.add(s(o, "id"));
        Map<String, Object> prepay = st.insert("prepays", "id", Store.rec("orders", ids,
                "amount", Store.money(total(orders)), "createdate", Store.now()));
        String prepayid = "wx" + s(prepay, "id"), timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        Map<String, Object> req = Store.rec("appid", "", "partnerid", "", "prepayid", prepayid, "package", "Sign=WXPay",
                "noncestr", Long.toHexString(System.nanoTime()), "timestamp", timestamp);
        // Unlike WeChat Pay, this stub leaves appid and partnerid empty. It builds the prepayid
        // locally from "wx" plus the prepay record's id, and its sign is just the hex String hash
        // of the map's text, not a signature made with a merchant key.
        req.put("sign", String.format("%08X", req.toString().hashCode()));
        return Store.rec("state", 1, "message", "", "data", List.of(req));
    }

    private static Object change(Store st, StandInServer.Req r, String states, String refusal,
                                 Consumer<Map<String, Object>> change, String done) {
        Map<String, Object> o = st.find("orders", "id", r.s("orderid"));
        if (o == null) return Answer.fail("订单不存在");
        if (!s(o, "status").matches(states)) return Answer.fail(refusal);
        change.accept(o);
        return Answer.ok(done);
    }

    private static String statusText(Map<String, Object> o) {
        int k = (int) Store.num(o, "status");
        return k >= 0 && k < STATUS.length ? STATUS[k] : "";
    }

    private static List<Object> products(Map<String, Object> o) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> l : orderLines(o)) out.add(Store.pick(l, "productimg", "productname", "productsku", "bdou", "quantity"));
        return out;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> orderLines(Map<String, Object> o) {
        return (List<Map<String, Object>>) o.get("lines");
    }

    private static void changeStock(Store st, Map<String, Object> line, int delta) {
        Map<String, Object> p = st.find("products", "id", s(line, "productid"));
        if (p == null) return;
        Map<String, Object> k = sku(p, s(line, "skuid"));
        if (k != null) k.put("Stock", (long) Store.num(k, "Stock") + delta);
        else p.put("quantity", String.valueOf((long) Store.num(p, "quantity") + delta));
    }

    private static void add(Map<String, Object> rec, String key, double delta) {
        rec.put(key, Store.money(Store.num(rec, key) + delta));
    }

    static void ledger(Store st, String owner, String ownerId, String type, double amount, String code) {
        st.insert("ledger", "id", Store.rec("owner", owner, "ownerid", ownerId, "Type", type,
                "Amount", Store.money(amount), "orderCode", code, "F_CreateDate", Store.now()));
    }
}
