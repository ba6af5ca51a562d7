/*
 * Shows a news page: a banner of news images on top and a list of news items below. Each item
 * opens a web detail screen. `initView` builds the list adapter and the refresh listeners, then
 * shows the progress dialog and sends the banner and list requests together. Responses arrive in
 * `onSuccess` by request code. Only the list response, or a list failure, ends the loading state,
 * by dismissing the dialog or closing the pull-to-refresh header. Any failure schedules one full
 * reload 10 s later through `handler`.
 */
package com.norridor.soldierhousekeep.mainManager.fragment;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.norridor.banner.Banner;
import com.norridor.banner.indicator.CircleIndicator;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.JsonMananger;
import com.norridor.soldierhousekeep.BaseViewManager.BaseFragment;
import com.norridor.soldierhousekeep.CommonAdapter.BaseViewHolder;
import com.norridor.soldierhousekeep.CommonAdapter.CommonAdapter;
import com.norridor.soldierhousekeep.R;
import com.norridor.soldierhousekeep.Utils.CommonCode;
import com.norridor.soldierhousekeep.Utils.CommonUrl;
import com.norridor.soldierhousekeep.Utils.MyBanner.ImageNewsBannerAdapter;
import com.norridor.soldierhousekeep.Utils.ToastUtils;
import com.norridor.soldierhousekeep.homeManager.controller.WebContentActivity;
import com.norridor.soldierhousekeep.mainManager.model.NewsBannerModel;
import com.norridor.soldierhousekeep.mainManager.model.NewsModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

/*
 * 可定义该模块首页
 */
public class FindFragment extends BaseFragment {

    @ViewInject(R.id.tvTopM_tittle) private TextView tvTopM_tittle;
    @ViewInject(R.id.banner_find) private Banner banner_find;
    @ViewInject(R.id.refresh_layout_find) private RefreshLayout refresh_layout;
    @ViewInject(R.id.rvFind_type) private RecyclerView rv_type_list;

    /**
     * Stays true until the first successful banner response. It decides whether that response
     * builds the banner adapter or only swaps its data.
     */
    private boolean isFirstRefresh = true;
    /**
     * Set only by pull-to-refresh and cleared only by `onHideRefresh`. Together with the visible
     * dialog, it makes `isLoadingData` refuse a new load.
     */
    private boolean isRefreshing = false;

    private List<NewsBannerModel.ArrayDTO> listBanner = new ArrayList<>();
    private CommonAdapter adapterPart;
    private List<NewsModel.ArrayDTO> listType = new ArrayList<>();
    private List<String> list = new ArrayList<>();
    /**
     * Page number sent with the list request. At 1 the list is replaced; above 1 the new page is
     * appended.
     */
    private int pageNum = 1;
    /**
     * A no-argument Handler binds to the looper of the thread that constructs the fragment. It
     * carries only the delayed reload posted by `onFailure`.
     */
    private final Handler handler = new Handler();

    @Override
    public int attachLayoutId() {
        return R.layout.fragment_find;
    }

    @Override
    public void initView(View view) {
        // The adapter must be attached before the first load starts, because `getTypeListInfo`
        // notifies it.
        initPartListViews();
        initViewListener();

        // The first load uses the progress dialog rather than the refresh header. Later loads come
        // from pull-to-refresh.
        onLoadDataRefresh();
    }

    /*
     * 可定义控件监听
     */
    private void initViewListener(){
        tvTopM_tittle.setText("新闻资讯");
        refresh_layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A pull during a running load sends nothing. Resetting `pageNum` to 1 makes the
                // answer replace the list rather than append to it.
                if (!isLoadingData()){
                    pageNum = 1;
                    isRefreshing = true;
                    onLoadData();
                }
                // The delayed finish closes the header after 8 s even when no answer comes.
                // `onHideRefresh` closes it sooner when the list answer arrives.
                refreshLayout.finishRefresh(8000);
            }
        });
        refresh_layout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                if (!isLoadingData()){
                    // Load-more leaves `isRefreshing` false. Its footer is closed only by the 5 s
                    // delayed finish below, not by `updateLoadingStatus`.
                    pageNum++;
                    onLoadData();
                }
                refreshLayout.finishLoadMore(5000);
            }
        });
        // Load-more is switched off, so as configured only page 1 is ever requested.
        refresh_layout.setEnableLoadMore(false);
    }

    /*
     * 是否处于刷新状态
     */
    public boolean isLoadingData() {
        // Either the dialog of the first load or a pending pull-to-refresh counts as loading.
        if (dialog.isShowing()) {
            return true;
        }else if(isRefreshing){
            return true;
        }
        return false;
    }

    /*
     * List控件初始化
     */
    private void initPartListViews(){
        adapterPart = new CommonAdapter<NewsModel.ArrayDTO>(mContext, R.layout.item_find_type_list,listType) {
            @Override
            public void convert(BaseViewHolder holder, final int position) {
                // The top block is shown on the first row only. It must be hidden explicitly on
                // other rows because holders are reused.
                if (position == 0){
                    holder.setVisibility(R.id.llTypeL_top,View.VISIBLE);
                }else{
                    holder.setVisibility(R.id.llTypeL_top,View.GONE);
                }
                NewsModel.ArrayDTO model = listType.get(position);
                holder.setTypeImage(R.id.ivTypeL_image,model.getNewimg());
                holder.setTitleText(R.id.tvTypeL_tittle,model.getMaintitle());
                holder.setTitleText(R.id.tvTypeL_time,model.getCreatetime());
                // The read-count label comes from the link field. An empty or null value falls
                // back to the fixed "100" text.
                if (TextUtils.isEmpty(model.getLink())){
                    holder.setTitleText(R.id.tvTypeL_look,"100阅读");
                }else{
                    holder.setTitleText(R.id.tvTypeL_look,model.getLink()+"阅读");
                }
            }
        };
        adapterPart.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder, int position) {
                // `position` indexes `listType` directly, because the adapter was built on that
                // same list.
                NewsModel.ArrayDTO model = listType.get(position);
                Intent homeInfo = new Intent(mContext, WebContentActivity.class);
                homeInfo.putExtra("Tittle","资讯详情");
                // The id is passed as a String, as the detail screen reads it under "WebId".
                homeInfo.putExtra("WebId",model.getId()+"");
                startActivity(homeInfo);
            }
        });
        rv_type_list.setLayoutManager(new LinearLayoutManager(mContext));
        rv_type_list.setAdapter(adapterPart);
        adapterPart.notifyDataSetChanged();
    }

    /*
     * 底层请求
     */
    public void requestBannerInfoUrl(){
        // The banner request sends an empty parameter map.
        requestMap = new HashMap<>();
        request(CommonCode.REQUEST_BANNER_INFO,true);
    }

    /*
     * 获取数据
     */
    public void requestTypeListUrl(){
        HashMap<String,String> infoMap = new HashMap<>();
        // For example, `pageNum` 2 puts "page" → "2", and the map is then wrapped as JSON under
        // the single key "data".
        infoMap.put("page", pageNum + "");
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(infoMap));
        request(CommonCode.REQUEST_TYPE_LIST,true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        // Both codes use the same POST call and differ only in URL. Any other code sends nothing.
        switch (requestCode){
            case CommonCode.REQUEST_BANNER_INFO:
                action.requestTunaiCardPostHttpData(asyncResult, requestMap, CommonUrl.getNewsBannerUrl);
                break;

            case CommonCode.REQUEST_TYPE_LIST:
                action.requestTunaiCardPostHttpData(asyncResult, requestMap, CommonUrl.getNewsDateUrl);
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // The raw result is handed on as a String; each handler does its own parsing and state
        // check.
        switch (requestCode){
            case CommonCode.REQUEST_BANNER_INFO:
                homeBannerDataToBean(result.toString());
                break;

            case CommonCode.REQUEST_TYPE_LIST:
                getTypeListInfo(result.toString());
                break;
        }
    }

    /*
     * 底层请求失败回调事件
     */
    @Override
    public void onFailure(int requestCode, int state, Object result) {
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
        // The list request ends the loading state, as its answer does in getTypeListInfo.
        if (requestCode == CommonCode.REQUEST_TYPE_LIST) {
            updateLoadingStatus();
        }
        // After a failure of either request, both the banner and the list are requested again 10 s
        // later, once for the round: a second failure replaces the reload the first one posted.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onLoadData();
            }
        },10000);
    }

    /*
     * Banner处理数据
     */
    public void homeBannerDataToBean(String response){
        try {
            if (!TextUtils.isEmpty(response)){
                NewsBannerModel model = JsonMananger.jsonToBean(response, NewsBannerModel.class);
                // Only state 1 is applied. Any other state, an empty body or a parse exception
                // leaves the current banner unchanged and shows no message.
                if (model != null && model.getState() == 1) {
                    // The list is cleared and refilled in place, so the adapter built on this list
                    // sees the new items.
                    listBanner.clear();
                    for (NewsBannerModel.ArrayDTO info :model.getArray()){
                        listBanner.add(info);
                    }
                    // The first success wires the adapter, lifecycle observer and indicator. Later
                    // successes only hand over the refilled list.
                    if (isFirstRefresh){
                        initBannerViews();
                    }else{
                        banner_find.setDatas(listBanner);
                    }
                }
            }
        } catch (HttpException e) { }
    }

    /*
     * Banner图片加载
     */
    private void initBannerViews(){
        // Cleared before the adapter is set, so every later banner response goes through
        // `setDatas`.
        isFirstRefresh = false;
        banner_find.setAdapter(new ImageNewsBannerAdapter(mContext, listBanner))
                .addBannerLifecycleObserver(this)
                .setIndicator(new CircleIndicator(mContext));
        banner_find.setBannerGalleryEffect(0, 10);
    }

    /*
     * 处理咨询列表数据
     */
    public void getTypeListInfo(String result){
        // Loading ends before parsing, so the dialog or header closes even when the body is empty,
        // has a bad state, or fails to parse.
        updateLoadingStatus();
        try {
            if (!TextUtils.isEmpty(result)){
                NewsModel model = JsonMananger.jsonToBean(result, NewsModel.class);
                if (model != null && model.getState() == 1) {
                    // For example, a refresh with `pageNum` 1 clears and refills the list. A
                    // load-more with `pageNum` 2 appends its items after those of page 1.
                    if (pageNum == 1){
                        listType.clear();
                    }
                    for (NewsModel.ArrayDTO info :model.getArray()){
                        listType.add(info);
                    }
                    adapterPart.notifyDataSetChanged();
                }else{
                    ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                }
            }else{
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException e) {
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    /*
     * 刷新数据转态
     */
    public void updateLoadingStatus() {
        // The dialog is checked first. On the first load only the dialog is dismissed, and a
        // pull-to-refresh is ended only when no dialog shows.
        if (dialog.isShowing()){
            dialog.dismiss();
        }else if (isRefreshing){
            onHideRefresh();
        }
    }

    /*
     * 结束刷新
     */
    public void onHideRefresh() {
        // The guard makes a second call harmless. A closed header is not finished again, and
        // `isRefreshing` stays false.
        if (isRefreshing) {
            refresh_layout.finishRefresh();
            isRefreshing = false;
        }
    }

    /*
     * 自动刷新
     */
    private void onLoadDataRefresh(){
        // The dialog is shown before the requests, so `isLoadingData` blocks a pull-to-refresh
        // until the list answer arrives.
        dialog.show();
        onLoadData();
    }

    /*
     * 获取数据
     */
    private void onLoadData() {
        // Both requests are sent back to back. Only the list response affects the loading state.
        requestBannerInfoUrl();
        requestTypeListUrl();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * A reload still waiting is dropped with the view; a view created again loads in initView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeCallbacksAndMessages(null);
    }
}
