/*
 * Shows the sign-in reward rules from its layout, and always sets the title to 签到奖励说明 whatever
 * title initView is handed.
 */
package com.norridor.soldierhousekeep.mineManager.welfareManager;

import com.norridor.soldierhousekeep.BaseViewManager.BaseActivity;
import com.norridor.soldierhousekeep.R;

import org.xutils.view.annotation.ContentView;

/**
 * <p>
 * 签到奖励说明
 */

@ContentView(R.layout.activity_sign_instruction)
public class SignInstructionActivity extends BaseActivity {

    @Override
    public void initView(String title) {
        super.initView("签到奖励说明");

    }

}
