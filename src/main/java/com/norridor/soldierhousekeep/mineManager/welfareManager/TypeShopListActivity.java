package com.norridor.soldierhousekeep.mineManager.welfareManager;

import com.norridor.soldierhousekeep.BaseViewManager.BaseListRefreshActivity;
import com.norridor.soldierhousekeep.R;

import org.xutils.view.annotation.ContentView;

/**
 * <p>
 * 平台商家单体展示
 */

@ContentView(R.layout.activity_refresh_list)
public class TypeShopListActivity extends BaseListRefreshActivity {


    @Override
    public void initView(String title) {
        // The passed title is ignored in favour of a fixed one.
        super.initView("平台商家展示");




    }


}
