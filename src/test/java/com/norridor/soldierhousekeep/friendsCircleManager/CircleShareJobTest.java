/*
 * Robolectric tests of the share dialog on the invite and welfare screens, and of the
 * mixed-content setting of three web screens. openShare clicks the top right button until the
 * latest dialog is showing. sent takes the next started activity, checks that it is a chooser
 * wrapping ACTION_SEND, and returns the shared text. The invite test goes through the dialog's
 * system, copy, WeChat and cancel buttons, opening the dialog again for each.
 */
package com.norridor.soldierhousekeep.friendsCircleManager;

import static com.norridor.soldierhousekeep.friendsCircleManager.CircleDetailJobTest.clickUntil;
import static com.norridor.soldierhousekeep.friendsCircleManager.CircleDetailJobTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.norridor.huibase.BaseViewManager.BaseHuiApp;
import com.norridor.soldierhousekeep.AppTestBase;
import com.norridor.soldierhousekeep.R;
import com.norridor.soldierhousekeep.friendsCircleManager.controller.ProcWebDetailActivity;
import com.norridor.soldierhousekeep.mineManager.controller.ShareFrientDetailActivity;
import com.norridor.soldierhousekeep.mineManager.controller.WebInviteActivity;
import com.norridor.soldierhousekeep.mineManager.welfareManager.WelfareActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class CircleShareJobTest extends AppTestBase {

    @Before
    public void signIn() {
        CircleListJobTest.signIn();
    }

    @Test
    public void inviteSharesTheUsersLinkToWeChatOrTheChooserOrCopiesIt() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebInviteActivity.class).putExtra("Tittle", "邀请好友");
        WebInviteActivity invite = Robolectric.buildActivity(WebInviteActivity.class, intent).setup().get();
        // The link's code is the phone number that CircleListJobTest.signIn saved for user 123.
        String link = BaseHuiApp.APP_SERVER_SUO_URL + "/yaoqinghaoyou/index.html?code=13800000000&type=1";

        Dialog share = openShare(invite);
        share.findViewById(R.id.tvShare_system).performClick();
        // System share closes the dialog and starts the chooser that sent() reads.
        assertFalse(share.isShowing());
        assertEquals(link, sent(invite));

        share = openShare(invite);
        share.findViewById(R.id.tvShare_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) invite.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Copying puts the same link on the clipboard and shows a toast.
        assertEquals("已复制到剪贴板", toast());

        share = openShare(invite);
        // A toast was just shown, so the user pauses before the WeChat tap.
        userPauses(); // a user pauses: the app shows no second toast within 500 ms of one
        share.findViewById(R.id.tvShare_wechat).performClick();
        // No WeChat client is installed in the Robolectric environment, so the tap only shows a
        // toast.
        assertEquals("未安装微信客户端", toast());

        share = openShare(invite);
        share.findViewById(R.id.tvShare_cancel).performClick();
        assertFalse(share.isShowing());
        // sent() already took the chooser off the queue, so null here means cancel started
        // nothing.
        assertEquals(null, shadowOf(invite).getNextStartedActivity());
    }

    @Test
    public void welfareSharesTheInvitePage() {
        WelfareActivity welfare = Robolectric.buildActivity(WelfareActivity.class).setup().get();
        // tap waits out the click gate before the single click that opens the dialog.
        tap(welfare, R.id.tv_top_right);
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        share.findViewById(R.id.tvShare_system).performClick();
        // The welfare screen shares the invite page without the code and type query.
        assertEquals(BaseHuiApp.APP_SERVER_SUO_URL + "/yaoqinghaoyou/index.html", sent(welfare));
    }

    @Test
    public void webPagesLoadNoPlainHttpContentIntoASecurePage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebInviteActivity.class).putExtra("Tittle", "邀请好友");
        WebInviteActivity invite = Robolectric.buildActivity(WebInviteActivity.class, intent).setup().get();
        // Each web screen must refuse HTTP content inside an HTTPS page.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW,
                ((WebView) invite.findViewById(R.id.web_content)).getSettings().getMixedContentMode());

        intent = new Intent(RuntimeEnvironment.getApplication(), ProcWebDetailActivity.class)
                .putExtra("requestUrl", "/yaoqinghaoyou/index.html").putExtra("requestTitle", "邀请好友");
        ProcWebDetailActivity page = Robolectric.buildActivity(ProcWebDetailActivity.class, intent).setup().get();
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW,
                ((WebView) page.findViewById(R.id.common_web_view)).getSettings().getMixedContentMode());

        ShareFrientDetailActivity share = Robolectric.buildActivity(ShareFrientDetailActivity.class).setup().get();
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW,
                ((WebView) share.findViewById(R.id.share_friends_web)).getSettings().getMixedContentMode());
    }

    private static Dialog openShare(Activity screen) {
        clickUntil(screen.findViewById(R.id.tv_top_right),
                () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** The text handed to the system's share chooser. */
    private static String sent(Activity screen) {
        // getNextStartedActivity removes the intent from the queue, so each call to sent reads the
        // next share.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }
}
