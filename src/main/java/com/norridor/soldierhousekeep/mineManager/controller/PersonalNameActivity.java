/*
 * Edits the nickname locally: the field is prefilled from commonPreferences, and on save an empty
 * entry is rejected with a toast. Otherwise the name is stored in preferences and the screen
 * closes with RESULT_OK, so the caller reads the new value back; no request is sent from here.
 */
package com.norridor.soldierhousekeep.mineManager.controller;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norridor.soldierhousekeep.BaseViewManager.BaseActivity;
import com.norridor.soldierhousekeep.R;
import com.norridor.soldierhousekeep.Utils.ToastUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_personal_name)
public class PersonalNameActivity extends BaseActivity {

    @ViewInject(R.id.etPersonal_name)
    private EditText etPersonal_name;
    @ViewInject(R.id.tvPersonal_save)
    private TextView tvPersonal_save;

    private String nickName = "";

    @Override
    public void initView(String title) {
        super.initView("修改昵称");

        etPersonal_name.setText(commonPreferences.getUserNickName());
        tvPersonal_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // TextUtils.isEmpty checks only length, so a name made of spaces passes and is
                // saved.
                nickName = etPersonal_name.getText().toString();
                if (TextUtils.isEmpty(nickName)) {
                    ToastUtils.showAnimToast("请输入昵称");
                } else {
                    commonPreferences.saveNickName(nickName);
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }

}
