package server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static server.Store.s;

/**
 * Stand-in for the app's backend: home, catalogue, shop and product handlers
 * and the product web page.
 */
final class CatalogHandlers {

    private CatalogHandlers() {
    }

    static void register(StandInServer server) {
        Store st = server.store();

        server.on("AppAjax/GetIndexLunBoTuAjax.ashx", r -> banners(st, "home"));

        server.on("AppAjax/GetFirstLayerOfProduct.ashx", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> t : st.table("firstLayers")) out.add(Store.pick(t, "id", "name", "icofile"));
            return Answer.list(out);
        });

        server.on("AppAjax/GetRecommendShopListAjax.ashx", r -> Answer.list(Answer.page(
                shops(st, r.s("area"), sh -> s(sh, "recommend").equals("1")), r)));

        server.on("AppAjax/GetShopListByCategoryAjax.ashx", r -> Answer.list(Answer.page(shops(st, r.s("area"),
                sh -> Arrays.asList(s(sh, "firstlayerids").split(",")).contains(r.s("categoryid"))), r)));

        server.on("AppAjax/GetRecommendProductListAjax.ashx", r -> Answer.list(products(st, r.s("area"),
                p -> s(p, "recommend").equals("1"))));

        server.on("AppAjax/GetProductInfoListByFirstLayer.ashx", r -> Answer.list(Answer.page(products(st, r.s("area"),
                p -> s(p, "firstlayerid").equals(r.s("categoryid"))), r)));

        server.on("AppAjax/GetProductCategoryListAjax.ashx", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> c : st.table("productCategories")) out.add(Store.pick(c, "id", "categoryname"));
            return Answer.list(out);
        });

        server.on("AppAjax/GetProductInfoListByCategoryId.ashx", r -> Answer.list(products(st, "",
                p -> s(p, "categoryid").equals(r.s("keyid")))));

        server.on("AppAjax/GetProductInfoListByKeyword.ashx", r -> {
            String k = r.s("keyword").toLowerCase();
            return Answer.list(Answer.page(products(st, "", p -> s(p, "productname").toLowerCase().contains(k)
                    || s(st.find("shops", "id", s(p, "shopid")), "shopname").toLowerCase().contains(k)), r));
        });

        server.on("AppAjax/GetShopInfoByKeyId.ashx", r -> {
            Map<String, Object> sh = st.find("shops", "id", r.s("keyid"));
            if (sh == null) return Answer.fail("商家不存在");
            Map<String, Object> item = Store.pick(sh, "id", "shopname", "shopimg", "shopopname", "shopopphone",
                    "shopinfo", "detailinfo", "begintime", "endtime", "locationx", "locationy");
            List<Object> carousel = new ArrayList<>();
            for (Object path : (List<?>) sh.get("carousel")) carousel.add(Store.rec("F_filepath", path));
            item.put("carouselList", carousel);
            return Answer.list(List.of(item));
        });

        server.on("AppAjax/GetRecommendProductByShopId.ashx", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> p : st.where("products", "shopid", r.s("keyid"))) {
                if (!s(p, "shoprecommend").equals("1")) continue;
                Map<String, Object> item = Store.pick(p, "id", "productname", "productimg", "productprice");
                item.put("quantity", String.valueOf(stock(p)));
                out.add(item);
            }
            return Answer.list(out);
        });

        server.on("AppAjax/GetProductListByShopIdAjax.ashx", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> p : st.where("products", "shopid", r.s("keyid"))) {
                out.add(Store.pick(p, "id", "productname", "productimg", "productprice"));
            }
            return Answer.list(out);
        });

        server.on("AppAjax/GetProductSkuListAjax.ashx", r -> {
            Map<String, Object> p = st.find("products", "id", r.s("keyid"));
            if (p == null) return Answer.fail("商品不存在");
            List<Object> skus = new ArrayList<>();
            for (Map<String, Object> k : skus(p)) skus.add(Store.pick(k, "SkuId", "Shuxing", "Price", "Stock"));
            List<Object> attrs = new ArrayList<>();
            for (Map<String, Object> a : list(p, "attrs")) {
                List<Object> kinds = new ArrayList<>();
                for (Object k : (List<?>) a.get("kind")) kinds.add(Store.rec("kindtitle", k));
                attrs.add(Store.rec("classtitle", s(a, "classtitle"), "kind", kinds));
            }
            return Answer.one(Store.rec("KuCun", String.valueOf(stock(p)), "Sku", skus, "Attr", attrs));
        });

        server.on("AppAjax/GetAreaListAjax.ashx",
                r -> Store.rec("state", 1, "message", "", "data", st.table("areas")));

        server.on("App_Web/product.html", r -> {
            Map<String, Object> p = st.find("products", "id", r.s("productid"));
            if (p == null) return Answer.html("商品详情", "商品不存在");
            return Answer.html(s(p, "productname"), "价格：" + s(p, "productprice") + "\n库存：" + stock(p)
                    + "\n\n" + s(p, "description"));
        });
    }

    /** {state, Array:[{imgpath}]} of the banners of one kind (home / news / welfare). */
    static Map<String, Object> banners(Store st, String kind) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> b : st.where("banners", "kind", kind)) out.add(Store.pick(b, "imgpath"));
        return Answer.list(out);
    }

    /** Stock of a product: the sum of its SKU stocks, or its own quantity when it has none. */
    static int stock(Map<String, Object> p) {
        List<Map<String, Object>> skus = skus(p);
        if (skus.isEmpty()) return (int) Store.num(p, "quantity");
        int sum = 0;
        for (Map<String, Object> k : skus) sum += (int) Store.num(k, "Stock");
        return sum;
    }

    static List<Map<String, Object>> skus(Map<String, Object> p) {
        return list(p, "skus");
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> list(Map<String, Object> rec, String key) {
        Object v = rec.get(key);
        return v instanceof List ? (List<Map<String, Object>>) v : new ArrayList<>();
    }

    /** Shop items matching {@code filter}; those in {@code area} if any are, else all (soft area filter). */
    static List<Map<String, Object>> shops(Store st, String area, Predicate<Map<String, Object>> filter) {
        List<Map<String, Object>> all = new ArrayList<>(), local = new ArrayList<>();
        for (Map<String, Object> sh : st.table("shops")) {
            if (!filter.test(sh)) continue;
            Map<String, Object> item = Store.pick(sh, "id", "shopname", "shopimg", "shoptag");
            all.add(item);
            if (s(sh, "area").equals(area)) local.add(item);
        }
        return local.isEmpty() ? all : local;
    }

    /** ShopGoodsListModel items matching {@code filter}, soft-filtered by the shop's area. */
    private static List<Map<String, Object>> products(Store st, String area, Predicate<Map<String, Object>> filter) {
        List<Map<String, Object>> all = new ArrayList<>(), local = new ArrayList<>();
        for (Map<String, Object> p : st.table("products")) {
            if (!filter.test(p)) continue;
            Map<String, Object> sh = st.find("shops", "id", s(p, "shopid"));
            Map<String, Object> item = Store.pick(p, "id", "productname", "productimg", "productprice");
            item.put("quantity", String.valueOf(stock(p)));
            item.put("shopid", s(p, "shopid"));
            item.put("shopname", s(sh, "shopname"));
            item.put("shoplogo", s(sh, "shoplogo"));
            all.add(item);
            if (s(sh, "area").equals(area)) local.add(item);
        }
        return local.isEmpty() ? all : local;
    }
}
