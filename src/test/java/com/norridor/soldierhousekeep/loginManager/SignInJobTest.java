/*
 * Robolectric tests cover signing in with a code or by SMS, registering with hobbies, and binding
 * a WeChat or Alipay account to a phone, all against the test server's store. Most tests first
 * open a LoginActivity, because a successful sign-in on another screen makes it start MainActivity
 * and finish, which the tests check on it. waitForCode reads the code that the store holds for a
 * phone, wrong derives a code that differs from it, and user reads a phone's stored account to
 * check what a request wrote. The last test cuts the network and checks that each screen's first
 * request ends with its waiting dialog closed.
 */
package com.norridor.soldierhousekeep.loginManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.norridor.huibase.Utils.CommonPreferences;
import com.norridor.soldierhousekeep.R;
import com.norridor.soldierhousekeep.loginManager.controller.HobbyListActivity;
import com.norridor.soldierhousekeep.loginManager.controller.LoginActivity;
import com.norridor.soldierhousekeep.loginManager.controller.LoginBindActivity;
import com.norridor.soldierhousekeep.loginManager.controller.LoginMessageActivity;
import com.norridor.soldierhousekeep.loginManager.controller.RegisterActivity;
import com.norridor.soldierhousekeep.loginManager.model.HobbyListModel;
import com.norridor.soldierhousekeep.loginManager.model.ZhiInformationModel;
import com.norridor.soldierhousekeep.mainManager.controller.MainActivity;
import com.norridor.soldierhousekeep.mineManager.MemberTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Map;

import server.Store;

public class SignInJobTest extends MemberTestBase {

    /** LoginActivity, where signing out leads; the other sign-in screens work on top of it. */
    private static LoginActivity login() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private static <A extends Activity> A open(Class<A> type, Intent intent) {
        // Setting the class on the intent lets a screen be built both from a new Intent and from
        // an intent that a screen under test started.
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    private static Map<String, Object> user(String phone) {
        // Returns null when no account has the phone, which the tests use to show that a failed
        // request wrote nothing.
        return stored("users", "account", phone);
    }

    /** The server checks the typed code when WeChat has answered, which it can't here. */
    @Test
    public void theCodeSignInAsksForTheCodeAndEndsInWeChatWhichIsMissing() {
        LoginActivity login = login();
        type(login, R.id.etLogin_name, "13800000000");
        tap(login, R.id.tvMessage_code);
        String code = waitForCode("13800000000");
        // Once a code is sent, the button shows a countdown of seconds, matched as digits followed
        // by " s".
        assertTrue(text(login, R.id.tvMessage_code).matches("\\d+ s"));

        // The WeChat button checks in order that a code was typed, that the agreement is accepted,
        // and that the WeChat client is installed; since it is not, nothing starts and the screen
        // stays open.
        tap(login, R.id.ivLogin_wei);
        assertEquals("请输入验证码", toast());
        type(login, R.id.etMessage_code, code);
        tap(login, R.id.ivLogin_wei);
        assertNotNull(dialogShowing("请先阅读并同意用户协议~"));

        tap(login, R.id.ivLogin_agree);
        tap(login, R.id.ivLogin_wei);
        assertEquals("未安装微信客户端", toast());
        tap(login, R.id.weChatLogin);
        assertEquals("未安装微信客户端", toast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    private static String wrong(String code) {
        // Gives "654321" when the code is "123456" and "123456" otherwise, so the result always
        // differs from the code.
        return code.equals("123456") ? "654321" : "123456";
    }

    @Test
    public void theSmsSignInSendsTheServersCodeAndSignsInWithIt() {
        LoginActivity login = login();
        LoginMessageActivity sms = open(LoginMessageActivity.class, new Intent());
        type(sms, R.id.etMessage_phone, "13800000000");
        tap(sms, R.id.tvMessage_code);
        String code = waitForCode("13800000000");
        // The toast after requesting a code must not contain the code itself.
        assertFalse("the reply tells of the text message, not its code", toast().contains(code));
        assertTrue(text(sms, R.id.tvMessage_code).matches("\\d+ s"));

        // The server refuses a wrong code with the request-error toast, and the screen stays open.
        type(sms, R.id.etMessage_code, wrong(code));
        tap(sms, R.id.ivMessage_agree);
        tap(sms, R.id.tvMessage_submit);
        waitForToast("数据请求有误");
        assertFalse(sms.isFinishing());
        type(sms, R.id.etMessage_code, code);
        tap(sms, R.id.tvMessage_submit);
        waitUntil(sms::isFinishing);
        // The right code signs in user 123, the server uses up the code, and the login screen
        // starts MainActivity and finishes.
        assertNull("the server used the code up", sentCode("13800000000"));
        assertEquals("123", new CommonPreferences(login).getUserId());
        opened(login, MainActivity.class);
        assertTrue(login.isFinishing());
    }

    @Test
    public void theSmsSignInRefusesAPhoneThatIsNotRegistered() {
        login();
        LoginMessageActivity sms = open(LoginMessageActivity.class, new Intent());
        // A ten-digit number is refused on the screen before any request is made. An unregistered
        // phone gets the server's toast, and no code is stored.
        type(sms, R.id.etMessage_phone, "1380000000");
        tap(sms, R.id.tvMessage_code);
        assertEquals("手机号格式不正确", toast());
        type(sms, R.id.etMessage_phone, "13700000077");
        tap(sms, R.id.tvMessage_code);
        waitForToast("该手机号未注册");
        assertNull(sentCode("13700000077"));
    }

    @Test
    public void aNewPhoneRegistersWithACodeAPasswordAndChosenHobbies() {
        RegisterActivity register = open(RegisterActivity.class, new Intent());
        type(register, R.id.etRegister_phone, "13700000001");
        tap(register, R.id.tvRegister_code);
        String code = waitForCode("13700000001");

        tap(register, R.id.tvRegister_hobby);
        Intent hobbies = opened(register, HobbyListActivity.class);
        // The hobby screen is built from the intent that the register screen started, and its
        // result is handed back through receiveResult as the system would do.
        HobbyListActivity hobby = Robolectric.buildActivity(HobbyListActivity.class, hobbies).setup().get();
        waitUntil(() -> shows(hobby, "钓鱼"));
        // Submitting with no hobby chosen is refused.
        tap(hobby, R.id.tvHobby_submit);
        assertEquals("请选择兴趣爱好", toast());
        RecyclerView list = hobby.findViewById(R.id.recycler_view_list);
        tap(rowShowing(list, "美食"));
        tap(rowShowing(list, "运动"));
        tap(hobby, R.id.tvHobby_submit);
        assertTrue(hobby.isFinishing());
        shadowOf(register).receiveResult(hobbies, Activity.RESULT_OK, shadowOf(hobby).getResultIntent());
        // The chosen names show joined by a comma, while the account later stores their ids,
        // "1,3".
        assertEquals("美食,运动", text(register, R.id.tvRegister_hobby));

        // The password mismatch is reported before any request, even while the agreement is
        // unticked; after that the server rejects the wrong code and makes no account.
        type(register, R.id.etRegister_code, wrong(code));
        type(register, R.id.etRegister_pwd, "abc123");
        type(register, R.id.etRegister_second, "abc124");
        tap(register, R.id.tvRegister_submit);
        assertEquals("密码不一致", toast());
        type(register, R.id.etRegister_second, "abc123");
        tap(register, R.id.ivRegister_agree);
        tap(register, R.id.tvRegister_submit);
        waitForToast("验证码错误");
        assertNull(user("13700000001"));
        type(register, R.id.etRegister_code, code);
        tap(register, R.id.tvRegister_submit);
        // With the right code the server makes the account with the typed password and the hobby
        // ids, and a success dialog appears.
        Dialog registered = waitForDialog("注册成功");
        Map<String, Object> user = user("13700000001");
        assertEquals("abc123", Store.s(user, "password"));
        assertEquals("1,3", Store.s(user, "interests"));

        // Confirming returns RESULT_OK with the new phone as the Phone extra.
        tap(registered.findViewById(R.id.huibase_yes));
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        assertEquals("13700000001", shadowOf(register).getResultIntent().getStringExtra("Phone"));
    }

    @Test
    public void aPhoneThatExistsIsRefusedAndOfferedToSignIn() {
        RegisterActivity register = open(RegisterActivity.class, new Intent());
        type(register, R.id.etRegister_phone, "13800000000");
        tap(register, R.id.tvRegister_code);
        // For a phone that is already registered, no code is sent; confirming the dialog returns
        // result code 1 and finishes the screen.
        Dialog registered = waitForDialog("手机号已注册，是否直接登陆");
        assertNull(sentCode("13800000000"));
        tap(registered.findViewById(R.id.huibase_yes));
        assertEquals(1, shadowOf(register).getResultCode());
        assertTrue(register.isFinishing());
    }

    private static LoginBindActivity bindWeChat(String unionid) {
        // TypeLogin 1 selects WeChat, with the WeChat profile passed as JSON in WeiResult; the
        // unionid is what gets bound.
        return open(LoginBindActivity.class, new Intent().putExtra("TypeLogin", 1).putExtra("WeiResult",
                "{\"nickname\":\"微信老王\",\"sex\":\"1\",\"city\":\"青岛\",\"province\":\"山东\",\"country\":\"中国\","
                        + "\"headimgurl\":\"\",\"unionid\":\"" + unionid + "\"}"));
    }

    @Test
    public void bindingLinksThePhonesAccountToWeChatAndSignsIn() {
        LoginActivity login = login();
        LoginBindActivity bind = bindWeChat("wx-union-124");
        // This phone already belongs to user 124; binding writes the unionid and nickname to that
        // account and signs in as 124.
        type(bind, R.id.etLoginB_phone, "13900000001");
        tap(bind, R.id.tvLoginB_code);
        type(bind, R.id.etLoginB_code, waitForCode("13900000001"));
        tap(bind, R.id.tvLoginB_submit);
        waitUntil(bind::isFinishing);

        Map<String, Object> user = user("13900000001");
        assertEquals("wx-union-124", Store.s(user, "unionid"));
        assertEquals("微信老王", Store.s(user, "nickname"));
        CommonPreferences signedIn = new CommonPreferences(login);
        assertEquals("124", signedIn.getUserId());
        assertEquals("13900000001", signedIn.getUserLoginName());
        opened(login, MainActivity.class);
        assertTrue(login.isFinishing());
    }

    @Test
    public void bindingANewPhoneAsksFirstThenMakesItsAccount() {
        login();
        LoginBindActivity bind = bindWeChat("wx-union-new");
        type(bind, R.id.etLoginB_phone, "13700000002");
        tap(bind, R.id.tvLoginB_code);
        // An unregistered phone needs confirmation before a code is sent; a wrong code fails and
        // makes no account, while the right one makes it with the unionid.
        tap(waitForDialog("此手机号还没有注册过，确定要继续进行绑定操作吗？").findViewById(R.id.huibase_yes));
        String code = waitForCode("13700000002");
        type(bind, R.id.etLoginB_code, wrong(code));
        tap(bind, R.id.tvLoginB_submit);
        waitForToast("绑定失败");
        assertNull(user("13700000002"));
        type(bind, R.id.etLoginB_code, code);
        tap(bind, R.id.tvLoginB_submit);
        waitUntil(bind::isFinishing);
        assertEquals("wx-union-new", Store.s(user("13700000002"), "unionid"));
    }

    @Test
    public void anAlipayAccountWithoutAGenderBindsToThePhone() {
        login();
        ZhiInformationModel.ArrayBean alipay = new ZhiInformationModel.ArrayBean();
        // Only the user id is set, so the account has no gender.
        alipay.setUser_id("2088000000000001");
        LoginBindActivity bind = open(LoginBindActivity.class,
                new Intent().putExtra("TypeLogin", 2).putExtra("ZhiResult", alipay));
        type(bind, R.id.etLoginB_phone, "13900000002");
        tap(bind, R.id.tvLoginB_code);
        type(bind, R.id.etLoginB_code, waitForCode("13900000002"));
        tap(bind, R.id.tvLoginB_submit);
        waitUntil(bind::isFinishing);
        assertEquals("2088000000000001", Store.s(user("13900000002"), "alipayUserId"));
    }

    @Test
    public void aFailedRequestClosesTheWaitingDialog() {
        login();
        // The network stays down for all four screens, and failsToConnect checks each one in turn.
        networkDown();
        LoginMessageActivity sms = open(LoginMessageActivity.class, new Intent());
        type(sms, R.id.etMessage_phone, "13800000000");
        tap(sms, R.id.tvMessage_code);
        failsToConnect();

        RegisterActivity register = open(RegisterActivity.class, new Intent());
        type(register, R.id.etRegister_phone, "13700000001");
        tap(register, R.id.tvRegister_code);
        failsToConnect();

        LoginBindActivity bind = bindWeChat("wx-union-124");
        type(bind, R.id.etLoginB_phone, "13900000001");
        tap(bind, R.id.tvLoginB_code);
        failsToConnect();

        userPauses();
        // The toast is reset so that the hobby list's failure is checked on its own toast, not on
        // one left by the bind screen.
        ShadowToast.reset();
        open(HobbyListActivity.class, new Intent().putExtra("HobbyBean", new ArrayList<HobbyListModel.ArrayBean>()));
        failsToConnect();
    }
}
