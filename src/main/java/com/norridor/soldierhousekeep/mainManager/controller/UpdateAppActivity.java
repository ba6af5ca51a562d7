/*
 * Shows the update dialog for the DataBean that MainActivity passes under "UpdateBean". It fills
 * in the remark lines, the force flag, the version name and a download URL built from urla plus
 * apkPath. The activity closes itself when the bean is missing, when the dialog is dismissed, or
 * on any resume where no dialog is showing.
 */
package com.norridor.soldierhousekeep.mainManager.controller;

import com.hailong.appupdate.widget.UpdateDialog;
import com.norridor.soldierhousekeep.BaseViewManager.BaseActivity;
import com.norridor.soldierhousekeep.R;
import com.norridor.soldierhousekeep.mainManager.model.UpdateCodeModel;

import org.xutils.view.annotation.ContentView;

/**
 * 描述：软件更新
 */

@ContentView(R.layout.activity_update_app)
public class UpdateAppActivity extends BaseActivity {

    @Override
    public void initView(String loadingTitle) {
        super.initView("");

        UpdateCodeModel.DataBean updateBean = (UpdateCodeModel.DataBean) getIntent().getSerializableExtra("UpdateBean");
        if (updateBean == null) {
            finish();
        } else {
            updateByApkUrl(updateBean);
        }
    }

    private UpdateDialog updateDialog;

    private void updateByApkUrl(UpdateCodeModel.DataBean updateBean) {
        updateDialog = UpdateDialog.newInstance(this);
        updateDialog.setUpdateContent(updateBean.getRemark().toArray(new String[updateBean.getRemark().size()]))
                .setUpdateForce(updateBean.isUpgradeType())
                .setNewVernName(updateBean.getApkversionShow())
                .setApkUrl(updateBean.getUrla() + updateBean.getApkPath())
                .show(getFragmentManager(), "update");
        updateDialog.setOnItemClickListener(new UpdateDialog.onItemClickListener() {
            @Override
            public void onClickDismiss() {
                finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Finishing whenever no dialog is showing keeps this host screen from staying open on its
        // own.
        if (updateDialog == null || !updateDialog.getShowsDialog()) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
