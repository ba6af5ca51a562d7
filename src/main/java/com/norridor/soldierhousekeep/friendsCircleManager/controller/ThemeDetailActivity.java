/*
 * Shows one discussion topic with its image, author, text, like state and comment list, and lets
 * the user reload it, like or unlike it, and post a comment. Each action builds a parameter map,
 * stores it in the shared requestMap field and calls request with a code. doInBackground maps that
 * code to a URL, and onSuccess routes the reply to a matching parser. The detail parser fills the
 * header views, sets isLiked from the server and refills listComment in place for the adapter. The
 * loading dialog and the isRefreshing flag together mark a request in flight, and
 * updateLoadingStatus clears both.
 */
package com.norridor.soldierhousekeep.friendsCircleManager.controller;

import android.content.Intent;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAction.StatusMessage;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.BaseViewManager.BaseHuiApp;
import com.norridor.huibase.Utils.EditUtils.KeyboardLayout;
import com.norridor.huibase.Utils.EditUtils.KeyboardUtils;
import com.norridor.huibase.Utils.ImageUtils.CircleImageView;
import com.norridor.huibase.Utils.ImageUtils.RoundRectImageView;
import com.norridor.huibase.Utils.JsonMananger;
import com.norridor.soldierhousekeep.BaseViewManager.BaseActivity;
import com.norridor.soldierhousekeep.CommonAdapter.BaseViewHolder;
import com.norridor.soldierhousekeep.CommonAdapter.CommonAdapter;
import com.norridor.soldierhousekeep.R;
import com.norridor.soldierhousekeep.Utils.CommonUrl;
import com.norridor.soldierhousekeep.Utils.ToastUtils;
import com.norridor.soldierhousekeep.friendsCircleManager.model.ThemeDetailModle;
import com.norridor.soldierhousekeep.mainManager.controller.MlmmApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.theme_detail_activity)
public class ThemeDetailActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.refresh_layout_home)
    private RefreshLayout refresh_layout;

    @ViewInject(R.id.dynamic_public_name)
    private TextView dynamic_public_name;
    @ViewInject(R.id.dynamic_public_time)
    private TextView dynamic_public_time;
    @ViewInject(R.id.dynamic_public_content)
    private TextView dynamic_public_content;
    @ViewInject(R.id.ivHome_image)
    private RoundRectImageView ivHome_image;
    @ViewInject(R.id.dynamic_header_img)
    private CircleImageView dynamic_header_img;

    @ViewInject(R.id.tvNewsD_commentNum)
    private TextView tvNewsD_commentNum;

    @ViewInject(R.id.llEmpty_home_recommend)
    private LinearLayout llEmpty_recommend;
    @ViewInject(R.id.recycler_home_recommend)
    private RecyclerView rvHome_recommend;
    /**
     * Built once in initCommentListView over listComment; it must exist before the first detail
     * reply arrives, because requestThemeDetailInfo calls notifyDataSetChanged on it.
     */
    private CommonAdapter adapterComment;

    private int pageNum = 1;
    private boolean isFirstRefresh = true, isRefreshing = false;
    /**
     * Stays empty until initViewListener reads the intent extra, and every request sends it as the
     * topic parameter.
     */
    private String themeId = "";

    @ViewInject(R.id.llNewsD_bottom)
    private LinearLayout llNewsD_bottom;
    @ViewInject(R.id.llNewsD_edit)
    private LinearLayout llNewsD_edit;
    @ViewInject(R.id.ivNewsD_collect)
    private ImageView ivNewsD_collect;
    @ViewInject(R.id.ivNewsD_commentNum)
    private ImageView ivNewsD_commentNum;

    @ViewInject(R.id.newsLayout)
    private KeyboardLayout newsLayout;
    @ViewInject(R.id.llNewsD_edit_comment)
    private LinearLayout llNewsD_edit_comment;
    @ViewInject(R.id.etNewsD_edit_comment)
    private EditText etNewsD_edit_comment;
    @ViewInject(R.id.tvNewsD_comment)
    private TextView tvNewsD_comment;

    private List<ThemeDetailModle.TopicBean.DiscussListBean> listComment = new ArrayList<>();

    /**
     * Set from the server in initThemeDetailView and flipped locally by getLikeResultInfo; onClick
     * reads it to choose between the like call and the cancel call.
     */
    private boolean isLiked = false;

    @Override
    public void initView(String title) {
        // The title argument is ignored; the base always gets the fixed topic-detail title.
        super.initView("话题详情");

        // Order matters: the adapter must exist and themeId must be read from the intent before
        // onLoadDataRefresh sends the first detail request.
        initCommentListView();
        initViewListener();
        onLoadDataRefresh();
    }

    private void initViewListener() {

        themeId = getIntent().getStringExtra("THEMEID");

        llNewsD_edit.setOnClickListener(this);
        tvNewsD_comment.setOnClickListener(this);
        ivNewsD_collect.setOnClickListener(this);
        ivNewsD_commentNum.setOnClickListener(this);

        newsLayout.setOnkbdStateListener(new KeyboardLayout.onKybdsChangeListener() {
            public void onKeyBoardStateChange(int state) {
                // -3: keyboard shown, -2: keyboard hidden
                switch (state) {
                    case -3:
                        llNewsD_edit_comment.setVisibility(View.VISIBLE);
                        llNewsD_bottom.setVisibility(View.GONE);
                        break;
                    case -2:
                        llNewsD_edit_comment.setVisibility(View.GONE);
                        llNewsD_bottom.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });

        // Pull-to-refresh reloads the detail only when no request is already in flight; otherwise
        // the gesture just shows the header until it closes.
        refresh_layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                if (!isLoadingData()) {
                    pageNum = 1;
                    isRefreshing = true;
                    onLoadData();
                }
                // Closes the header after 8000 ms at the latest; when a reload was started, a
                // reply or failure closes it sooner through onHideRefresh.
                refreshLayout.finishRefresh(8000);
            }
        });
        refresh_layout.setEnableLoadMore(false);
    }

    /**
     * A request counts as in flight while the loading dialog shows or a pull-to-refresh has not
     * finished.
     */
    public boolean isLoadingData() {
        if (dialog.isShowing()) {
            return true;
        }
        if (isRefreshing) {
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Clicks pass only when MlmmApp.isCanClick returns true, so a blocked tap does nothing at
        // all.
        if (MlmmApp.isCanClick()) {
            switch (v.getId()) {
                case R.id.llNewsD_edit:
                    jumpToCommentEditView();
                    break;
                case R.id.tvNewsD_comment:
                    // Sends the text as typed, then hides the keyboard and puts the bottom bar
                    // back without waiting for the reply.
                    commentThemeMessageApi();
                    KeyboardUtils.hideKeyboard(etNewsD_edit_comment);
                    llNewsD_edit_comment.setVisibility(View.GONE);
                    llNewsD_bottom.setVisibility(View.VISIBLE);
                    break;
                case R.id.ivNewsD_collect:
                    // isLiked picks the call: true sends the cancel request (code 1069), false
                    // sends the like request (code 1023); both replies go to getLikeResultInfo.
                    if (isLiked) {
                        themeCancelClickStartApi();
                    } else {
                        themeClickStartApi();
                    }
                    break;
                case R.id.ivNewsD_commentNum:
                    jumpToCommentEditView();
                    break;
            }
        }
    }

    /**
     * Shows the input bar, hides the bottom bar and opens the keyboard on the comment field. The
     * comment field is the one that the send button later reads.
     */
    public void jumpToCommentEditView() {
        llNewsD_edit_comment.setVisibility(View.VISIBLE);
        llNewsD_bottom.setVisibility(View.GONE);
        KeyboardUtils.showKeyboard(etNewsD_edit_comment);

        // Keep the comment bar just above the visible area (the keyboard)
        ViewTreeObserver vto = newsLayout.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                Rect rect = new Rect();
                newsLayout.getWindowVisibleDisplayFrame(rect);
                // Places the bar so its top sits one bar-height above the bottom of the visible
                // frame. For a visible height of 1200 and a bar height of 120, the top is 1080 and
                // the bottom is 1300.
                llNewsD_edit_comment.layout(0, rect.height() - llNewsD_edit_comment.getHeight(),
                        llNewsD_edit_comment.getWidth(), rect.height() + 100);
            }
        });
    }


    public void initCommentListView() {
        // The list is nested in a scrolling page, so its own nested scrolling is turned off.
        rvHome_recommend.setHasFixedSize(true);
        rvHome_recommend.setNestedScrollingEnabled(false);

        adapterComment = new CommonAdapter<ThemeDetailModle.TopicBean.DiscussListBean>(mContext, R.layout.item_dynamic_evaluation, listComment) {
            @Override
            public void convert(BaseViewHolder holder, int position) {
                // Reads from listComment, the same list object the adapter was built with.
                // Refill that list in place; replacing it would leave the adapter on the old one.
                ThemeDetailModle.TopicBean.DiscussListBean discussBean = listComment.get(position);

                holder.setImageHead(R.id.ivEvaluationS_head, discussBean.getHeadimg());
                holder.setTitleText(R.id.tvEvaluationS_name, discussBean.getNickname());
                holder.setTitleText(R.id.tvEvaluationS_date, discussBean.getDiscusstime());
                holder.setTitleText(R.id.tvEvaluationS_content, discussBean.getDiscussmsg());
            }
        };

        // Rows have no click action; the listener is empty.
        adapterComment.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
            }
        });

        rvHome_recommend.setLayoutManager(new LinearLayoutManager(mContext));
        rvHome_recommend.setAdapter(adapterComment);
        adapterComment.notifyDataSetChanged();
    }


    /**
     * Shows the dialog first, so isLoadingData reports a request in flight until
     * updateLoadingStatus dismisses it.
     */
    public void requestDetailDataApi() {
        dialog.show();
        HashMap<String, String> map = new HashMap<>();
        map.put("action", "detail");
        map.put("topic", themeId);
        map.put("userid",commonPreferences.getUserId());

        // doInBackground reads requestMap rather than a parameter, so the field must be replaced
        // before request is called.
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        request(1024, true);
    }

    /**
     * The posted text is read straight from the input field at send time.
     */
    public void commentThemeMessageApi() {
        dialog.show();
        HashMap<String, String> map = new HashMap<>();
        map.put("discussmsg", etNewsD_edit_comment.getText().toString());
        map.put("topic", themeId);
        map.put("userid",commonPreferences.getUserId());

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        request(1032, true);
    }

    public void themeClickStartApi() {
        dialog.show();
        HashMap<String, String> map = new HashMap<>();
        map.put("action", "create");
        map.put("topic", themeId);
        map.put("userid",commonPreferences.getUserId());

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        request(1023, true);
    }

    public void themeCancelClickStartApi() {
        dialog.show();
        HashMap<String, String> map = new HashMap<>();
        map.put("action", "cancel");
        map.put("topic", themeId);
        map.put("userid",commonPreferences.getUserId());

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        request(1069, true);
    }

    /**
     * Runs the network call for the code passed to request; each code posts the current requestMap
     * to its own URL, and an unknown code sends nothing.
     */
    @Override
    public void doInBackground(int code, AsyncResult future) throws HttpException {
        switch (code) {
            case 1024:
                action.requestTunaiCardPostHttpData(future, requestMap, CommonUrl.requestThemeDetailUrl);
                break;
            case 1032:
                action.requestTunaiCardPostHttpData(future, requestMap, CommonUrl.themeCommentContentUrl);
                break;
            case 1023:
                action.requestTunaiCardPostHttpData(future, requestMap, CommonUrl.themeStartUrl);
                break;
            case 1069:
                action.requestTunaiCardPostHttpData(future, requestMap, CommonUrl.themeCancelStartUrl);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(int code, Object result) {
        switch (code) {
            case 1024:
                requestThemeDetailInfo(result.toString());
                break;
            case 1032:
                commentThemeResultInfo(result.toString());
                break;
            case 1023:
                getLikeResultInfo(result.toString());
                break;
            case 1069:
                getLikeResultInfo(result.toString());
                break;
        }
    }

    @Override
    public void onFailure(int code, int state, Object result) {
        updateLoadingStatus();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    /**
     * Called for both code 1023 and code 1069. On state 1 it toggles isLiked and the icon,
     * instead of reading the state back from the server.
     */
    public void getLikeResultInfo(String result) {
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(result)) {
                StatusMessage statusInfo = JsonMananger.jsonToBean(result, StatusMessage.class);
                if (statusInfo != null) {
                    if (statusInfo.getState() == 1) {
                        ToastUtils.showAnimSuccessToast(statusInfo.getMessage());
                        if (isLiked) {
                            isLiked = false;
                            ivNewsD_collect.setImageResource(R.mipmap.nodianzan);
                        } else {
                            isLiked = true;
                            ivNewsD_collect.setImageResource(R.mipmap.dianzan);
                        }
                    } else {
                        ToastUtils.showAnimErrorToast(statusInfo.getMessage());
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

    /**
     * On success it reloads the whole detail, so the new comment and the updated count come from
     * the server.
     */
    public void commentThemeResultInfo(String result) {
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(result)) {
                StatusMessage statusInfo = JsonMananger.jsonToBean(result, StatusMessage.class);
                if (statusInfo != null) {
                    if (statusInfo.getState() == 1) {
                        ToastUtils.showAnimSuccessToast(statusInfo.getMessage());
                        requestDetailDataApi();
                    } else {
                        ToastUtils.showAnimErrorToast(statusInfo.getMessage());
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

    public void requestThemeDetailInfo(String result) {
        // Clears the dialog and the refresh state before parsing, so they close even when the
        // reply is empty or cannot be parsed.
        updateLoadingStatus();
        try {
            if (!TextUtils.isEmpty(result)) {
                ThemeDetailModle detailModel = JsonMananger.jsonToBean(result, ThemeDetailModle.class);
                if (detailModel != null && detailModel.getState() == 1) {
                    // Cleared in place, not replaced, because the adapter holds this same list
                    // object.
                    listComment.clear();

                    // Only the first topic in the reply is shown; the reply must hold at least
                    // one.
                    ThemeDetailModle.TopicBean topicBean = detailModel.getTopic().get(0);

                    initThemeDetailView(topicBean);

                    for(ThemeDetailModle.TopicBean.DiscussListBean discussBean :topicBean.getDiscussList())
                    {
                        listComment.add(discussBean);
                    }

                    // The empty-state view shows only when the topic has no comments.
                    if (listComment.size() > 0) {
                        llEmpty_recommend.setVisibility(View.GONE);
                    } else {
                        llEmpty_recommend.setVisibility(View.VISIBLE);
                    }
                    adapterComment.notifyDataSetChanged();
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

    public void initThemeDetailView(ThemeDetailModle.TopicBean bean) {
        Glide.with(this).load(BaseHuiApp.APP_SERVER_SUO_URL + bean.getImage())
                .apply(new RequestOptions().placeholder(R.drawable.ic_720x400))
                .into(ivHome_image);

        Glide.with(this).load(BaseHuiApp.APP_SERVER_SUO_URL + bean.getHeadimg())
                .apply(new RequestOptions().placeholder(R.drawable.ic_head))
                .into(dynamic_header_img);
        dynamic_public_name.setText(bean.getNickname());
        dynamic_public_time.setText("兵管家尊贵会员");
        dynamic_public_content.setText(bean.getContent());

        // Only this exact label counts as not liked; any other value sets isLiked to true and
        // shows the liked icon.
        if (bean.getThumbup().equals("未点赞")) {
            isLiked = false;
            ivNewsD_collect.setImageResource(R.mipmap.nodianzan);
        } else {
            isLiked = true;
            ivNewsD_collect.setImageResource(R.mipmap.dianzan);
        }
        // The count shown is the size of the list in this reply; it is not a separate total from
        // the server.
        tvNewsD_commentNum.setText("" + bean.getDiscussList().size());
    }

    /**
     * Closes both: a pull-to-refresh request also shows the dialog.
     */
    public void updateLoadingStatus() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        if (isRefreshing) {
            onHideRefresh();
        }
    }

    /**
     * Safe to call twice: the flag check makes a second call do nothing.
     */
    public void onHideRefresh() {
        if (isRefreshing) {
            refresh_layout.finishRefresh();
            isRefreshing = false;
        }
    }

    /**
     * The first load and a pull-to-refresh reload both send the same detail request.
     */
    private void onLoadDataRefresh() {
        requestDetailDataApi();
    }

    private void onLoadData() {
        requestDetailDataApi();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
