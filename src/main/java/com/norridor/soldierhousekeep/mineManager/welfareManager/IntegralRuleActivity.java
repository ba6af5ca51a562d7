/*
 * Static screen that only sets the points-rules title and shows the layout named in @ContentView;
 * it makes no requests.
 */
package com.norridor.soldierhousekeep.mineManager.welfareManager;

import com.norridor.soldierhousekeep.BaseViewManager.BaseActivity;
import com.norridor.soldierhousekeep.R;

import org.xutils.view.annotation.ContentView;

/**
 * 积分规则
 */
@ContentView(R.layout.activity_integral_rule)
public class IntegralRuleActivity extends BaseActivity {

    @Override
    public void initView(String title) {
        super.initView("积分规则");
    }

}
