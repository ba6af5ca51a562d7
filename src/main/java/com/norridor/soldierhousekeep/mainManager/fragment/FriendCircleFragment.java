/*
 * Shows a two-pane category browser: category names on the left, the products of the selected
 * category on the right. On view creation it requests the category list. A successful answer fills
 * the menu and immediately requests products for the first category. Tapping a menu entry
 * highlights it and requests that category's products. Tapping a product builds a product bean and
 * opens the detail screen. The search bar opens the search screen.
 */
package com.norridor.soldierhousekeep.mainManager.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.JsonMananger;
import com.norridor.soldierhousekeep.BaseViewManager.BaseFragment;
import com.norridor.soldierhousekeep.R;
import com.norridor.soldierhousekeep.Utils.CommonCode;
import com.norridor.soldierhousekeep.Utils.CommonUrl;
import com.norridor.soldierhousekeep.Utils.ToastUtils;
import com.norridor.soldierhousekeep.categoryManager.HomeAdapter;
import com.norridor.soldierhousekeep.categoryManager.MenuAdapter;
import com.norridor.soldierhousekeep.homeManager.controller.SearchShopActivity;
import com.norridor.soldierhousekeep.homeManager.model.MyShopBean;
import com.norridor.soldierhousekeep.homeManager.shopController.ProjectDetailsActivity;
import com.norridor.soldierhousekeep.mainManager.model.CategoryModel;
import com.norridor.soldierhousekeep.mainManager.model.CategoryShopModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

/*
 * 可定义该模块首页
 */
public class FriendCircleFragment extends BaseFragment {

    @ViewInject(R.id.tv_titile) private TextView tv_title;
    @ViewInject(R.id.tvTopM_tittle) private TextView tvTopM_tittle;
    @ViewInject(R.id.lv_menu) private ListView lv_menu;
    @ViewInject(R.id.lv_home) private ListView lv_home;
    @ViewInject(R.id.llHome_search) private LinearLayout llHome_search;

    private MenuAdapter menuAdapter;
    private List<String> menuList = new ArrayList<>();
    private HomeAdapter homeAdapter;
    private List<CategoryShopModel> homeList = new ArrayList<>();
    private List<CategoryModel.ArrayDTO> categoryList = new ArrayList<>();

    private List<Integer> showTitle;
    private int currentItem;

    @Override
    public int attachLayoutId() {
        return R.layout.activity_category_main;
    }

    @Override
    public void initView(View view) {
        // Fresco is initialized here, before any adapter may load images, and again each time the
        // view is created.
        Fresco.initialize(getActivity());
        tvTopM_tittle.setText("商品分类");
        initView();

        requestCategoryListDataApi();
    }

    /*
     * 可定义控件监听
     */
    private void initView() {
        // Both adapters hold the fragment's own lists. Clearing and refilling those lists,
        // followed by a notify call, is how new data reaches the screen.
        menuAdapter = new MenuAdapter(getActivity(), menuList);
        lv_menu.setAdapter(menuAdapter);
        homeAdapter = new HomeAdapter(getActivity(), homeList);
        lv_home.setAdapter(homeAdapter);

        homeAdapter.setOnItemClickListener(new HomeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(CategoryShopModel.ArrayDTO arrayInfo) {
                // Only the id, image, name and shop id come from the tapped item. Price 100.0, the
                // score, the description and stock 100 are fixed values.
                MyShopBean infoModel = new MyShopBean();
                infoModel.setProductId(arrayInfo.getId());
                infoModel.setProductImg(arrayInfo.getProductimg());
                infoModel.setProductName(arrayInfo.getProductname());
                infoModel.setProductPrice(100.0);
                infoModel.setProductScore("5分");
                infoModel.setProductDescription("兵管家易货平台");
                infoModel.setProductStock(100);
                infoModel.setShopId(arrayInfo.getShopid());
                Intent homeInfo = new Intent(mContext, ProjectDetailsActivity.class);
                homeInfo.putExtra("STOREINFO", infoModel);
                startActivity(homeInfo);
            }
        });

        lv_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Menu positions match `categoryList` indexes because both lists are filled in the
                // same loop in `getCategoryDataToBean`.
                CategoryModel.ArrayDTO model = categoryList.get(position);
                menuAdapter.setSelectItem(position);
                // Invalidating redraws every row, so the highlight moves from the old selection to
                // the new one.
                menuAdapter.notifyDataSetInvalidated();
                requestCategoryShopListDataApi(model.getId());
            }
        });
        lv_home.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int scrollState;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                this.scrollState = scrollState;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (scrollState == SCROLL_STATE_IDLE) {
                }
            }

        });
        llHome_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SearchShopActivity.class);
                // `TypeFrom` 3 tells the search screen which entry point opened it.
                intent.putExtra("TypeFrom",3);
                startActivity(intent);
            }
        });
    }

    /*
     * 获取分类List
     */
    public void requestCategoryListDataApi(){
        // The dialog is dismissed in getCategoryDataToBean, or in onFailure when the request fails.
        dialog.show();
        // The category request sends an empty parameter map.
        requestMap = new HashMap<>();
        request(CommonCode.REQUEST_CATEGORY_LIST,true);
    }

    /*
     * 分类商品List
     */
    public void requestCategoryShopListDataApi(String categoryId){
        HashMap<String,String> infoMap = new HashMap<>();
        // The category id goes under "keyid", and the whole map is sent as JSON under the single
        // key "data".
        infoMap.put("keyid",categoryId);
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(infoMap));
        request(CommonCode.REQUEST_CATEGORY_SHOP,true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        // Both codes share one POST call and differ only in URL. Other codes send nothing.
        switch (requestCode){
            case CommonCode.REQUEST_CATEGORY_LIST:
                action.requestTunaiCardPostHttpData(asyncResult, requestMap, CommonUrl.getProductCategoryListAjaxUrl);
                break;

            case CommonCode.REQUEST_CATEGORY_SHOP:
                action.requestTunaiCardPostHttpData(asyncResult, requestMap, CommonUrl.getProductInfoListByCategoryIdUrl);
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // The category answer leads to a product request for the first category, so the two
        // requests run in sequence.
        switch (requestCode){
            case CommonCode.REQUEST_CATEGORY_LIST:
                getCategoryDataToBean(result.toString());
                break;

            case CommonCode.REQUEST_CATEGORY_SHOP:
                getCategoryShopDataToBean(result.toString());
                break;
        }
    }

    /*
     * 底层请求失败回调事件
     */
    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // Dismisses the dialog for either request. Unlike the list screen, nothing is retried
        // here.
        dialog.dismiss();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    /*
     * 处理分类信息
     */
    public void getCategoryDataToBean(String response){
        try {
            // The dialog is dismissed before parsing, so it closes even when the answer is empty
            // or cannot be used.
            dialog.dismiss();
            if (!TextUtils.isEmpty(response)){
                CategoryModel model = JsonMananger.jsonToBean(response, CategoryModel.class);
                if (model != null && model.getState() == 1) {
                    // Names and models are replaced together, which keeps menu positions and
                    // categoryList indexes aligned. The lists outlive the view, so a view created
                    // again loads into emptied lists.
                    menuList.clear();
                    categoryList.clear();
                    for (CategoryModel.ArrayDTO info :model.getArray()){
                        menuList.add(info.getCategoryname());
                        categoryList.add(info);
                    }
                    // The first category is loaded automatically, but no menu item is marked
                    // selected here.
                    if (categoryList.size() > 0){
                        requestCategoryShopListDataApi(categoryList.get(0).getId());
                    }
                    menuAdapter.notifyDataSetChanged();
                }
            }
        } catch (HttpException e) { }
    }

    /*
     * 根据分类id拿到商品信息
     */
    public void getCategoryShopDataToBean(String response){
        try {
            // The old products are removed before parsing. An empty or unsuccessful answer
            // therefore leaves the right pane empty rather than showing the previous category.
            homeList.clear();
            if (!TextUtils.isEmpty(response)){
                CategoryShopModel model = JsonMananger.jsonToBean(response, CategoryShopModel.class);
                if (model != null && model.getState() == 1) {
                    // The whole response model is added as one entry, so `homeList` holds at most
                    // one element after each answer.
                    homeList.add(model);
                }
            }
            homeAdapter.notifyDataSetChanged();
        } catch (HttpException e) { }
    }
}
