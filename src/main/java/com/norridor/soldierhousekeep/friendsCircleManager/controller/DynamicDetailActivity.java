/*
 * Shows one friends-circle post, picked by the DYNAMICID intent extra, with its image, author,
 * text, like state and comment list, and lets the user like or unlike it and post a comment. Each
 * action puts its parameters as JSON under "data" in the shared requestMap and calls request with
 * a code; doInBackground posts requestMap to the URL for that code, and onSuccess hands the reply
 * to the matching parser. The post is loaded on start, on pull-to-refresh and after each
 * successful comment. The dialog and isRefreshing decide whether a new load may start; isLiked
 * records the like state between replies.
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
import com.norridor.soldierhousekeep.friendsCircleManager.model.DynamicDetailModel;
import com.norridor.soldierhousekeep.mainManager.controller.MlmmApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.dynamic_detail_activity)
public class DynamicDetailActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.refresh_layout_home)
    private RefreshLayout refresh_layout;

    @ViewInject(R.id.dynamic_header_img)
    private CircleImageView dynamic_header_img;
    @ViewInject(R.id.dynamic_public_name)
    private TextView dynamic_public_name;
    @ViewInject(R.id.dynamic_public_time)
    private TextView dynamic_public_time;
    @ViewInject(R.id.dynamic_public_content)
    private TextView dynamic_public_content;

    @ViewInject(R.id.ivHome_image)
    private RoundRectImageView ivHome_image;
    @ViewInject(R.id.llEmpty_home_recommend)
    private LinearLayout llEmpty_recommend;

    /**
     * Reads from listComment by position, so that list must be changed in place rather than
     * replaced, or the adapter keeps showing the old one.
     */
    private CommonAdapter adapterComment;
    @ViewInject(R.id.recycler_home_recommend)
    private RecyclerView rvHome_recommend;

    private int pageNum = 1;
    private boolean isFirstRefresh = true;
    /**
     * Set when a pull-to-refresh starts a load and cleared only by onHideRefresh; with the dialog
     * it tells isLoadingData that a request is in flight.
     */
    private boolean isRefreshing = false;

    @ViewInject(R.id.ivNewsD_collect)
    private ImageView ivNewsD_collect;
    @ViewInject(R.id.tvNewsD_commentNum)
    private TextView tvNewsD_commentNum;
    @ViewInject(R.id.ivNewsD_commentNum)
    private ImageView ivNewsD_commentNum;

    @ViewInject(R.id.newsLayout)
    private KeyboardLayout newsLayout;
    @ViewInject(R.id.llNewsD_edit)
    private LinearLayout llNewsD_edit;
    @ViewInject(R.id.llNewsD_edit_comment)
    private LinearLayout llNewsD_edit_comment;
    @ViewInject(R.id.llNewsD_bottom)
    private LinearLayout llNewsD_bottom;
    @ViewInject(R.id.tvNewsD_comment)
    private TextView tvNewsD_comment;
    @ViewInject(R.id.etNewsD_edit_comment)
    private EditText etNewsD_edit_comment;

    /**
     * Empty until initViewListener reads the intent extra; the detail, like, cancel and comment
     * requests all send it as "trends".
     */
    private String dynamicId = "";

    private List<DynamicDetailModel.TrendsBean.DiscussListBean> listComment = new ArrayList<>();
    /**
     * Set from the server's thumbup text on each detail load and flipped after each successful
     * like or cancel reply; a tap on the like icon reads it to choose which request to send.
     */
    private boolean isLiked = false;

    @Override
    public void initView(String tag) {
        // The tag argument is not passed on; the header always gets this fixed title.
        super.initView("动态详情");

        // The adapter is set up first, and the listeners second because that step reads dynamicId,
        // which the first detail request needs.
        initCommentListView();
        initViewListener();
        onLoadDataRefresh();
    }

    private void initViewListener() {
        dynamicId = getIntent().getStringExtra("DYNAMICID");

        llNewsD_edit.setOnClickListener(this);
        tvNewsD_comment.setOnClickListener(this);
        ivNewsD_collect.setOnClickListener(this);
        ivNewsD_commentNum.setOnClickListener(this);

        newsLayout.setOnkbdStateListener(new KeyboardLayout.onKybdsChangeListener() {
            public void onKeyBoardStateChange(int state) {
                switch (state) {
                    // keyboard shown
                    case -3:
                        llNewsD_edit_comment.setVisibility(View.VISIBLE);
                        llNewsD_bottom.setVisibility(View.GONE);
                        break;
                    // keyboard hidden
                    case -2:
                        llNewsD_edit_comment.setVisibility(View.GONE);
                        llNewsD_bottom.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });

        refresh_layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A pull starts a load only when neither the dialog nor an earlier pull is active;
                // otherwise the gesture just shows the refresh header.
                if (!isLoadingData()) {
                    pageNum = 1;
                    isRefreshing = true;
                    onLoadData();
                }
                // Asks the header to close after 8000 ms whatever happens; onHideRefresh closes it
                // sooner once a reply or failure arrives.
                refreshLayout.finishRefresh(8 * 1000);
            }
        });
        // Only pull-down refresh is offered; the whole comment list comes back in one detail
        // reply.
        refresh_layout.setEnableLoadMore(false);
    }

    public boolean isLoadingData() {
        if (dialog.isShowing()) {
            return true;
        } else if (isRefreshing) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        if (!MlmmApp.isCanClick())
            return;

        switch (v.getId()) {
            case R.id.llNewsD_edit:
                jumpToCommentEditView();
                break;
            case R.id.tvNewsD_comment:
                // The text is read from the edit field when the request is built, so the keyboard
                // is hidden only after the request has started.
                commentDynamicMessageApi();
                KeyboardUtils.hideKeyboard(etNewsD_edit_comment);
                llNewsD_edit_comment.setVisibility(View.GONE);
                llNewsD_bottom.setVisibility(View.VISIBLE);
                break;
            // isLiked picks the request: cancel when already liked, like otherwise.
            case R.id.ivNewsD_collect:
                if (isLiked) {
                    dynamicCancelClickStartApi();
                } else {
                    dynamicClickStartApi();
                }
                break;
            case R.id.ivNewsD_commentNum:
                jumpToCommentEditView();
                break;
        }
    }

    public void jumpToCommentEditView() {
        llNewsD_edit_comment.setVisibility(View.VISIBLE);
        llNewsD_bottom.setVisibility(View.GONE);
        KeyboardUtils.showKeyboard(etNewsD_edit_comment);
        // Runs on every layout pass and pins the comment bar to the bottom of the visible window
        // frame, so it sits right above the keyboard. Example: a visible frame 1200 px high and a
        // bar 120 px high give top 1080 and bottom 1300.
        newsLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                newsLayout.getWindowVisibleDisplayFrame(r);
                llNewsD_edit_comment.layout(0, r.height() - llNewsD_edit_comment.getHeight(), llNewsD_edit_comment.getWidth(), r.height() + 100);//100个像素的偏差，不知道为什么，暂时没解决
            }
        });
    }

    public void initCommentListView() {
        rvHome_recommend.setHasFixedSize(true);
        rvHome_recommend.setNestedScrollingEnabled(false);

        // Each row binds the avatar, nickname, time and text of one DiscussListBean taken from
        // listComment at the same position.
        adapterComment = new CommonAdapter<DynamicDetailModel.TrendsBean.DiscussListBean>(mContext, R.layout.item_dynamic_evaluation, listComment) {
            @Override
            public void convert(BaseViewHolder holder, int position) {
                DynamicDetailModel.TrendsBean.DiscussListBean evaluationModel = listComment.get(position);

                holder.setImageHead(R.id.ivEvaluationS_head, evaluationModel.getHeadimg());
                holder.setTitleText(R.id.tvEvaluationS_name, evaluationModel.getNickname());
                holder.setTitleText(R.id.tvEvaluationS_date, evaluationModel.getDiscusstime());
                holder.setTitleText(R.id.tvEvaluationS_content, evaluationModel.getDiscussmsg());
            }
        };

        // Taps on a comment row are caught but start nothing.
        adapterComment.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {

            }
        });

        rvHome_recommend.setLayoutManager(new LinearLayoutManager(mContext));
        rvHome_recommend.setAdapter(adapterComment);
        adapterComment.notifyDataSetChanged();
    }

    /*Network requests and responses*/

    //获取详情网络请求
    public void requestDetailDataApi() {
        HashMap<String, String> mapParams = new HashMap<>();
        mapParams.put("action", "detail");
        mapParams.put("trends", dynamicId);
        mapParams.put("userid", commonPreferences.getUserId());

        // A new map replaces the shared requestMap; doInBackground reads it for the code passed to
        // request, so it must be filled before request is called.
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(mapParams));
        request(1024, true);
    }

    //评论实现
    public void commentDynamicMessageApi() {

        // Showing the dialog also makes isLoadingData true, so a pull-to-refresh cannot start a
        // detail load while this request runs.
        dialog.show();

        HashMap<String, String> mapParams = new HashMap<>();
        mapParams.put("discussmsg", etNewsD_edit_comment.getText().toString());
        mapParams.put("trends", dynamicId);
        mapParams.put("userid", commonPreferences.getUserId());
        mapParams.put("action", "append");

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(mapParams));
        request(1032, true);
    }

    //点赞实现
    public void dynamicClickStartApi() {

        // The like and cancel requests send the same fields and differ only in action and request
        // code (1023 or 1069).
        dialog.show();

        HashMap<String, String> mapParams = new HashMap<>();
        mapParams.put("action", "create");
        mapParams.put("trends", dynamicId);
        mapParams.put("userid", commonPreferences.getUserId());

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(mapParams));
        request(1023, true);
    }

    //取消点赞
    public void dynamicCancelClickStartApi() {

        dialog.show();

        HashMap<String, String> mapParams = new HashMap<>();
        mapParams.put("action", "cancel");
        mapParams.put("trends", dynamicId);
        mapParams.put("userid", commonPreferences.getUserId());

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(mapParams));
        request(1069, true);
    }

    /**
     * Runs the HTTP request matching the request code.
     */
    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {

        // A code with no case posts nothing; each handled code picks one URL from CommonUrl.
        switch (requestCode) {
            case 1023:
                action.requestTunaiCardPostHttpData(asyncResult, requestMap, CommonUrl.dynamicStartUrl);
                break;
            case 1024:
                action.requestTunaiCardPostHttpData(asyncResult, requestMap, CommonUrl.requestDynamicDetailUrl);
                break;
            case 1032:
                action.requestTunaiCardPostHttpData(asyncResult, requestMap, CommonUrl.dynamicCommentContentUrl);
                break;
            case 1069:
                action.requestTunaiCardPostHttpData(asyncResult, requestMap, CommonUrl.dynamicCancelStartUrl);
                break;
        }
    }

    /**
     * Dispatches the response of a finished request by its request code.
     */
    @Override
    public void onSuccess(int requestCode, Object result) {

        // Like (1023) and cancel (1069) share one parser, which flips isLiked instead of reading
        // the new state from the reply.
        switch (requestCode) {
            case 1023:
                getLikeResultInfo(result.toString());
                break;
            case 1024:
                requestDynamicDetailInfo(result.toString());
                break;
            case 1032:
                commentDynamicResultInfo(result.toString());
                break;
            case 1069:
                getLikeResultInfo(result.toString());
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int errorCode, Object result) {
        // Every failed request, whatever its code, closes the dialog and any open refresh; isLiked
        // and the comment list stay as they were.
        dialog.dismiss();
        onHideRefresh();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    /*Convert data to models*/

    //收藏点赞请求回调
    public void getLikeResultInfo(String resultInfo) {

        dialog.dismiss();

        try {
            if (!TextUtils.isEmpty(resultInfo)) {
                StatusMessage message = JsonMananger.jsonToBean(resultInfo, StatusMessage.class);
                if (message != null) {
                    // State 1 counts as success; on any other state the server's message is shown
                    // and the like state is not changed.
                    if (message.getState() == 1) {
                        ToastUtils.showAnimSuccessToast(message.getMessage());
                        // On success the state and icon flip locally instead of reloading the
                        // detail, so they stay correct only if isLiked matched the request
                        // that was sent.
                        if (isLiked) {
                            isLiked = false;
                            ivNewsD_collect.setImageResource(R.mipmap.nodianzan);
                        } else {
                            isLiked = true;
                            ivNewsD_collect.setImageResource(R.mipmap.dianzan);
                        }
                    } else {
                        ToastUtils.showAnimErrorToast(message.getMessage());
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

    //评论请求回调
    public void commentDynamicResultInfo(String resultInfo) {

        dialog.dismiss();

        try {
            if (!TextUtils.isEmpty(resultInfo)) {
                StatusMessage message = JsonMananger.jsonToBean(resultInfo, StatusMessage.class);
                if (message != null) {
                    if (message.getState() == 1) {
                        ToastUtils.showAnimSuccessToast(message.getMessage());

                        // After a comment is saved the whole post is reloaded, which rebuilds the
                        // comment list and the comment count.
                        requestDetailDataApi();
                    } else {
                        ToastUtils.showAnimErrorToast(message.getMessage());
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

    public void requestDynamicDetailInfo(String resultInfo) {

        // The loading indicators are closed before parsing, so they also close when the reply is
        // empty, unparsable or has a failed state.
        updateLoadingStatus();

        try {
            if (!TextUtils.isEmpty(resultInfo)) {
                DynamicDetailModel detailModel = JsonMananger.jsonToBean(resultInfo, DynamicDetailModel.class);
                if (detailModel != null) {
                    if (detailModel.getState() == 1) {

                        // Clearing first makes a refresh replace the comments instead of adding
                        // the same ones again.
                        listComment.clear();
                        // Only the first post in the trends list is shown.
                        DynamicDetailModel.TrendsBean trendsBean = detailModel.getTrends().get(0);
                        initDynamicDetailView(trendsBean);

                        for (DynamicDetailModel.TrendsBean.DiscussListBean detailBean : trendsBean.getDiscussList()) {
                            listComment.add(detailBean);
                        }
                        // The empty-list view shows exactly when the reply has no comments.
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
            } else {
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException e) {
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    //初始化动态详情
    public void initDynamicDetailView(DynamicDetailModel.TrendsBean trendsBean) {

        // Both image paths are relative; the server base URL is put in front, and the placeholders
        // stay until the download finishes.
        Glide.with(this).load(BaseHuiApp.APP_SERVER_SUO_URL + trendsBean.getImage()).apply(new RequestOptions().placeholder(R.drawable.ic_720x400)).into(ivHome_image);
        Glide.with(this).load(BaseHuiApp.APP_SERVER_SUO_URL + trendsBean.getHeadimg()).apply(new RequestOptions().placeholder(R.mipmap.bingguanjialogo)).into(dynamic_header_img);

        dynamic_public_name.setText(trendsBean.getNickname());
        // The time view shows a fixed label, not a value from trendsBean.
        dynamic_public_time.setText("兵管家尊贵会员");
        dynamic_public_content.setText(trendsBean.getContent());

        // Only the exact text "未点赞" means not liked; any other value counts as liked and shows the
        // filled icon.
        if (trendsBean.getThumbup().equals("未点赞")) {
            isLiked = false;
            ivNewsD_collect.setImageResource(R.mipmap.nodianzan);
        } else {
            isLiked = true;
            ivNewsD_collect.setImageResource(R.mipmap.dianzan);
        }

        // The count is the number of comments in this reply, shown as text.
        tvNewsD_commentNum.setText(trendsBean.getDiscussList().size() + "");
    }

    //更新加载
    public void updateLoadingStatus() {
        // When the dialog is showing, only the dialog is closed and isRefreshing stays as it is;
        // the refresh state is ended only when no dialog is up.
        if (dialog.isShowing()) {
            dialog.dismiss();
        } else if (isRefreshing) {
            onHideRefresh();
        }
    }

    //隐藏刷新状态
    public void onHideRefresh() {
        // Clearing isRefreshing is what lets the next pull start a load through isLoadingData.
        if (isRefreshing) {
            refresh_layout.finishRefresh();
            isRefreshing = false;
        }
    }

    /**
     * The first load on start; like onLoadData, it just sends the detail request.
     */
    private void onLoadDataRefresh() {
        requestDetailDataApi();
    }

    private void onLoadData() {
        requestDetailDataApi();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
