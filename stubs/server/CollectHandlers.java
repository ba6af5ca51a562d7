package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static server.Store.s;

/**
 * Stand-in for the app's backend: the user's collected shops (the app only ever
 * sends action=detail, so collections come from the seed).
 */
final class CollectHandlers {

    private CollectHandlers() {
    }

    static void register(StandInServer server) {
        Store st = server.store();

        server.on("yunxing/YX_StoreCollectManagementAjax.ashx", "detail", r -> {
            String k = r.s("keyword").toLowerCase();
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> c : st.where("collections", "userid", r.s("userid"))) {
                Map<String, Object> sh = st.find("shops", "id", s(c, "storeid"));
                if (sh == null || !s(sh, "shopname").toLowerCase().contains(k)) continue;
                out.add(Store.rec("storeid", s(sh, "id"), "storeimg", s(sh, "shopimg"), "storename", s(sh, "shopname"),
                        "tag", s(sh, "shoptag"), "detailinfo", s(sh, "detailinfo")));
            }
            return Answer.list(Answer.page(out, r));
        });
    }
}
