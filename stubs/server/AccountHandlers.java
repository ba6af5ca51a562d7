/*
 * Answers the app's account, login, real-name and update requests by reading and changing records
 * in the shared Store. Unlike a real backend, which sends the verification code to the phone by
 * text message, this stub only stores a six-digit code for the phone and sends nothing, so a later
 * login, registration or binding passes only with that stored code.
 */
package server;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import static server.Store.s;

/**
 * Stand-in for the app's backend: account and login handlers, the
 * update check (AppApk/GetNewAndriod.ashx) and the outside real-name check that
 * AuthenticationActivity asks (api.shumaidata.com's v4/id_card/check, answered at the same path).
 */
final class AccountHandlers {

    private static final Random RANDOM = new Random();

    private AccountHandlers() {
    }

    static void register(StandInServer server) {
        Store st = server.store();
        String users = "yunxing/YX_UserManagementAjax.ashx";

        server.on("AppAjax/SendMobileVerifyCodeAjax.ashx", r -> {
            String phone = r.s("Phone");
            if (!phone.matches("1\\d{10}")) return Answer.fail("手机号格式不正确");
            String code = String.valueOf(100000 + RANDOM.nextInt(900000));
            st.table("smsCodes").removeAll(st.where("smsCodes", "phone", phone));
            st.table("smsCodes").add(Store.rec("phone", phone, "code", code, "time", Store.now()));
            return Answer.ok("验证码已发送");
        });

        // state 1 means the phone is NOT registered yet
        server.on(users, "ifexist", r -> byPhone(st, r.s("Account")) == null
                ? Answer.ok("该手机号未注册") : Store.rec("state", 0, "message", "该手机号已注册"));

        server.on(users, "VerifyLogin", r -> {
            Map<String, Object> u = byPhone(st, r.s("Account"));
            if (u == null) return Answer.fail("该手机号未注册");
            if (!useCode(st, r.s("Account"), r.s("VerifyCode"))) return Answer.fail("验证码错误");
            return Answer.list(List.of(loginItem(u)));
        });

        server.on(users, "Regist", r -> {
            String phone = r.s("Account");
            if (byPhone(st, phone) != null) return Answer.fail("该手机号已注册");
            if (r.s("Password").isEmpty()) return Answer.fail("请输入密码");
            if (!useCode(st, phone, r.s("VerifyCode"))) return Answer.fail("验证码错误");
            Map<String, Object> u = newUser(st, phone);
            u.put("password", r.s("Password"));
            u.put("interests", r.s("Interest"));
            return Answer.ok("注册成功");
        });

        server.on("User/EditPassword.ashx", r -> {
            Map<String, Object> u = st.user(r.s("F_UserId"));
            if (u == null) return Answer.fail("用户不存在");
            if (!s(u, "password").equals(r.s("OldPassword"))) return Answer.fail("原密码错误");
            if (r.s("NewPassword").isEmpty()) return Answer.fail("请输入新密码");
            u.put("password", r.s("NewPassword"));
            return Answer.ok("密码修改成功");
        });

        server.on("User/EditAccount.ashx", r -> {
            Map<String, Object> u = st.user(r.s("F_UserId"));
            String phone = r.s("NewPhone");
            if (u == null) return Answer.fail("用户不存在");
            if (!phone.matches("1\\d{10}")) return Answer.fail("手机号格式不正确");
            Map<String, Object> other = byPhone(st, phone);
            if (other != null && other != u) return Answer.fail("该手机号已被其他账号绑定");
            // the new phone's code first, so that a wrong one leaves the old phone's code for the next try
            if (!useCode(st, phone, r.s("VerifyCode")) || !useCode(st, s(u, "account"), r.s("OldVerifyCode"))) {
                return Answer.fail("验证码错误");
            }
            u.put("account", phone);
            u.put("mobilephone", phone);
            return Answer.ok("手机号修改成功");
        });

        server.on("AppAjax/UploadOpHeadImgAjax.ashx", r -> {
            Map<String, Object> u = st.user(r.s("userid"));
            if (u == null) return Answer.fail("用户不存在");
            if (r.s("headico").isEmpty()) return Answer.fail("请选择头像");
            u.put("headico", st.saveImage(r.s("headico"), "head"));
            return Answer.ok(s(u, "headico"));
        });

        server.on("AppAjax/ModifyOpUserInfoAjax.ashx", r -> {
            Map<String, Object> u = st.user(r.s("userid"));
            if (u == null) return Answer.fail("用户不存在");
            if (r.s("nickname").isEmpty()) return Answer.fail("昵称不能为空");
            u.put("nickname", r.s("nickname"));
            u.put("gender", r.s("gender"));
            return Answer.ok("修改成功");
        });

        server.on("yunxing/YX_UserAuthentication.ashx", r -> {
            Map<String, Object> u = st.user(r.s("userid"));
            if (u == null) return Answer.fail("用户不存在");
            if (r.s("realname").isEmpty() || r.s("opcard").isEmpty()) return Answer.fail("请填写姓名和身份证号");
            u.put("realname", r.s("realname"));
            u.put("opcard", r.s("opcard"));
            u.put("verified", "1");
            return Answer.ok("认证成功");
        });

        // Unlike the outside service, which checks that the name and the ID number belong to the
        // same person, this stub only requires a non-empty name and then judges the number alone
        // by its form, birth date and check digit; result 0 means a match and 1 a mismatch.
        server.on("v4/id_card/check", r -> {
            if (r.s("name").isEmpty()) return Store.rec("code", 400, "success", false, "msg", "姓名不能为空");
            boolean match = idCardValid(r.s("idcard"));
            return Store.rec("code", 200, "success", true, "msg", "成功",
                    "data", Store.rec("result", match ? 0 : 1, "desc", match ? "一致" : "身份证号码不正确"));
        });

        server.on("AppAjax/WxQuickLoginAjax.ashx", r -> {
            Map<String, Object> u = byPhone(st, r.s("mobile"));
            if (u == null) return Answer.fail("请先扫码成为兵管家会员");
            if (!useCode(st, r.s("mobile"), r.s("code"))) return Answer.fail("验证码错误");
            if (!r.s("unionid").isEmpty()) u.put("unionid", r.s("unionid"));
            return Answer.list(List.of(loginItem(u)));
        });

        server.on("AppAjax/WxQuickLoginByUnionIdAjax.ashx", r -> {
            Map<String, Object> u = r.s("unionid").isEmpty() ? null : st.find("users", "unionid", r.s("unionid"));
            return u == null ? Answer.fail("该微信未绑定账号") : Answer.list(List.of(loginItem(u)));
        });

        server.on("yunxing/YX_WxQuickRegisterAjax.ashx", r -> {
            if (r.s("unionid").isEmpty()) return Answer.fail("绑定失败");
            if (!useCode(st, r.s("account"), r.s("code"))) return Answer.fail("验证码错误");
            Map<String, Object> u = bind(st, r, "unionid", r.s("unionid"));
            return u == null ? Answer.fail("手机号格式不正确") : Answer.list(List.of(loginItem(u)));
        });

        server.on("yunxing/YX_AlipayUserRegisterAjax.ashx", r -> {
            if (r.s("userid").isEmpty()) return Answer.fail("绑定失败");
            if (!useCode(st, r.s("account"), r.s("code"))) return Answer.fail("验证码错误");
            Map<String, Object> u = bind(st, r, "alipayUserId", r.s("userid"));
            return u == null ? Answer.fail("手机号格式不正确") : Answer.list(List.of(loginItem(u)));
        });

        server.on("yunxing/YX_InterestManagementAjax.ashx", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> i : st.table("interests")) out.add(Store.pick(i, "id", "interest"));
            return Answer.list(out);
        });

        server.on("AppApk/GetNewAndriod.ashx", r -> {
            List<Object> out = new ArrayList<>();
            String type = r.s("type").isEmpty() ? "1" : r.s("type");
            for (Map<String, Object> v : st.where("appVersions", "type", type)) {
                out.add(Store.pick(v, "apkversionShow", "apkversionInt", "upgradeType", "remark", "urla", "apkPath"));
            }
            return Answer.status(out);
        });
    }

    static Map<String, Object> byPhone(Store st, String phone) {
        if (phone.isEmpty()) return null;
        for (Map<String, Object> u : st.table("users")) {
            if (phone.equals(s(u, "account")) || phone.equals(s(u, "mobilephone"))) return u;
        }
        return null;
    }

    /** 18 digits (the last may be X) whose birth date (digits 7-14) is a past date and whose check digit fits. */
    private static boolean idCardValid(String id) {
        if (!id.matches("\\d{17}[\\dXx]")) return false;
        try {
            if (LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE).isAfter(LocalDate.now())) return false;
        } catch (DateTimeParseException e) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * weights[i];
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    /** True (and the code is used up) when {@code code} is the last code sent to {@code phone}. */
    private static boolean useCode(Store st, String phone, String code) {
        Map<String, Object> sent = st.find("smsCodes", "phone", phone);
        if (sent == null || code.isEmpty() || !code.equals(s(sent, "code"))) return false;
        st.table("smsCodes").remove(sent);
        return true;
    }

    private static Map<String, Object> newUser(Store st, String phone) {
        return st.insert("users", "id", Store.rec("id", "", "account", phone, "mobilephone", phone,
                "password", "", "nickname", "用户" + phone.substring(phone.length() - 4), "headico", "/images/head/default.png",
                "gender", "", "birthday", "", "cardid", "", "openid", "", "unionid", "", "alipayUserId", "",
                "realname", "", "opcard", "", "verified", "0", "interests", "", "bdou", "0", "yue", "0",
                "leiji", "0", "subbdou", "0", "subyue", "0", "score", "0", "signDays", "0", "signDate", "", "shopId", ""));
    }

    /** Find-or-create the user of {@code account} and bind an outside login id to it. */
    private static Map<String, Object> bind(Store st, StandInServer.Req r, String idKey, String id) {
        String phone = r.s("account");
        if (!phone.matches("1\\d{10}")) return null;
        Map<String, Object> u = byPhone(st, phone);
        if (u == null) u = newUser(st, phone);
        u.put(idKey, id);
        if (!r.s("nickname").isEmpty()) u.put("nickname", r.s("nickname"));
        if (!r.s("gender").isEmpty()) u.put("gender", r.s("gender"));
        return u;
    }

    private static Map<String, Object> loginItem(Map<String, Object> u) {
        return Store.pick(u, "id", "mobilephone", "nickname", "headico", "gender", "openid", "birthday", "cardid");
    }
}
