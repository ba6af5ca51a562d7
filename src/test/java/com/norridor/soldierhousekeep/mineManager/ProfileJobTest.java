/*
 * Robolectric tests of the profile screens, checked against user 123's record in the test server's
 * store: nickname, gender and avatar, the phone change, the password, the real-name check and the
 * welfare audit upload. Pictures are supplied by answering the gallery and crop intents with files
 * the test writes from Answer.png. A screen started by another is built from the started intent,
 * and its result code is handed back with receiveResult so that the parent screen refreshes. Input
 * checks made on the screen are asserted straight after the tap, and server answers are waited for
 * with waitForToast.
 */
package com.norridor.soldierhousekeep.mineManager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.norridor.huibase.BaseViewManager.BaseHuiApp;
import com.norridor.huibase.Utils.CommonPreferences;
import com.norridor.soldierhousekeep.R;
import com.norridor.soldierhousekeep.mainManager.controller.MainActivity;
import com.norridor.soldierhousekeep.mineManager.controller.AuditActivity;
import com.norridor.soldierhousekeep.mineManager.controller.AuthenticationActivity;
import com.norridor.soldierhousekeep.mineManager.controller.BindPhoneActivity;
import com.norridor.soldierhousekeep.mineManager.controller.BindPhoneEditActivity;
import com.norridor.soldierhousekeep.mineManager.controller.PersonalActivity;
import com.norridor.soldierhousekeep.mineManager.controller.PersonalNameActivity;
import com.norridor.soldierhousekeep.mineManager.controller.PwdEditActivity;
import com.norridor.soldierhousekeep.mineManager.controller.SettingActivity;
import com.norridor.soldierhousekeep.mineManager.welfareManager.WelfareActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;

import server.Answer;
import server.Store;

public class ProfileJobTest extends MemberTestBase {

    /**
     * The record is looked up on each call, so reads after a change see the server's latest
     * values.
     */
    private static Map<String, Object> user123() {
        return stored("users", "id", "123");
    }

    /**
     * The user taps the picture, allows the camera and storage, and picks from the gallery a
     * picture on the device's (mounted) storage.
     */
    private static void pickFromGallery(Activity screen, int pictureId) throws IOException {
        tap(screen, pictureId);
        allowPermissions(screen);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.photo_gallery));
        // The picker is answered as the system would answer it: storage is marked mounted, a PNG
        // is written under the app's external files directory, and its file URI is returned with
        // RESULT_OK.
        Intent pick = nextIntent(screen);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File picture = new File(screen.getExternalFilesDir(null), "picked.png");
        Files.write(picture.toPath(), Answer.png("picked"));
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    /** The signed-in user opens the welfare centre's screenshot task, which starts the audit screen. */
    private static AuditActivity auditScreenOfTheScreenshotTask() {
        signIn();
        WelfareActivity welfare = Robolectric.buildActivity(WelfareActivity.class).setup().get();
        waitUntil(() -> shows(welfare, "上传截图"));
        // The audit is started by the task row's own button, not by a tap on the row.
        tap(rowShowing(welfare.findViewById(R.id.rvWelfare_main_task), "上传截图").findViewById(R.id.tvWelfareM_button));
        return screen(welfare, AuditActivity.class);
    }

    /** The user picks a screenshot from the gallery and waits until the audit screen shows it. */
    private static void pickScreenshot(AuditActivity audit) throws IOException {
        pickFromGallery(audit, R.id.ivAudit_image);
        ImageView image = audit.findViewById(R.id.ivAudit_image);
        // A BitmapDrawable in the image view means the picked file was decoded and shown.
        waitUntil(() -> image.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void theNicknameAndAPickedAvatarAreSavedAndShown() throws IOException {
        MainActivity main = mineTab();
        tap(main, R.id.tvMine_name);
        PersonalActivity personal = screen(main, PersonalActivity.class);

        tap(personal, R.id.llPersonal_nick);
        Intent editName = opened(personal, PersonalNameActivity.class);
        PersonalNameActivity name = Robolectric.buildActivity(PersonalNameActivity.class, editName).setup().get();
        assertEquals("兵管家易货", text(name, R.id.etPersonal_name));
        // An emptied name is refused on the screen, so the toast is checked at once.
        type(name, R.id.etPersonal_name, "");
        tap(name, R.id.tvPersonal_save);
        assertEquals("请输入昵称", toast());
        type(name, R.id.etPersonal_name, "老兵张三");
        tap(name, R.id.tvPersonal_save);
        // The name screen's result code is handed back so that the personal screen shows the new
        // nickname.
        shadowOf(personal).receiveResult(editName, shadowOf(name).getResultCode(), null);
        assertEquals("老兵张三", text(personal, R.id.tvPersonal_nick));
        tap(personal, R.id.llPersonal_sex);
        // The 女 option of the gender dialog is picked; fixUserInfo then saves nickname and gender
        // together.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.llGender_nv));
        tap(personal, R.id.fixUserInfo);
        waitForToast("修改成功");
        assertEquals("老兵张三", Store.s(user123(), "nickname"));
        assertEquals("女", Store.s(user123(), "gender"));

        pickFromGallery(personal, R.id.ivPersonal_photo);
        // After the pick the screen asks for a crop; the test writes the cropped picture where the
        // crop intent's EXTRA_OUTPUT points and then reports success.
        Intent crop = nextIntent(personal);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Uri cropped = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.write(new File(cropped.getPath()).toPath(), Answer.png("cropped"));
        shadowOf(personal).receiveResult(crop, Activity.RESULT_OK, null);
        waitForToast("修改成功");
        String avatar = Store.s(user123(), "headico");
        assertTrue(avatar.startsWith("/upload/head/"));
        // The saved header URL is BaseHuiApp.APP_SERVER_SUO_URL joined to the stored path under
        // /upload/head/.
        assertEquals(BaseHuiApp.APP_SERVER_SUO_URL + avatar, new CommonPreferences(personal).getUserHeaderImg());
        assertTrue(server.store().upload(avatar).length > 0);

        // Reporting PersonalActivity's return to main makes main show the new nickname and load
        // the new head picture.
        shadowOf(main).receiveResult(new Intent(main, PersonalActivity.class), Activity.RESULT_OK, null);
        assertEquals("老兵张三", text(main, R.id.tvMine_name));
        ImageView head = main.findViewById(R.id.ivMine_head);
        byte[] served = server.store().upload(avatar);
        // Comparing the top-left pixel of the served upload with that of the shown bitmap tells
        // whether the head shows the uploaded picture.
        int colour = BitmapFactory.decodeByteArray(served, 0, served.length).getPixel(0, 0);
        waitUntil(() -> head.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) head.getDrawable()).getBitmap().getPixel(0, 0) == colour);
    }

    private static SettingActivity settings() {
        MainActivity main = mineTab();
        tap(main, R.id.ivTopM_right);
        return screen(main, SettingActivity.class);
    }

    @Test
    public void thePhoneChangesWithCodesToTheOldAndTheNewNumber() {
        SettingActivity setting = settings();
        tap(setting, R.id.llSet_phone);
        Intent checkOld = opened(setting, BindPhoneActivity.class);
        BindPhoneActivity old = Robolectric.buildActivity(BindPhoneActivity.class, checkOld).setup().get();
        type(old, R.id.etBind_phone, "13900000001");
        // 13900000001 isn't the signed-in user's phone, so the code request is refused on the
        // screen.
        tap(old, R.id.tvBind_code);
        assertEquals("请输入该账号绑定的手机号", toast());
        type(old, R.id.etBind_phone, "13800000000");
        tap(old, R.id.tvBind_code);
        type(old, R.id.etBind_code, waitForCode("13800000000"));
        tap(old, R.id.tvBind_next);
        Intent edit = opened(old, BindPhoneEditActivity.class);
        BindPhoneEditActivity change = Robolectric.buildActivity(BindPhoneEditActivity.class, edit).setup().get();

        type(change, R.id.etBindE_phone, "13900000001");
        tap(change, R.id.tvBindE_code);
        type(change, R.id.etBindE_code, waitForCode("13900000001"));
        tap(change, R.id.tvBindE_submit);
        // 13900000001 is bound to another account, so the server refuses it even with a correct
        // code.
        waitForToast("该手机号已被其他账号绑定");
        type(change, R.id.etBindE_phone, "13700000005");
        tap(change, R.id.tvBindE_code);
        String code = waitForCode("13700000005");
        // Types a code that must differ from the real one: 654321 if the real code is 123456, and
        // 123456 otherwise.
        type(change, R.id.etBindE_code, code.equals("123456") ? "654321" : "123456");
        tap(change, R.id.tvBindE_submit);
        waitForToast("验证码错误");
        // The wrong code leaves the account phone unchanged.
        assertEquals("13800000000", Store.s(user123(), "account"));
        type(change, R.id.etBindE_code, code);
        tap(change, R.id.tvBindE_submit);
        waitForToast("手机号修改成功");
        assertEquals("13700000005", Store.s(user123(), "account"));

        // Results go back along the chain, from the edit screen to the old-phone check and from
        // there to settings, which then shows 13700000005 masked.
        shadowOf(old).receiveResult(edit, shadowOf(change).getResultCode(), null);
        shadowOf(setting).receiveResult(checkOld, shadowOf(old).getResultCode(), null);
        assertEquals("137******05", text(setting, R.id.tvSet_phone));
    }

    @Test
    public void thePasswordChangesOnlyWithTheOldOne() {
        SettingActivity setting = settings();
        tap(setting, R.id.llSet_pwd);
        PwdEditActivity pwd = screen(setting, PwdEditActivity.class);
        // With every field empty the save stops at the old-password check; with a new password but
        // no confirmation it is refused as not matching, before anything is sent.
        tap(pwd, R.id.tvPwd_save);
        assertEquals("请输入原密码", toast());
        type(pwd, R.id.etPwd_old, "111111");
        type(pwd, R.id.etPwd_new, "654321");
        tap(pwd, R.id.tvPwd_save);
        assertEquals("新密码不一致", toast());
        type(pwd, R.id.etPwd_confirm, "654321");
        tap(pwd, R.id.tvPwd_save);
        // The server refuses 111111 as the old password; the seed password 123456 then lets the
        // change through, and 654321 is stored.
        waitForToast("原密码错误");
        type(pwd, R.id.etPwd_old, "123456");
        tap(pwd, R.id.tvPwd_save);
        waitForToast("密码修改成功");
        assertTrue(pwd.isFinishing());
        assertEquals("654321", Store.s(user123(), "password"));
    }

    @Test
    public void theRealNameCheckPassesAValidIdNumberAndSavesTheName() {
        signIn();
        AuthenticationActivity check = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
        tap(check, R.id.tvPersonal_submit);
        assertEquals("请输入真实姓名", toast());
        type(check, R.id.etPersonal_name, "张三");
        tap(check, R.id.tvPersonal_submit);
        assertEquals("请输入身份证号", toast());
        // Three numbers the check must refuse; the last is 17 characters, one short of the
        // accepted 11010519491231002X.
        String[] refused = {"110105194912310021", "110105194913310021", "11010519491231002"};
        for (String number : refused) {
            type(check, R.id.etPersonal_code, number);
            tap(check, R.id.tvPersonal_submit);
            waitForToast("身份证号码不正确");
        }
        // A blank name with a valid number must be refused, and the user must stay unverified,
        // with verified at 0.
        type(check, R.id.etPersonal_name, "  ");
        type(check, R.id.etPersonal_code, "11010519491231002X");
        tap(check, R.id.tvPersonal_submit);
        waitForToast("姓名不能为空");
        assertEquals("0", Store.s(user123(), "verified"));

        type(check, R.id.etPersonal_name, "张三");
        tap(check, R.id.tvPersonal_submit);
        waitForToast("认证成功");
        assertEquals(Activity.RESULT_OK, shadowOf(check).getResultCode());
        // Name, number and the verified flag 1 are compared in one assertion.
        assertArrayEquals(new String[]{"张三", "11010519491231002X", "1"}, new String[]{Store.s(user123(), "realname"),
                Store.s(user123(), "opcard"), Store.s(user123(), "verified")});
    }

    @Test
    public void theAuditScreenSubmitsAPickedScreenshotForTheTaskItCameFrom() throws IOException {
        AuditActivity audit = auditScreenOfTheScreenshotTask();
        tap(audit, R.id.tvAudit_submit);
        // Submitting without a picture is refused on the screen before any upload.
        assertEquals("请先上传需要审核的截图", toast());

        pickScreenshot(audit);
        tap(audit, R.id.tvAudit_submit);
        waitForToast("上传成功");
        assertTrue(audit.isFinishing());
        Map<String, Object> upload = stored("shareUploads", "userid", "123");
        // The upload is stored for the user with type 1 and status 待审核, and its image path must
        // point to stored bytes.
        assertEquals("1", Store.s(upload, "type"));
        assertEquals("待审核", Store.s(upload, "status"));
        assertTrue(server.store().upload(Store.s(upload, "image")).length > 0);
    }

    @Test
    public void anUnsetNicknameIsNotSavedAsItsPlaceholder() {
        // The nickname is saved empty, so the personal screen shows only the 未设置 hint.
        new CommonPreferences(RuntimeEnvironment.getApplication())
                .saveUserLoginInfo("123", "13800000000", "", "", "", "男", "", "1990-08-01", "", "");
        PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        tap(personal, R.id.llPersonal_sex);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.llGender_nv));
        tap(personal, R.id.fixUserInfo);
        // The save must be refused with 昵称不能为空 rather than sending the hint as the nickname, and
        // neither the server nor the preferences may end up holding 未设置.
        waitUntil(() -> !toast().isEmpty());
        assertEquals("昵称不能为空", toast());
        assertNotEquals("未设置", Store.s(user123(), "nickname"));
        assertEquals("", new CommonPreferences(personal).getUserNickName());
        assertEquals("未设置", ((TextView) personal.findViewById(R.id.tvPersonal_nick)).getHint().toString());
    }

    @Test
    public void aFailedRequestClosesTheWaitingDialog() throws IOException {
        // Each request below, namely the screenshot upload, the profile save, the password change
        // and the real-name check, runs after networkDown() and is checked with failsToConnect().
        AuditActivity audit = auditScreenOfTheScreenshotTask();
        pickScreenshot(audit);
        networkDown();
        tap(audit, R.id.tvAudit_submit);
        failsToConnect();

        PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        tap(personal, R.id.fixUserInfo);
        failsToConnect();

        PwdEditActivity pwd = Robolectric.buildActivity(PwdEditActivity.class).setup().get();
        type(pwd, R.id.etPwd_old, "123456");
        type(pwd, R.id.etPwd_new, "654321");
        type(pwd, R.id.etPwd_confirm, "654321");
        tap(pwd, R.id.tvPwd_save);
        failsToConnect();

        AuthenticationActivity check = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
        type(check, R.id.etPersonal_name, "张三");
        type(check, R.id.etPersonal_code, "11010519491231002X");
        tap(check, R.id.tvPersonal_submit);
        failsToConnect();
    }
}
