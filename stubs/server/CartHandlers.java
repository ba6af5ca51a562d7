// Part of the stand-in for the app's backend (see StandInServer).
package server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static server.Store.s;

/**
 * Stand-in for the app's backend: the cart, its coupons, its orders and their Alipay/WeChat pay keys.
 * Cart lines come from the seed (the app has no add-to-cart call; amounts are
 * changed on the phone and travel with the order). The pay keys mark nothing paid.
 */
final class CartHandlers {

    private CartHandlers() {
    }

    static void register(StandInServer server) {
        Store st = server.store();

        server.on("yunxing/GetShoppingCartList.ashx", r -> {
            Map<String, List<Object>> byStore = new LinkedHashMap<>();
            for (Map<String, Object> c : st.where("cart", "userid", r.s("userid"))) {
                Map<String, Object> p = st.find("products", "id", s(c, "productid"));
                if (p == null) continue;
                Map<String, Object> k = OrderHandlers.sku(p, s(c, "skuid"));
                byStore.computeIfAbsent(s(c, "storeid"), id -> new ArrayList<>()).add(Store.rec("id", s(p, "id"),
                        "dishesname", s(p, "productname"), "dishesimg", s(p, "productimg"),
                        "dishesdisprice", OrderHandlers.price(p, k), "shuXing", s(k, "Shuxing"), "skuId", s(c, "skuid"),
                        "kucun", String.valueOf(OrderHandlers.stock(p, k)), "total", s(c, "total")));
            }
            List<Object> out = new ArrayList<>();
            byStore.forEach((id, dishes) -> {
                Map<String, Object> sh = st.find("shops", "id", id);
                out.add(Store.rec("storeid", id, "storename", s(sh, "shopname"), "storelogo", s(sh, "shoplogo"),
                        "isreceive", String.valueOf(receivable(st, id)), "dishInfo", dishes));
            });
            return Answer.list(out);
        });

        server.on("yunxing/RemoveShopCartById.ashx", r -> {
            String uid = r.s("userid");
            Set<String> ids = new HashSet<>(Arrays.asList(r.s("dishid").split(",")));
            if (!st.table("cart").removeIf(c -> s(c, "userid").equals(uid) && ids.contains(s(c, "productid")))) {
                return Answer.fail("购物车中没有这些商品");
            }
            return Answer.ok("删除成功");
        });

        server.on("yunxing/GetStoreUsedCouponInfo.ashx", r -> {
            double money = Store.num(r.data, "money");
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> c : st.where("userCoupons", "userid", r.s("userid"))) {
                Map<String, Object> t = usable(st, c, r.s("storeid"), money);
                if (t != null) out.add(Store.rec("couponid", s(c, "couponid"), "couponname", s(t, "couponname"),
                        "reduce", s(t, "reduce"), "validity", s(t, "validity"), "couponmoney", s(t, "couponmoney")));
            }
            return Answer.list(out);
        });

        server.on("yunxing/CreatePayOrderInfo.ashx", OrderHandlers.refusing(r -> cartOrder(st, r)));

        server.on("Ashx/ShopCartAlipay.ashx", r -> {
            List<Map<String, Object>> orders = OrderHandlers.unpaid(st, "parentid", r.s("parentid"));
            if (orders.isEmpty()) return Answer.fail("订单不存在或已支付");
            return Answer.ok("out_trade_no=" + r.s("parentid") + "&total_amount="
                    + Store.money(OrderHandlers.total(orders)) + "&subject=兵管家订单");
        });

        server.on("Ashx/ShopCartWxPay.ashx", r -> OrderHandlers.wxPay(st, OrderHandlers.unpaid(st, "parentid", r.s("parentid"))));
    }

    /** One unpaid order per store of {"order":[{storeid, couponid, dishlist:[{id, total, skuid}]}]} under parentid. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> cartOrder(Store st, StandInServer.Req r) {
        String uid = r.s("userid"), parent = r.s("parentid");
        if (st.user(uid) == null) return Answer.fail("用户不存在");
        Map<String, Object> address = AddressHandlers.defaultAddress(st, uid);
        if (address == null) return Answer.fail("请先添加收货地址");
        List<List<Map<String, Object>>> orders = new ArrayList<>();
        List<Map<String, Object>> coupons = new ArrayList<>();
        Set<String> bought = new HashSet<>();
        for (Map<String, Object> g : r.list("order")) {
            List<Map<String, Object>> lines = new ArrayList<>();
            for (Object d : (List<Object>) g.getOrDefault("dishlist", new ArrayList<>())) {
                Map<String, Object> dish = (Map<String, Object>) d;
                lines.add(OrderHandlers.line(st, s(dish, "id"), s(dish, "skuid"), s(dish, "total")));
                bought.add(s(dish, "id"));
            }
            if (lines.isEmpty()) continue;
            Map<String, Object> c = st.find("userCoupons", "couponid", s(g, "couponid"));
            if (!s(g, "couponid").isEmpty() && (c == null || !s(c, "userid").equals(uid)
                    || usable(st, c, s(g, "storeid"), OrderHandlers.sum(lines)) == null)) {
                return Answer.fail("优惠券不可用");
            }
            orders.add(lines);
            coupons.add(c);
        }
        if (orders.isEmpty()) return Answer.fail("请选择商品");
        for (int k = 0; k < orders.size(); k++) {
            OrderHandlers.create(st, uid, parent + "-" + (k + 1), parent, address, orders.get(k), coupons.get(k));
        }
        st.table("cart").removeIf(c -> s(c, "userid").equals(uid) && bought.contains(s(c, "productid")));
        return Answer.ok(parent);
    }

    /** The coupon's template when the user coupon is unused, valid today and usable at the store for this money; else null. */
    private static Map<String, Object> usable(Store st, Map<String, Object> userCoupon, String storeid, double money) {
        Map<String, Object> t = st.find("couponTemplates", "id", s(userCoupon, "templateid"));
        boolean ok = t != null && s(userCoupon, "status").equals("1") && s(t, "validity").compareTo(Store.today()) >= 0
                && (s(t, "shopid").isEmpty() || s(t, "shopid").equals(storeid)) && Store.num(t, "threshold") <= money;
        return ok ? t : null;
    }

    /** Whether the store has coupons left to receive. */
    private static boolean receivable(Store st, String storeid) {
        return st.where("couponTemplates", "shopid", storeid).stream().anyMatch(WelfareHandlers::offered);
    }
}
