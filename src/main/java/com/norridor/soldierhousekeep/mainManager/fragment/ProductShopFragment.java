/*
 * Drives a product tab that shows a banner, a category grid, a horizontal row of recommended shops
 * and a two-column grid of hot goods for the area stored in preferences. A load sends four
 * requests keyed by CommonCode ids. doInBackground maps each id to its URL, and onSuccess routes
 * each JSON reply to a parser that refills one backing list and notifies its adapter. Loading
 * feedback is shared state: the dialog covers the first load and next-page taps, and isRefreshing
 * covers pull-to-refresh. The hot-goods reply or its failure ends a page load, while the
 * recommended-shop reply ends a next-page tap. The recommended row pages through pageNum, which
 * its parser advances or resets from the size of each reply.
 */
package com.norridor.soldierhousekeep.mainManager.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.norridor.banner.Banner;
import com.norridor.banner.indicator.CircleIndicator;
import com.norridor.banner.listener.OnBannerListener;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.JsonMananger;
import com.norridor.huibase.Utils.MyRecyclerView;
import com.norridor.soldierhousekeep.BaseViewManager.BaseFragment;
import com.norridor.soldierhousekeep.CommonAdapter.BaseViewHolder;
import com.norridor.soldierhousekeep.CommonAdapter.CommonAdapter;
import com.norridor.soldierhousekeep.CommonAdapter.TypeGridAdapter;
import com.norridor.soldierhousekeep.R;
import com.norridor.soldierhousekeep.Utils.CommonCode;
import com.norridor.soldierhousekeep.Utils.CommonUrl;
import com.norridor.soldierhousekeep.Utils.MyBanner.ImageBannerAdapter;
import com.norridor.soldierhousekeep.Utils.ToastUtils;
import com.norridor.soldierhousekeep.homeManager.CityPickerUtil.CityChooseActivity;
import com.norridor.soldierhousekeep.homeManager.controller.NoticeListActivity;
import com.norridor.soldierhousekeep.homeManager.controller.SearchShopActivity;
import com.norridor.soldierhousekeep.homeManager.controller.TypeShopListActivity;
import com.norridor.soldierhousekeep.homeManager.model.HomeBannerModel;
import com.norridor.soldierhousekeep.homeManager.model.HomeTypeListModel;
import com.norridor.soldierhousekeep.homeManager.model.MyShopBean;
import com.norridor.soldierhousekeep.homeManager.shopController.ProjectDetailsActivity;
import com.norridor.soldierhousekeep.homeManager.shopController.ShopDetailsActivity;
import com.norridor.soldierhousekeep.mainManager.controller.MainActivity;
import com.norridor.soldierhousekeep.mainManager.controller.MlmmApp;
import com.norridor.soldierhousekeep.mainManager.model.ProductShopListModel;
import com.norridor.soldierhousekeep.mainManager.model.ShopGoodsListModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * Implements View.OnClickListener so the news icon, search bar, next-page row and location text
 * all go through one onClick switch on the view id.
 */
public class ProductShopFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Set in initViewListener only when the host activity is a MainActivity. onLoadData calls
     * through it, so initViewListener must run before any load, and the host must be a
     * MainActivity.
     */
    private MainActivity mainActivity;

    @ViewInject(R.id.refresh_layout_product)
    private RefreshLayout refresh_layout;
    // 标题栏
    @ViewInject(R.id.tvHome_location)
    private TextView tvHome_location;
    @ViewInject(R.id.ivHome_news)
    private ImageView ivHome_news;
    @ViewInject(R.id.llHome_search)
    private LinearLayout llHome_search;
    @ViewInject(R.id.tvHome_search)
    private TextView tvHome_search;
    @ViewInject(R.id.ivHome_point)
    private ImageView ivHome_point;
    // 主体内容
    @ViewInject(R.id.llProduct_main)
    private LinearLayout llProduct_main;
    @ViewInject(R.id.banner_product)
    private Banner banner_product;
    @ViewInject(R.id.llProduct_shop)
    private LinearLayout llProduct_shop;
    @ViewInject(R.id.rvProduct_type)
    private MyRecyclerView rvProduct_type;
    /**
     * Grid adapter over listType, built in initPartTypeViews and notified after getTypeListInfo
     * refills the list.
     */
    private CommonAdapter adapterPart;
    @ViewInject(R.id.llProduct_pin_tuan)
    private LinearLayout llProduct_pin_tuan;
    @ViewInject(R.id.rv_pin_now)
    private RecyclerView rv_pin_now;
    private CommonAdapter adapterPin;
    @ViewInject(R.id.llPinNow_next_page)
    private RelativeLayout llPinNow_next_page;
    // 筛选列表
    @ViewInject(R.id.llEmpty_small)
    private LinearLayout llEmpty_small;
    @ViewInject(R.id.tvEmpty_small)
    private TextView tvEmpty_small;
    @ViewInject(R.id.recycler_part)
    private RecyclerView rvHome_hot;
    private CommonAdapter adapterHot;


    private int pageNum = 1; // 页码
    private int pageSize = MlmmApp.pageSize;
    private boolean isRefreshNewPage = false; // 刷新新的一页
    private boolean isRefresh = false; // 轮播图是否刷新
    private boolean isRefreshing = false; // 是否正在刷新

    /**
     * Parsers clear and refill these lists in place, so the list objects passed to the adapters in
     * the init methods stay the ones being shown.
     */
    private List<HomeBannerModel.ArrayDTO> listBanner = new ArrayList<>();
    private List<HomeTypeListModel.ArrayDTO> listType = new ArrayList<>();
    private List<ProductShopListModel.ArrayDTO> listPin = new ArrayList<>();
    private List<ShopGoodsListModel.ArrayDTO> listHot = new ArrayList<>();

    @Override
    public int attachLayoutId() {
        return R.layout.fragment_product;
    }

    @Override
    public void initView(View contentView) {
        // Placeholder until onLoadDataWithArea passes this view to setCityName.
        tvHome_location.setText("全国");
        // The adapters are built before the first request goes out, because the parsers call
        // notifyDataSetChanged on them when replies arrive.
        initPartTypeViews();
        initPinTuanViews();
        initHotListView();

        // Must run before onLoadDataRefresh, because it stores mainActivity and onLoadData uses
        // it.
        initViewListener();

        // The first load shows the dialog, and the hot-goods reply later dismisses it through
        // updateLoadingStatus.
        onLoadDataRefresh();
    }

    @Override
    public void onFailure(int requestId, int errorCode, Object message) {
        // As their answers do: the hot-goods list ends the page's loading state, and the
        // recommended shops end a next-page tap's dialog.
        if (requestId == CommonCode.REQUEST_SHOP_LIST) {
            updateLoadingStatus();
        } else if (requestId == CommonCode.REQUEST_RECOMMEND_LIST && isRefreshNewPage) {
            dialog.dismiss();
            isRefreshNewPage = false;
        }
    }

    /**
     * 监听点击事件
     */
    private void initViewListener() {
        if (getActivity() instanceof MainActivity) {
            mainActivity = (MainActivity) getActivity();
        }
        tvHome_search.setText("搜索易货商品");
        // INVISIBLE, unlike GONE, keeps the icon's space in the header.
        ivHome_news.setVisibility(View.INVISIBLE);
        View[] views = new View[]{ivHome_news, llHome_search, llPinNow_next_page, tvHome_location};
        for (View view : views) {
            view.setOnClickListener(this);
        }
        refresh_layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A pull while the dialog or another refresh is active starts no new load. The
                // spinner is still closed by the delayed finishRefresh below.
                if (!isLoadingData()) {
                    // Set before loading so that updateLoadingStatus, called from the hot-goods
                    // reply, closes the pull spinner instead of a dialog.
                    isRefreshing = true;
                    pageNum = 1;
                    onLoadData();
                }
                // Closes the spinner after 8000 ms at the latest, which covers pulls that started
                // no load. onHideRefresh closes it sooner when the hot-goods reply arrives.
                refreshLayout.finishRefresh(8000);
            }
        });
        refresh_layout.setEnableLoadMore(false);//如果不调用此行则默认开启加载更多
    }

    /**
     * True while the dialog is up (first load or next-page tap) or a pull-to-refresh is running.
     * The refresh listener uses it to avoid starting a load on top of another.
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
    public void onClick(View view) {
        // When MlmmApp.isCanClick returns false, the tap is dropped. Only the next-page row tells
        // the user that a request is pending.
        if (MlmmApp.isCanClick()) {
            switch (view.getId()) {
                case R.id.ivHome_news:
                    startActivity(new Intent(mContext, NoticeListActivity.class));
                    break;
                case R.id.llHome_search:
                    startActivity(new Intent(mContext, SearchShopActivity.class));
                    break;
                case R.id.llPinNow_next_page:
                    getNewPagePinListViews();
                    break;
                case R.id.tvHome_location:
                    Intent intent = new Intent(mContext, CityChooseActivity.class);
                    intent.putExtra("ChooseType", 1);
                    // Only a RESULT_OK return triggers the reload.
                    startActivityForResult(intent, CommonCode.REQUESTCODE_City_Choose);
                    break;
                default:
                    break;
            }
        } else {
            if (view.getId() == R.id.llPinNow_next_page) {
                ToastUtils.showAnimToast("数据请求中");
            }
        }
    }

    /**
     * 平台分类
     */
    private void initPartTypeViews() {
        adapterPart = new TypeGridAdapter(getActivity(), rvProduct_type, listType,
                new Intent(mContext, TypeShopListActivity.class), -1);
    }

    /**
     * 推荐商家
     */
    public void initPinTuanViews() {
        // Nested scrolling is off so this row handles only its own horizontal scrolling while the
        // outer page handles vertical movement.
        rv_pin_now.setHasFixedSize(true);
        rv_pin_now.setNestedScrollingEnabled(false);
        adapterPin = new CommonAdapter<ProductShopListModel.ArrayDTO>(mContext,
                R.layout.item_pin_now, listPin) {
            @Override
            public void convert(BaseViewHolder holder, int position) {
                // Rows read straight from listPin by position, so listPin must hold the items the
                // adapter counts.
                ProductShopListModel.ArrayDTO model = listPin.get(position);
                holder.setThemeImageUrl(R.id.ivPinNow_image, model.getShopimg());
                holder.setTitleText(R.id.tvPinNow_title, model.getShopname());
                holder.setTitleText(R.id.shopTag, model.getShoptag());
            }
        };
        adapterPin.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {

                ProductShopListModel.ArrayDTO model = listPin.get(position);
                Intent intent = new Intent(mContext, ShopDetailsActivity.class);
                // Only the shop id is passed on, under the key ShopId.
                intent.putExtra("ShopId", model.getId());
                startActivity(intent);
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(RecyclerView.HORIZONTAL);
        rv_pin_now.setLayoutManager(manager);
        rv_pin_now.setAdapter(adapterPin);
        adapterPin.notifyDataSetChanged();
    }

    /**
     * 热门商品
     */
    private void initHotListView() {
        adapterHot = new CommonAdapter<ShopGoodsListModel.ArrayDTO>(mContext,
                R.layout.item_home_hot, listHot) {
            @Override
            public void convert(BaseViewHolder holder, int position) {
                ShopGoodsListModel.ArrayDTO model = listHot.get(position);

                holder.setThemeImageUrl(R.id.ivHomeHot_img, model.getProductimg());
                holder.setTitleText(R.id.tvHomeHot_title, model.getProductname());
                // Price and stock are shown as the raw strings from the reply. Only the stock gets
                // a prefix.
                holder.setTitleText(R.id.tvHomeHot_price, model.getProductprice());
                holder.setTitleText(R.id.cucun_num, "库存:" + model.getQuantity());

                holder.setImageHead(R.id.shoplogo, model.getShoplogo());
                holder.setTitleText(R.id.shopname, model.getShopname());

            }
        };
        adapterHot.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, final int position) {

                ShopGoodsListModel.ArrayDTO model = listHot.get(position);
                MyShopBean goods = new MyShopBean();
                goods.setProductId(model.getId());
                goods.setProductImg(model.getProductimg());
                goods.setProductName(model.getProductname());
                // Price and quantity arrive as strings and are parsed here. A value that is not a
                // plain number makes Double.valueOf or Integer.parseInt throw
                // NumberFormatException before the detail screen opens.
                goods.setProductPrice(Double.valueOf(model.getProductprice()));
                // Score and description are fixed values and are not taken from the reply.
                goods.setProductScore("5分");
                goods.setShopId(model.getShopid());
                goods.setProductDescription("兵管家易货平台");
                goods.setProductStock(Integer.parseInt(model.getQuantity()));
                Intent intent = new Intent(mContext, ProjectDetailsActivity.class);
                // MyShopBean goes into the intent as an extra, so it must be Serializable or
                // Parcelable for putExtra to accept it.
                intent.putExtra("STOREINFO", goods);
                startActivity(intent);
            }
        });
        GridLayoutManager manager = new GridLayoutManager(mContext, 2);//第二个参数为列数
        manager.setOrientation(RecyclerView.VERTICAL);
        rvHome_hot.setLayoutManager(manager);
        rvHome_hot.setAdapter(adapterHot);
        adapterHot.notifyDataSetChanged();
    }

    private void getNewPagePinListViews() {
        // Marks the request as a page turn. The recommended-shop reply, or its failure, then
        // dismisses this dialog instead of waiting for the hot-goods reply.
        isRefreshNewPage = true;
        dialog.show();
        // 翻页的是推荐商家列表，结果在 getRecommondShopListInfo 中处理
        requestRecommondShopDataApi();
    }

    public void requestAdvPagerInfoUrl() {
        // Each request method replaces requestMap with a new map. The banner and category requests
        // send no parameters.
        requestMap = new HashMap<>();
        request(CommonCode.REQUEST_ADV_INFO, true);
    }

    public void requestHomeTypeUrl() {
        requestMap = new HashMap<>();
        request(CommonCode.REQUEST_TYPE_LIST, true);
    }

    public void requestRecommondShopDataApi() { // 推荐商家
        HashMap<String, String> params = new HashMap<>();
        // Pull-to-refresh and a city change start again at page 1.
        params.put("page", "" + pageNum);
        // The area comes from commonPreferences, the same value requestShopListDataApi sends, so
        // both lists filter by the same stored area.
        params.put("area", commonPreferences.getMapAreaName());
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(params));
        request(CommonCode.REQUEST_RECOMMEND_LIST, true);
    }

    /**
     * Hot goods are requested without a page number, so each load replaces the whole grid.
     */
    public void requestShopListDataApi() {
        HashMap<String, String> params = new HashMap<>();
        params.put("area", commonPreferences.getMapAreaName());
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(params));
        request(CommonCode.REQUEST_SHOP_LIST, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        // Picks the URL for each request id. All four go through the same POST helper with the
        // requestMap built by their request method. An id not listed here makes no call.
        switch (requestCode) {
            case CommonCode.REQUEST_ADV_INFO:
                action.requestTunaiCardPostHttpData(asyncResult, requestMap, CommonUrl.getHomeBannerUrl);
                break;
            case CommonCode.REQUEST_TYPE_LIST:
                action.requestTunaiCardPostHttpData(asyncResult, requestMap, CommonUrl.getHomeTypeListUrl);
                break;
            case CommonCode.REQUEST_RECOMMEND_LIST:
                action.requestTunaiCardPostHttpData(asyncResult, requestMap, CommonUrl.requestShopRecommendListUrl);
                break;
            case CommonCode.REQUEST_SHOP_LIST:
                action.requestTunaiCardPostHttpData(asyncResult, requestMap, CommonUrl.requestGetProjectListUrl);
                break;
        }
    }

    @Override
    public void onSuccess(int requstCode, Object result) {
        switch (requstCode) {
            case CommonCode.REQUEST_ADV_INFO:
                getAdvDataToBean(result.toString());
                break;
            case CommonCode.REQUEST_TYPE_LIST:
                getTypeListInfo(result.toString());
                break;
            case CommonCode.REQUEST_RECOMMEND_LIST:
                getRecommondShopListInfo(result.toString());
                break;
            case CommonCode.REQUEST_SHOP_LIST:
                getShopListDataToBean(result.toString());
                break;
        }
    }

    //========== 收到消息后处理 ==========

    /**
     * 获取广告位信息
     */
    public void getAdvDataToBean(String resultStr) {
        try {
            if (!TextUtils.isEmpty(resultStr)) {
                HomeBannerModel resultModel = JsonMananger.jsonToBean(resultStr, HomeBannerModel.class);
                // State 1 marks a good reply. Any other state, an empty string or a null model
                // leaves the banner as it was. A caught HttpException is dropped silently.
                if (resultModel != null && resultModel.getState() == 1) {
                    listBanner.clear();
                    for (HomeBannerModel.ArrayDTO model : resultModel.getArray()) {
                        listBanner.add(model);
                    }

                    // With isRefresh set, only the data is swapped into the existing banner.
                    // Otherwise initBannerViews installs a new adapter, indicator and click
                    // listener over listBanner.
                    if (isRefresh) {
                        isRefresh = false;
                        // 更新数据源
                        banner_product.setDatas(listBanner);
                    } else {
                        initBannerViews();
                    }
                }
            }
        } catch (HttpException e) {
        }
    }

    private void initBannerViews() {
        banner_product.setAdapter(new ImageBannerAdapter(mContext, listBanner))
                .addBannerLifecycleObserver(this)//添加生命周期观察者
                .setIndicator(new CircleIndicator(mContext))
                .setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(Object data, int position) {
                    }
                });
        banner_product.setBannerGalleryEffect(0, 10);
    }

    /**
     * 获取平台分类列表参数
     */
    public void getTypeListInfo(String resultStr) {
        // Shown on every category reply, before any check, so it appears even when the reply is
        // empty or its state is not 1.
        llProduct_main.setVisibility(View.VISIBLE);
        try {
            if (!TextUtils.isEmpty(resultStr)) {
                HomeTypeListModel resultModel = JsonMananger.jsonToBean(resultStr, HomeTypeListModel.class);
                if (resultModel != null && resultModel.getState() == 1) {
                    listType.clear();
                    for (HomeTypeListModel.ArrayDTO model : resultModel.getArray()) {
                        listType.add(model);
                    }

                    // An empty category list hides the grid instead of leaving a blank area.
                    if (listType.size() > 0) {
                        rvProduct_type.setVisibility(View.VISIBLE);
                    } else {
                        rvProduct_type.setVisibility(View.GONE);
                    }
                    adapterPart.notifyDataSetChanged();
                }
            }
        } catch (HttpException e) {
        }
    }

    /**
     * 获取推荐商家列表参数
     */
    public void getRecommondShopListInfo(String resultStr) {
        // Ends a next-page tap's dialog before parsing, so the dialog closes even when the reply
        // is empty or rejected.
        if (isRefreshNewPage) {
            dialog.dismiss();
            isRefreshNewPage = false;
        }
        try {
            if (!TextUtils.isEmpty(resultStr)) {
                ProductShopListModel resultModel = JsonMananger.jsonToBean(resultStr, ProductShopListModel.class);
                if (resultModel != null && resultModel.getState() == 1) {

                    // 判断是否有下一页
                    if (pageNum == 1 && resultModel.getArray().size() < pageSize) {
                        llPinNow_next_page.setVisibility(View.GONE);
                    } else {
                        llPinNow_next_page.setVisibility(View.VISIBLE);
                    }
                    // 处理列表
                    if (resultModel.getArray().size() == pageSize) {
                        pageNum = pageNum + 1;
                    } else {
                        pageNum = 1;
                    }
                    // An empty page while listPin holds more than pageSize items clears the row
                    // and asks again, with pageNum already reset to 1. getNewPagePinListViews
                    // shows the dialog again, and its reply dismisses it.
                    if (resultModel.getArray().size() == 0 && listPin.size() > pageSize) {
                        listPin.clear();
                        getNewPagePinListViews();
                    } else {
                        // Each page replaces the row instead of being appended, so the row shows
                        // one page at a time. An empty result hides the whole section.
                        listPin.clear();
                        for (ProductShopListModel.ArrayDTO model : resultModel.getArray()) {
                            listPin.add(model);
                        }

                        if (listPin.size() > 0) {
                            llProduct_pin_tuan.setVisibility(View.VISIBLE);
                        } else {
                            llProduct_pin_tuan.setVisibility(View.GONE);
                        }
                    }

                    adapterPin.notifyDataSetChanged();
                    // Scrolls back to the first card so a new page starts at its beginning.
                    rv_pin_now.smoothScrollToPosition(0);
                }
            }
        } catch (HttpException e) {
        }
    }

    /**
     * 获取热门商品列表参数
     */
    public void getShopListDataToBean(String resultStr) {
        // The section is revealed and the loading state ended before parsing, so the dialog or
        // pull spinner closes on every hot-goods reply, good or bad.
        llProduct_shop.setVisibility(View.VISIBLE);
        updateLoadingStatus();
        try {
            if (!TextUtils.isEmpty(resultStr)) {
                ShopGoodsListModel resultModel = JsonMananger.jsonToBean(resultStr, ShopGoodsListModel.class);
                if (resultModel != null && resultModel.getState() == 1) {
                    listHot.clear();
                    for (ShopGoodsListModel.ArrayDTO model : resultModel.getArray()) {
                        listHot.add(model);
                    }

                    if (listHot.size() > 0) {
                        llEmpty_small.setVisibility(View.GONE);
                    } else {
                        llEmpty_small.setVisibility(View.VISIBLE);
                    }
                    adapterHot.notifyDataSetChanged();
                } else {
                    // A rejected state or an empty reply shows an error toast but keeps the
                    // previous grid and empty-view state, because listHot is not cleared.
                    ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                }
            } else {
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException e) {
            // A parse failure raised as HttpException gets a different message from a rejected
            // reply.
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    /**
     * Only the hot-goods response or its failure calls this, so it ends the loading state for the
     * whole page, whatever order the other three responses arrive in. The dialog belongs to
     * the initial load and to next-page taps; isRefreshing belongs to pull-to-refresh.
     */
    public void updateLoadingStatus() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        } else if (isRefreshing) {
            onHideRefresh();
        }
    }

    public void onHideRefresh() {
        // Guarded so a second call after the flag is cleared does nothing.
        if (isRefreshing) {
            refresh_layout.finishRefresh();
            isRefreshing = false;
        }
    }

    //========== 初始化数据 ==========

    public void onLoadDataRefresh() {
        // The dialog goes up before the load so that isLoadingData blocks pull-to-refresh until
        // the hot-goods reply dismisses the dialog.
        dialog.show();
        onLoadData();
    }

    private void onLoadData() {
        // Loading goes through the host activity's permission check for location, not straight to
        // onLoadDataWithArea.
        mainActivity.getPermissions(this, "location");
    }

    public void onLoadDataWithArea() {
        // Writes the area name to the header before the four requests. Their replies can arrive in
        // any order, and each parser changes only its own section.
        setCityName(tvHome_location);
        requestAdvPagerInfoUrl();
        requestHomeTypeUrl();
        // pageNum is not reset here. Callers set it first, as the refresh listener and
        // onActivityResult do.
        requestRecommondShopDataApi();
        requestShopListDataApi();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Only forwards to the base class, so hiding or showing the tab triggers no reload.
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {

                case CommonCode.REQUESTCODE_City_Choose: // 选择城市返回
                    pageNum = 1;
                    // This path shows no dialog, so updateLoadingStatus finds nothing to close
                    // unless a pull is running.
                    onLoadDataWithArea();
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
