/*
 * Hosts a single ThemeDynamicFragment that fills the content frame. The TypeFrom, TypeName and
 * TypeId intent extras are passed on unchanged as the fragment's arguments.
 */
package com.norridor.soldierhousekeep.friendsCircleManager.controller;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.norridor.soldierhousekeep.BaseViewManager.BaseActivity;
import com.norridor.soldierhousekeep.R;
import com.norridor.soldierhousekeep.friendsCircleManager.fragment.ThemeDynamicFragment;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.jy_activity_theme_dynamic)
public class ThemeDynamicActivity extends BaseActivity {

    @ViewInject(R.id.llOrder_left)
    private LinearLayout llOrder_left;

    private int type = 0;

    public void initView(String title) {
        super.initView("");

        // TypeFrom defaults to 0 when the extra is absent; the two strings may be null.
        type = getIntent().getIntExtra("TypeFrom", 0);
        String typeName = getIntent().getStringExtra("TypeName");
        String typeId = getIntent().getStringExtra("TypeId");
        ThemeDynamicFragment fragment = new ThemeDynamicFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("TypeFrom", type);
        bundle.putString("TypeName", typeName);
        bundle.putString("TypeId", typeId);
        fragment.setArguments(bundle);
        // Added with add, not replace, each time initView runs.
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.flOrder_content, fragment)
                .commit();

        // The left header button simply closes the activity.
        llOrder_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
