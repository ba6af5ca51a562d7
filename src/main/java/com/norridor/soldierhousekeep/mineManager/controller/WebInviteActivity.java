/*
 * Web screen that takes its title from the Tittle extra. When that title is the invite title, it
 * shows a share button and loads an invite URL built from the server base,
 * CommonUrl.requestShareInviteUrl and the user's login name. The share button opens a bottom share
 * dialog that is created once and then reused.
 */
package com.norridor.soldierhousekeep.mineManager.controller;

import android.view.View;

import com.norridor.huibase.BaseViewManager.BaseHuiApp;
import com.norridor.soldierhousekeep.BaseViewManager.BaseWebContentActivity;
import com.norridor.soldierhousekeep.CommonAdapter.OnMultiClickListener;
import com.norridor.soldierhousekeep.R;
import com.norridor.soldierhousekeep.Utils.CommonUrl;
import com.norridor.soldierhousekeep.friendsCircleManager.controller.DialogShareBottom;

import org.xutils.view.annotation.ContentView;

/**
 * 邀请好友的网页界面
 */
@ContentView(R.layout.activity_web_content)
public class WebInviteActivity extends BaseWebContentActivity {

    private DialogShareBottom shareDialog;

    /**
     * Stays empty unless the invite title matched; in that case showWebViews receives an empty
     * string.
     */
    private String webUrl = "";
    private String webCode = "";

    @Override
    public void initView(String Tittle) {
        // The Tittle extra must be present, because equals is called on it directly.
        String tittle = getIntent().getStringExtra("Tittle");
        super.initView(tittle);

        if (tittle.equals("邀请好友")) {
            tv_top_right.setText("分享");
            tv_top_right.setVisibility(View.VISIBLE);

            // For login 13800000000 this gives "?code=13800000000&type=1", appended to
            // APP_SERVER_SUO_URL plus requestShareInviteUrl.
            webCode = "?code=" + commonPreferences.getUserLoginName() + "&type=1";
            webUrl = BaseHuiApp.APP_SERVER_SUO_URL + CommonUrl.requestShareInviteUrl + webCode;
        }
        // The listener is set whatever the title, but the button is made visible only on the
        // invite path.
        tv_top_right.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                showShareDialog();
            }
        });
        showWebViews(webUrl);
    }

    private void showShareDialog() {
        if (shareDialog == null) {
            shareDialog = new DialogShareBottom(this);
        }
        shareDialog.showDialogView(2, "");
    }
}
