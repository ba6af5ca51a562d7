/*
 * Collects a feedback entry from four text fields and posts it to the feedback endpoint. On
 * success it returns RESULT_OK to the caller. initView reads the ShopId extra, then
 * initViewListener wires the submit button to requestAddFeedbackApi. That method fills the shared
 * requestMap, and the base class then runs doInBackground, followed by onSuccess or onFailure,
 * under request code 1013. addFeedbackBeanData parses the reply into a StatusMessage and either
 * finishes with RESULT_OK or shows the server message and keeps the form open.
 */
package com.norridor.soldierhousekeep.mineManager.controller;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAction.StatusMessage;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.JsonMananger;
import com.norridor.soldierhousekeep.BaseViewManager.BaseActivity;
import com.norridor.soldierhousekeep.CommonAdapter.OnMultiClickListener;
import com.norridor.soldierhousekeep.R;
import com.norridor.soldierhousekeep.Utils.CommonUrl;
import com.norridor.soldierhousekeep.Utils.ToastUtils;
import com.norridor.soldierhousekeep.mainManager.controller.MlmmApp;

import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 添加反馈
 */
@ContentView(R.layout.activity_feedback_add)
public class FeedbackAddActivity extends BaseActivity {

    @ViewInject(R.id.etFeedback_content)
    private EditText etFeedback_content;
    @ViewInject(R.id.etFeedback_title)
    private EditText etFeedback_title;
    @ViewInject(R.id.etFeedback_email)
    private EditText etFeedback_email;
    @ViewInject(R.id.etFeedback_phone)
    private EditText etFeedback_phone;
    @ViewInject(R.id.tvFeedback_submit)
    private TextView tvFeedback_submit;

    private DialogPhoneService serviceDialog;
    private String shopId = "";


    @Override
    public void initView(String title) {
        super.initView("反馈");
        // getStringExtra gives null when the caller set no ShopId extra, and that value goes
        // straight into the shopid field of the request.
        shopId = getIntent().getStringExtra("ShopId");

        initViewListener();
    }

    private void initViewListener() {

        String feedTips = getResources().getString(R.string.feedback_tips);
        String feedTipsKey1 = getResources().getString(R.string.feedback_tips_key1);
        // The key must occur in the tips text. Otherwise indexOf returns -1 and the spans below
        // get a negative start.
        int indexFeed1 = feedTips.indexOf(feedTipsKey1);
        SpannableString spannableString = new SpannableString(feedTips);
        ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.red));
        // SPAN_EXCLUSIVE_INCLUSIVE makes text inserted right after the key take the red color, but
        // not text inserted right before it.
        spannableString.setSpan(redSpan, indexFeed1, indexFeed1 + feedTipsKey1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // With the second argument true, 14 means 14 density-independent pixels, not raw pixels.
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(14, true);
        spannableString.setSpan(sizeSpan, indexFeed1, indexFeed1 + feedTipsKey1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (MlmmApp.isCanClick()) {
                    showServiceDialog();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                //去掉下划线
                ds.setUnderlineText(false);
            }
        };


        // Taps go to onMultiClick. The fields are sent exactly as typed, empty strings included.
        tvFeedback_submit.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                requestAddFeedbackApi();
            }
        });

    }


    //展示客服
    private void showServiceDialog() {
        // The dialog is created on the first tap and reused afterwards, so repeat taps show the
        // same instance.
        if (serviceDialog == null) serviceDialog = new DialogPhoneService(mActivity);
        serviceDialog.showDialogView();
    }

    /**
     * 添加反馈
     **/
    public void requestAddFeedbackApi() {
        // For request 1013, each reply path dismisses this dialog: onFailure does, and so does
        // addFeedbackBeanData.
        dialog.show();

        HashMap<String, String> map = new HashMap<>();
        map.put("userid", commonPreferences.getUserId());
        // The title field is sent under the picture key.
        map.put("picture", etFeedback_title.getText().toString());
        map.put("content", etFeedback_content.getText().toString());
        map.put("mobile", etFeedback_phone.getText().toString());
        map.put("email", etFeedback_email.getText().toString());
        map.put("shopid", shopId);

        // Each submit replaces requestMap with a new map. doInBackground reads this field, so it
        // must be set before request is called.
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));

        // The code 1013 must match the checks in doInBackground and onSuccess; otherwise no post
        // is made and no reply is handled.
        request(1013, true);// 发生带参数的post请求
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult mResult) throws HttpException {
        // Posts requestMap to postFeedDetailUrl and writes the outcome into mResult.
        if (requestCode == 1013)
            action.requestTunaiCardPostHttpData(mResult, requestMap, CommonUrl.postFeedDetailUrl);
    }

    @Override
    public void onFailure(int requestCode, int errorCode, Object resultObj) {
        // Shows the same network error whatever errorCode is.
        dialog.dismiss();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    @Override
    public void onSuccess(int requestCode, Object resultObj) {
        if (requestCode == 1013) {
            addFeedbackBeanData(resultObj.toString());
        }
    }

    /**
     * Empty body or a null bean shows request-failed. State 1 sets RESULT_OK, shows the server
     * message and closes. Any other state shows the server message and leaves the form for another
     * try. A HttpException from parsing shows the unusual-request toast.
     */
    public void addFeedbackBeanData(String data) {
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(data)) {
                StatusMessage statusMessage = JsonMananger.jsonToBean(data, StatusMessage.class);
                if (statusMessage != null) {
                    if (statusMessage.getState() == 1) {// 1：成功
                        // setResult comes before finish so the caller sees RESULT_OK and reloads
                        // its list.
                        setResult(RESULT_OK);
                        ToastUtils.showAnimToast(statusMessage.getMessage());
                        finish();
                    } else {
                        ToastUtils.showAnimToast(statusMessage.getMessage());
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
