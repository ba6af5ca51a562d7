/*
 * Shows one shop's products as a two-column grid inside a ViewPagerForScrollView page. initData
 * registers this page's view with the pager under type, builds the adapter and sends request 1028
 * with the shop id. doInBackground performs that request, and its reply reaches onSuccess or
 * onFailure under the same code. getProductListInfo parses the reply into listProject, which the
 * adapter reads directly, and switches the empty view on or off. Tapping a product copies its
 * fields into shopBean and opens ProjectDetailsActivity with it.
 */
package com.norridor.soldierhousekeep.homeManager.shopController;

import android.content.Intent;
import android.text.TextUtils;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.JsonMananger;
import com.norridor.huibase.Utils.ViewPagerForScrollView;
import com.norridor.soldierhousekeep.BaseViewManager.BaseListSubFragment;
import com.norridor.soldierhousekeep.CommonAdapter.BaseViewHolder;
import com.norridor.soldierhousekeep.CommonAdapter.CommonAdapter;
import com.norridor.soldierhousekeep.R;
import com.norridor.soldierhousekeep.Utils.CommonUrl;
import com.norridor.soldierhousekeep.Utils.ToastUtils;
import com.norridor.soldierhousekeep.homeManager.model.MyShopBean;
import com.norridor.soldierhousekeep.homeManager.model.ShopProjectListModel;
import com.norridor.soldierhousekeep.mainManager.controller.MlmmApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 推荐菜
 *
 * */
public class FragmentProjectList extends BaseListSubFragment {

    private CommonAdapter adapter;
    /**
     * Backing list read by the adapter; it is cleared when pageNum is 1 and appended to otherwise.
     */
    private List<ShopProjectListModel.ArrayDTO> listProject = new ArrayList<>();
    /**
     * Position under which this page's view is registered with the pager.
     */
    private int type = 0;
    /**
     * The same object given to the constructor; each item tap overwrites its product fields before
     * it is sent on.
     */
    private MyShopBean shopBean;
    private ViewPagerForScrollView pager;

    public FragmentProjectList(int type, MyShopBean shopBean, ViewPagerForScrollView pager) {
        this.type = type;
        this.shopBean = shopBean;
        this.pager = pager;
    }

    @Override
    public void initData() throws NullPointerException {
        super.initData();

        pager.setObjectForPosition(getView(), type);

        initListView();
        requestProductListDataApi();
    }

    public void initListView() {
        // Pull-to-refresh is off, so this list can only grow through load-more.
        refresh_layout.setEnableRefresh(false);

        adapter = new CommonAdapter<ShopProjectListModel.ArrayDTO>(mContext, R.layout.item_shop_category_sub, listProject) {
            @Override
            public void convert(BaseViewHolder holder, int position) {
                ShopProjectListModel.ArrayDTO bean = listProject.get(position);
                holder.setImageUrl(R.id.ivShopL_image, bean.getProductimg());

                holder.setTitleText(R.id.tvShopL_title, bean.getProductname());
                holder.setTitleText(R.id.tvShopL_number, "库存:" + bean.getQuantity());
                holder.setTitleText(R.id.tvShopL_price, bean.getProductprice());
            }
        };
        adapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                ShopProjectListModel.ArrayDTO bean = listProject.get(position);
                shopBean.setProductId(bean.getId());
                shopBean.setProductImg(bean.getProductimg());
                shopBean.setProductName(bean.getProductname());
                // Price and quantity must be numeric strings, or these conversions throw; the
                // score and description are fixed text, not item data.
                shopBean.setProductPrice(Double.valueOf(bean.getProductprice()));
                shopBean.setProductScore("5分");
                shopBean.setProductDescription("兵管家易货平台");
                shopBean.setProductStock(Integer.parseInt(bean.getQuantity()));

                Intent intent = new Intent(mContext, ProjectDetailsActivity.class);
                intent.putExtra("STOREINFO", shopBean);
                startActivity(intent);
            }
        });

        GridLayoutManager manager = new GridLayoutManager(mContext, 2);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private void requestProductListDataApi() {
        HashMap map = new HashMap();
        map.put("keyid", shopBean.getShopId());

        requestMap = new HashMap();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        // The code 1028 ties this request to the branches in doInBackground and onSuccess.
        request(1028, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        if (requestCode == 1028) {
            action.requestTunaiCardPostHttpData(asyncResult, requestMap, CommonUrl.requestShopSpecilCategoryUrl);
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        if (requestCode == 1028) {
            getProductListInfo(result.toString());
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // On failure the loading state ends and a toast shows, and the list keeps whatever it
        // already had.
        updateLoadingStatus();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    /**
     * Page 1 clears the list before parsing, so a failed first load ends on the empty view. For
     * example, 3 items on page 1 with a page size of 10 turn load-more off, while an empty reply
     * marks that there is no more data.
     */
    public void getProductListInfo(String strJson) {
        if (pageNum == 1) {
            listProject.clear();
            updateListViews();
        }
        updateLoadingStatus();

        try {
            if (!TextUtils.isEmpty(strJson)) {
                ShopProjectListModel pData = JsonMananger.jsonToBean(strJson, ShopProjectListModel.class);
                if (pData != null) {
                    if (pData.getState() == 1) {
                        List<ShopProjectListModel.ArrayDTO> indexList = pData.getArray();
                        if (indexList.size() > 0) {
                            refresh_layout.setNoMoreData(false);
                        } else {
                            refresh_layout.setNoMoreData(true);
                        }
                        if (pageNum == 1 && indexList.size() < MlmmApp.pageSize) {
                            refresh_layout.setEnableLoadMore(false);
                        }
                        for (ShopProjectListModel.ArrayDTO item : indexList) {
                            listProject.add(item);
                        }
                        updateListViews();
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

    /**
     * Shows the empty view when the list has no items, then redraws the grid.
     */
    private void updateListViews() {
        if (listProject.size() > 0) {
            hideEmptyView();
        } else {
            showEmptyView();
        }
        adapter.notifyDataSetChanged();
    }

}
