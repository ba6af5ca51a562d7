// Part of the stand-in for the app's backend (see StandInServer).
package server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static server.Store.s;

/**
 * Stand-in for the app's backend: the user's delivery addresses. The app sends the area label as
 * {@code opaddress} and reads it back as {@code address}.
 */
final class AddressHandlers {

    private AddressHandlers() {
    }

    static void register(StandInServer server) {
        Store st = server.store();

        server.on("AppAjax/GetUserReceiveAddressListAjax.ashx", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> a : addresses(st, r.s("userid"))) {
                out.add(Store.pick(a, "id", "opname", "opmobile", "address", "housecode", "isdefault"));
            }
            return Answer.list(out);
        });

        server.on("AppAjax/AppendUserReceiveAddressAjax.ashx", r -> {
            if (st.user(r.s("userid")) == null) return Answer.fail("用户不存在");
            return save(st, st.insert("addresses", "id", Store.rec("userid", r.s("userid"))), r, "添加成功");
        });

        server.on("AppAjax/ModifyUserReceiveAddressAjax.ashx", r -> {
            Map<String, Object> a = st.find("addresses", "id", r.s("keyid"));
            return a == null ? Answer.fail("地址不存在") : save(st, a, r, "修改成功");
        });

        server.on("AppAjax/RemoveUserReceiveAddressInfoAjax.ashx", r -> {
            Map<String, Object> a = st.find("addresses", "id", r.s("keyid"));
            if (a == null) return Answer.fail("地址不存在");
            st.table("addresses").remove(a);
            List<Map<String, Object>> rest = addresses(st, s(a, "userid"));
            if (s(a, "isdefault").equals("1") && !rest.isEmpty()) rest.get(0).put("isdefault", "1");
            return Answer.ok("删除成功");
        });
    }

    /** The user's addresses, the default first. */
    static List<Map<String, Object>> addresses(Store st, String uid) {
        List<Map<String, Object>> l = st.where("addresses", "userid", uid);
        l.sort(Comparator.comparing(a -> !s(a, "isdefault").equals("1")));
        return l;
    }

    /** The user's default address (else the first), or null. */
    static Map<String, Object> defaultAddress(Store st, String uid) {
        List<Map<String, Object>> l = addresses(st, uid);
        return l.isEmpty() ? null : l.get(0);
    }

    private static Map<String, Object> save(Store st, Map<String, Object> a, StandInServer.Req r, String done) {
        String isDefault = r.s("isdefault").equals("1") ? "1" : "0";
        if (isDefault.equals("1")) {
            for (Map<String, Object> other : st.where("addresses", "userid", s(a, "userid"))) other.put("isdefault", "0");
        }
        a.putAll(Store.rec("opname", r.s("opname"), "opmobile", r.s("opmobile"), "address", r.s("opaddress"),
                "housecode", r.s("housecode"), "isdefault", isDefault));
        return Answer.ok(done);
    }
}
