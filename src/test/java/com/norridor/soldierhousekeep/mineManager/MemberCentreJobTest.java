/*
 * Robolectric tests of the mine tab and of the settings, about and update flows, run against the
 * test server's store. A @Before step rewrites the server's version record so that the installed
 * app counts as current. Tests that need an update call serverKnowsVersion again with a higher
 * code. Taps go through MemberTestBase, and each expected screen change is either checked with
 * opened() on the next started intent or built with screen().
 */
package com.norridor.soldierhousekeep.mineManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.hailong.appupdate.widget.UpdateDialog;
import com.norridor.huibase.Utils.CommonPreferences;
import com.norridor.soldierhousekeep.R;
import com.norridor.soldierhousekeep.homeManager.controller.WebContentActivity;
import com.norridor.soldierhousekeep.loginManager.controller.LoginActivity;
import com.norridor.soldierhousekeep.mainManager.controller.MainActivity;
import com.norridor.soldierhousekeep.mainManager.controller.MlmmApp;
import com.norridor.soldierhousekeep.mainManager.controller.UpdateAppActivity;
import com.norridor.soldierhousekeep.mineManager.controller.AboutUsActivity;
import com.norridor.soldierhousekeep.mineManager.controller.AddZhfbActivity;
import com.norridor.soldierhousekeep.mineManager.controller.AddressActivity;
import com.norridor.soldierhousekeep.mineManager.controller.FeedbackActivity;
import com.norridor.soldierhousekeep.mineManager.controller.OrderActivity;
import com.norridor.soldierhousekeep.mineManager.controller.PersonalActivity;
import com.norridor.soldierhousekeep.mineManager.controller.SettingActivity;
import com.norridor.soldierhousekeep.mineManager.walletManager.BalanceActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

public class MemberCentreJobTest extends MemberTestBase {

    @Before
    public void theInstalledVersionIsTheLatest() {
        // Version code 0 is below the app's code, so by default no update is offered.
        serverKnowsVersion("1.0.0", 0, false, "当前已是最新版本");
    }

    /** The server's (only) version record advertises this version (the app's version code is 1). */
    private static void serverKnowsVersion(String show, int code, boolean forced, String remark) {
        synchronized (server.store()) {
            // Only the record at index 0 is rewritten, under the store's lock, as every store
            // access in these tests is.
            Map<String, Object> version = server.store().table("appVersions").get(0);
            version.put("apkversionShow", show);
            version.put("apkversionInt", String.valueOf(code));
            version.put("upgradeType", forced);
            // The remark is stored as a one-item list, and the update dialogs below show it as a
            // line of its own.
            version.put("remark", List.of(remark));
            version.put("urla", "http://127.0.0.1/");
            version.put("apkPath", "app.apk");
        }
    }

    @Test
    public void mineTabShowsTheUsersFiguresAndLeadsToItsScreens() {
        MainActivity main = mineTab();
        // The figures and the name come from user 123's server record; mineTab has already waited
        // for the data to show.
        assertEquals("5000", text(main, R.id.tvMine_reward));
        assertEquals("200", text(main, R.id.tvMine_voucher));
        assertEquals("兵管家易货", text(main, R.id.tvMine_name));

        tap(main, R.id.ivTopM_right);
        opened(main, SettingActivity.class);
        tap(main, R.id.tvMine_name);
        opened(main, PersonalActivity.class);
        tap(main, R.id.llMine_order);
        // TypeFrom tells the order screen which list to show: 0 from the order header and 2 from
        // the 待收货 row.
        assertEquals(0, opened(main, OrderActivity.class).getIntExtra("TypeFrom", -1));
        tap(rowShowing(main.findViewById(R.id.rvMine_order), "待收货"));
        assertEquals(2, opened(main, OrderActivity.class).getIntExtra("TypeFrom", -1));
        tap(main, R.id.llMine_income);
        assertEquals(1, opened(main, BalanceActivity.class).getIntExtra("TypeFrom", -1));
        tap(main, R.id.llMine_share);
        assertEquals("邀请好友", opened(main, WebContentActivity.class).getStringExtra("Tittle"));

        RecyclerView parts = main.findViewById(R.id.rvMine_type);
        tap(rowShowing(parts, "收货地址"));
        assertEquals(1, opened(main, AddressActivity.class).getIntExtra("TypeFrom", -1));
        tap(rowShowing(parts, "问题反馈"));
        opened(main, FeedbackActivity.class);
        tap(rowShowing(parts, "关于我们"));
        opened(main, AboutUsActivity.class);
    }

    @Test
    public void settingsShowTheCacheSizeBeforeAndAfterClearingAndSigningOutOpensLogin() throws IOException {
        MainActivity main = mineTab();
        // 2048 bytes in the cache directory make settings show 2KB, and clearing brings it to 0B.
        Files.write(new File(main.getCacheDir(), "pictures.bin").toPath(), new byte[2048]);
        tap(main, R.id.ivTopM_right);
        SettingActivity setting = screen(main, SettingActivity.class);
        // The phone is masked down to its first three and last two digits.
        assertEquals("138******00", text(setting, R.id.tvSet_phone));
        assertEquals("2KB", text(setting, R.id.tvSet_clear));
        tap(setting, R.id.llSet_clear);
        assertEquals("0B", text(setting, R.id.tvSet_clear));

        // Signing out opens login, clears the saved user id to an empty string and finishes both
        // settings and the main screen.
        tap(setting, R.id.tvSet_exit);
        opened(setting, LoginActivity.class);
        assertEquals("", new CommonPreferences(setting).getUserId());
        assertTrue(setting.isFinishing() && main.isFinishing());
    }

    private static AboutUsActivity about(MainActivity main) {
        tap(rowShowing(main.findViewById(R.id.rvMine_type), "关于我们"));
        return screen(main, AboutUsActivity.class);
    }

    @Test
    public void aboutShowsTheVersionAndTheServersUpgradeAndTheServicePhone() {
        MainActivity main = mineTab();
        AboutUsActivity about = about(main);
        assertEquals("版本号 V 11.0.0.3", text(about, R.id.tvAbout_code));
        tap(about, R.id.llAbout_version);
        allowPermissions(about);
        // After the permission step, tapping the version row checks the server; with code 0 the
        // row reads 已是最新版本.
        waitUntil(() -> text(about, R.id.tvAbout_version).equals("已是最新版本"));

        tap(about, R.id.tvAbout_service_line);
        allowPermissions(about);
        // Tapping the service line and allowing the permission shows a confirm dialog with the
        // service number.
        assertNotNull(dialogShowing("呼叫：4000000000"));

        // With code 2, above the app's 1, a newly opened about screen finds an update and shows
        // the version, the remark and both buttons.
        serverKnowsVersion("1.1.0", 2, false, "修复已知问题");
        AboutUsActivity again = about(main);
        tap(again, R.id.llAbout_version);
        waitUntil(() -> updateDialog(again) != null);
        assertNotNull(dialogShowing("发现新版本 1.1.0\n修复已知问题\n立即更新\n以后再说"));
    }

    /**
     * The update dialog is a framework fragment added under the tag update, so it is looked up
     * through the activity's framework FragmentManager.
     */
    private static UpdateDialog updateDialog(Activity activity) {
        return (UpdateDialog) activity.getFragmentManager().findFragmentByTag("update");
    }

    /** A fresh start of the app: MainActivity checks for an update when it resumes. */
    private static ActivityController<MainActivity> startApp() {
        // isUpdateApp is set as on a fresh start so that MainActivity checks on resume; declining
        // an optional update later must clear it.
        MlmmApp.isUpdateApp = true;
        signIn();
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    @Test
    public void aNewerVersionOpensTheUpdateDialogWhichAForcedUpdateKeepsOpen() {
        serverKnowsVersion("1.1.0", 2, true, "修复已知问题");
        ActivityController<MainActivity> main = startApp();
        UpdateAppActivity update = screen(main.get(), UpdateAppActivity.class);
        // A forced update has no 以后再说 button and can't be cancelled.
        assertFalse(dialogText(dialogShowing("发现新版本 1.1.0\n修复已知问题\n立即更新")).contains("以后再说"));
        assertFalse(updateDialog(update).isCancelable());
        // forced: every return to the main screen asks again
        main.pause().resume();
        // After the pause and resume, MainActivity must start UpdateAppActivity again.
        screen(main.get(), UpdateAppActivity.class);

        serverKnowsVersion("1.1.0", 2, false, "修复已知问题");
        main.pause().resume();
        UpdateAppActivity optional = screen(main.get(), UpdateAppActivity.class);
        // Once the update is optional, 以后再说 closes the update screen and clears isUpdateApp, so
        // later returns to main stop asking.
        tap(withText(updateDialog(optional).getDialog().getWindow().getDecorView(), "以后再说"));
        assertTrue(optional.isFinishing());
        assertFalse(MlmmApp.isUpdateApp);
    }

    @Test
    public void aSystemUpgradeNoticeShowsTheSystemDialog() {
        // A version shown as 系统升级 with code 0 brings a system notice instead of the update dialog,
        // and pressing back must leave it showing.
        serverKnowsVersion("系统升级", 0, false, "系统维护中，请稍后再试");
        startApp();
        Dialog notice = waitForDialog("系统升级\n系统维护中，请稍后再试");
        notice.onBackPressed();
        assertTrue(notice.isShowing());
    }

    @Test
    public void aFailedRequestClosesTheWaitingDialog() {
        // With the network down, the version check and the Alipay account save are each checked
        // with failsToConnect().
        signIn();
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        networkDown();
        tap(about, R.id.llAbout_version);
        allowPermissions(about);
        failsToConnect();

        AddZhfbActivity alipay = Robolectric.buildActivity(AddZhfbActivity.class,
                new Intent().putExtra("TypeFrom", 1)).setup().get();
        type(alipay, R.id.etAddZh_name, "王建国");
        type(alipay, R.id.etAddZh_code, "wjg@example.com");
        type(alipay, R.id.etAddZh_phone, "13800000000");
        tap(alipay, R.id.tvAddZh_save);
        failsToConnect();
    }
}
