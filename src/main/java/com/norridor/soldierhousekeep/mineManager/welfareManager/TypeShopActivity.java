/*
 * Shows the platform merchant-category screen: a rounded gallery banner on top and a grid of
 * categories below. Each category opens TypeShopListActivity with the caller's TypeTask. initView
 * reads TypeTask and builds the grid adapter over listType. It then shows one loading dialog and
 * sends two POST requests with an empty map: code 1021 for banner images and 1023 for categories.
 * doInBackground maps each code to its URL, onSuccess passes the JSON to the matching parser, and
 * each parser refills its list in place only when the response state is 1. A RESULT_OK returned
 * for request 4026 is passed up and closes this screen.
 */
package com.norridor.soldierhousekeep.mineManager.welfareManager;

import android.content.Intent;
import android.graphics.Outline;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.norridor.banner.Banner;
import com.norridor.banner.indicator.CircleIndicator;
import com.norridor.banner.listener.OnBannerListener;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.JsonMananger;
import com.norridor.soldierhousekeep.BaseViewManager.BaseActivity;
import com.norridor.soldierhousekeep.CommonAdapter.CommonAdapter;
import com.norridor.soldierhousekeep.CommonAdapter.TypeGridAdapter;
import com.norridor.soldierhousekeep.R;
import com.norridor.soldierhousekeep.Utils.CommonUrl;
import com.norridor.soldierhousekeep.Utils.MyBanner.ImageBannerAdapter;
import com.norridor.soldierhousekeep.Utils.ToastUtils;
import com.norridor.soldierhousekeep.homeManager.model.HomeBannerModel;
import com.norridor.soldierhousekeep.homeManager.model.HomeTypeListModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * <p>
 * 平台商家分类
 */

@ContentView(R.layout.activity_type_shop)
public class TypeShopActivity extends BaseActivity {

    @ViewInject(R.id.banner_type_shop)
    private Banner banner_type_shop;

    @ViewInject(R.id.llShopT_main)
    private LinearLayout llShopT_main;
    @ViewInject(R.id.llShopT_type)
    private LinearLayout llShopT_type;

    @ViewInject(R.id.rvShop_type)
    private RecyclerView rvShop_type;
    private CommonAdapter adapterPart;

    /**
     * Backs the banner adapter; it is cleared and refilled on each banner response with state 1.
     */
    private List<HomeBannerModel.ArrayDTO> listBanner = new ArrayList<>();
    /**
     * This list is handed to TypeGridAdapter. getTypeListInfo refills this same instance with
     * clear/addAll rather than assigning a new list, and then notifies the adapter.
     */
    private List<HomeTypeListModel.ArrayDTO> listType = new ArrayList<>();

    /**
     * Stays empty until initView copies the TypeTask extra; if that extra is absent the field
     * becomes null and is forwarded as it is.
     */
    private String typeTask = "";


    @Override
    public void initView(String title) {
        super.initView("平台商家分类");

        // Must run before initPartTypeViews, whose Intent template takes the value of typeTask
        // when it is built.
        typeTask = getIntent().getStringExtra("TypeTask");

        // Builds adapterPart before any request is sent, so it is set by the time getTypeListInfo
        // calls notifyDataSetChanged.
        initPartTypeViews();
        onLoadDataRefresh();
    }

    //请求列表数据模块
    public void requestAdvInfoUrl() {
        // A fresh empty map: both requests below post with no parameters, and doInBackground reads
        // this same field for each of them.
        requestMap = new HashMap<>();
        request(1021, true);
        request(1023, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        switch (requestCode) {
            case 1021:
                action.requestTunaiCardPostHttpData(asyncResult, requestMap, CommonUrl.requestWelfareCenterLunBoUrl);
                break;
            case 1023:
                action.requestTunaiCardPostHttpData(asyncResult, requestMap, CommonUrl.getHomeTypeListUrl);
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        switch (requestCode) {
            case 1021:
                homeBannerDataToBean(result.toString());
                break;
            case 1023:
                getTypeListInfo(result.toString());
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // Either request failing closes the loading dialog and shows the same network-error toast;
        // the code is not used to tell them apart.
        dialog.dismiss();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    public void homeBannerDataToBean(String result) {
        // The only success path that dismisses the loading dialog. It runs for any banner result,
        // before parsing and whatever the state.
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(result)) {
                HomeBannerModel dataInfo = JsonMananger.jsonToBean(result, HomeBannerModel.class);
                if (dataInfo != null) {
                    if (dataInfo.getState() == 1) {

                        listBanner.clear();
                        listBanner.addAll(dataInfo.getArray());
                        // Rebuilds the adapter, indicator and styling on every successful banner
                        // response.
                        initBannerViews();

                    }
                }
            }
        } catch (HttpException e) {
        }
    }


    private void initBannerViews() {
        banner_type_shop.setAdapter(new ImageBannerAdapter(mContext, listBanner)).addBannerLifecycleObserver(this).setIndicator(new CircleIndicator(mContext));
        banner_type_shop.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(Object data, int position) {

            }
        });

        banner_type_shop.setBannerGalleryEffect(0, 10);

        // Rounds the corners with a radius of 10 pixels over the view's current size. Without
        // setClipToOutline(true) below, the outline would not clip the drawn content.
        banner_type_shop.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), 10);
            }
        });
        banner_type_shop.setClipToOutline(true);
    }

    /**
     * Parses the category list. Only state 1 refills the list, toggles the category section and
     * refreshes the adapter; other states and parse errors change nothing.
     */
    public void getTypeListInfo(String result) {
        try {
            if (!TextUtils.isEmpty(result)) {
                HomeTypeListModel dataInfo = JsonMananger.jsonToBean(result, HomeTypeListModel.class);
                if (dataInfo != null) {
                    if (dataInfo.getState() == 1) {

                        listType.clear();
                        listType.addAll(dataInfo.getArray());

                        // For example, a state-1 response with an empty array hides the category
                        // section, while one or more entries show it.
                        if (listType.size() > 0) {
                            llShopT_type.setVisibility(View.VISIBLE);
                        } else {
                            llShopT_type.setVisibility(View.GONE);
                        }

                        adapterPart.notifyDataSetChanged();

                    }
                }
            }
        } catch (HttpException e) {
        }
    }

    /**
     * Shows one loading dialog for both requests; homeBannerDataToBean, or a failed request,
     * dismisses it.
     */
    private void onLoadDataRefresh() {
        dialog.show();
        onLoadData();
    }

    /**
     * A reload entry point that shows no dialog, though homeBannerDataToBean still calls dismiss.
     */
    public void onLoadData() {
        requestAdvInfoUrl();
    }

    //商家服务分类
    private void initPartTypeViews() {
        // A coupon taken down the chain closes this screen too (onActivityResult).
        adapterPart = new TypeGridAdapter(this, rvShop_type, listType,
                new Intent(mContext, TypeShopListActivity.class).putExtra("TypeTask", typeTask), 4026);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //A页面销毁，则B页面也销毁
        if (requestCode == 4026 && resultCode == RESULT_OK) {
            // Passing RESULT_OK up lets the screen that opened this one close in the same way.
            setResult(RESULT_OK);
            finish();
        }
    }


}
