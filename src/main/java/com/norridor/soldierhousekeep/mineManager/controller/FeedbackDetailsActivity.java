/*
 * Loads one feedback entry by id and shows its content and reply. initView reads the FEEDID extra
 * and at once calls requestFeedDetailApi. That method puts the id into requestMap and starts
 * request 1013. doInBackground posts it to the detail URL, and onSuccess hands the body to
 * feedDetailBeanData for parsing and display.
 */
package com.norridor.soldierhousekeep.mineManager.controller;

import android.text.TextUtils;
import android.widget.TextView;

import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.JsonMananger;
import com.norridor.soldierhousekeep.BaseViewManager.BaseActivity;
import com.norridor.soldierhousekeep.R;
import com.norridor.soldierhousekeep.Utils.CommonUrl;
import com.norridor.soldierhousekeep.Utils.ToastUtils;
import com.norridor.soldierhousekeep.mineManager.model.FeedDetailModel;

import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 意见反馈详情
 */
@ContentView(R.layout.activity_feedback_details)
public class FeedbackDetailsActivity extends BaseActivity {

    @ViewInject(R.id.tvFeedback_title)
    private TextView tvFeedback_title;
    @ViewInject(R.id.tvFeedback_reply)
    private TextView tvFeedback_reply;
    @ViewInject(R.id.tvFeedback_content)
    private TextView tvFeedback_content;

    private int typeFrom = 0;
    private String feedId = "";


    @Override
    public void initView(String title) {
        super.initView("反馈详情");

        // Both list screens put the id of the tapped row under FEEDID.
        feedId = getIntent().getStringExtra("FEEDID");

        requestFeedDetailApi();

    }

    /**
     * 反馈详情
     **/
    public void requestFeedDetailApi() {
        dialog.show();

        HashMap<String, String> map = new HashMap<>();
        // feedId is sent under the keyid field.
        map.put("keyid", feedId);

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));

        request(1013, true);// 发生带参数的post请求
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult mResult) throws HttpException {
        // The other feedback screens use the same code 1013, but each one maps it to its own URL.
        // This screen uses requestFeedDetailUrl.
        if (requestCode == 1013)
            action.requestTunaiCardPostHttpData(mResult, requestMap, CommonUrl.requestFeedDetailUrl);
    }

    @Override
    public void onFailure(int requestCode, int errorCode, Object resultObj) {
        dialog.dismiss();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    @Override
    public void onSuccess(int requestCode, Object resultObj) {
        if (requestCode == 1013) {
            feedDetailBeanData(resultObj.toString());
        }
    }

    /**
     * Only the first element of the reply array is shown. A state other than 1 leaves the text
     * views unchanged.
     */
    public void feedDetailBeanData(String data) {
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(data)) {
                FeedDetailModel detailModel = JsonMananger.jsonToBean(data, FeedDetailModel.class);
                if (detailModel != null) {
                    if (detailModel.getState() == 1) {// 1：成功
                        FeedDetailModel.ArrayDTO arrayDTO = detailModel.getArray().get(0);
                        // The title view is cleared, not filled from the reply.
                        tvFeedback_title.setText("");
                        tvFeedback_content.setText(arrayDTO.getContent());
                        // The back message from the reply goes into the reply view.
                        tvFeedback_reply.setText(arrayDTO.getBackmessage());
                    }
                } else {
                    ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                }
            } else {
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException e) {
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

}
