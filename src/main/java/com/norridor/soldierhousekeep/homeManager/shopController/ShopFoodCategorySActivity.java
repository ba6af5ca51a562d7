/*
 * Lists a shop's products in a pull-to-refresh list where the user picks a spec and a quantity per
 * row, shows a running total, and passes the rows with a quantity above zero to
 * CommodityOrderActivity. initView reads the shop from the intent, builds the adapter, wires the
 * listeners and starts the first load. The response for request code 1024 is parsed into listType,
 * which every handler shares by position. Spec choice goes through DialogCommodityKinds:
 * selectProductItems records selectedIndex and isSelectedItem, and onButtonClick later writes the
 * chosen spec, price and stock back into that row.
 */
package com.norridor.soldierhousekeep.homeManager.shopController;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.DialogToast.SelfTwoButtonDialog;
import com.norridor.huibase.Utils.JsonMananger;
import com.norridor.huibase.Utils.NumberAddSubView;
import com.norridor.soldierhousekeep.BaseViewManager.BaseActivity;
import com.norridor.soldierhousekeep.CommonAdapter.BaseViewHolder;
import com.norridor.soldierhousekeep.CommonAdapter.CommonAdapter;
import com.norridor.soldierhousekeep.R;
import com.norridor.soldierhousekeep.Utils.CommonCode;
import com.norridor.soldierhousekeep.Utils.CommonUrl;
import com.norridor.soldierhousekeep.Utils.ToastUtils;
import com.norridor.soldierhousekeep.homeManager.model.MyShopBean;
import com.norridor.soldierhousekeep.homeManager.model.ShopAllFoodModle;
import com.norridor.soldierhousekeep.mainManager.controller.MlmmApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_collect_food)
public class ShopFoodCategorySActivity extends BaseActivity implements View.OnClickListener, DialogCommodityKinds.OnItemClickListener {

    @ViewInject(R.id.llEmpty_home_recommend)
    private LinearLayout llEmpty_recommend;
    @ViewInject(R.id.refresh_layout_home)
    private RefreshLayout refresh_layout;
    /**
     * Only ever set to 1, at this declaration and on pull-to-refresh, so every parse in
     * getRecommendListInfo clears listType before adding rows.
     */
    private int pageNum = 1;
    /**
     * Set by the pull-to-refresh listener and cleared in onHideRefreshing; updateLoadingStatus
     * reads it to choose which indicator to stop.
     */
    private boolean isRefreshing = false;
    protected boolean isLoadingMore = false;
    @ViewInject(R.id.recycler_home_recommend)
    private RecyclerView recycler_home_recommend;
    private CommonAdapter adapterPart;
    /**
     * Rows behind the adapter; num, kindId and kindName are reset on load and then edited in place
     * by the stepper and spec callbacks, and selectedIndex refers to positions in this list.
     */
    private List<ShopAllFoodModle.ArrayDTO> listType = new ArrayList<>();

    @ViewInject(R.id.food_total_money)
    private TextView food_total_money;
    @ViewInject(R.id.food_submit)
    private ImageView food_submit;
    private SelfTwoButtonDialog twoDialog;

    //店铺信息
    private MyShopBean shopBean;
    //选择的商品对象
    private ArrayList<ShopAllFoodModle.ArrayDTO> selectFoods = new ArrayList<>();

    @Override
    public void initView(String title) {
        // The title argument is ignored in favour of a fixed one.
        super.initView("店铺商品");

        // The shop id from this extra is sent with each list request and passed on to the order
        // screen, so callers must supply it.
        shopBean = (MyShopBean) getIntent().getSerializableExtra("STOREINFO");

        initPartTypeViews();
        initViewListener();
        onLoadDataRefresh();

        // One spec dialog is reused for every row; its choices come back through onButtonClick,
        // the listener method this class implements.
        dialogCommodityKinds = new DialogCommodityKinds(mActivity, 2);
        dialogCommodityKinds.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // food_submit is the only view registered here; selectFoods is rebuilt before the dialog
        // opens, so the order screen gets the quantities as they stand at this click.
        submitUserSelectFoodsToPay();
        showChooseDialog();
    }


    private void showChooseDialog() {
        // Built once and reused; the yes handler reads the selectFoods field, which is refilled on
        // each click, so a reused dialog still sends the current selection.
        if (twoDialog == null) {
            twoDialog = new SelfTwoButtonDialog(mContext);
            twoDialog.setMessage("确定购买已经选择的商品吗？");
            twoDialog.setNoOnclickListener("继续选择", new SelfTwoButtonDialog.onNoOnclickListener() {
                @Override
                public void onNoClick() {
                    twoDialog.dismiss();
                }
            });
            twoDialog.setYesOnclickListener("提交订单", new SelfTwoButtonDialog.onYesOnclickListener() {
                @Override
                public void onYesClick() {
                    twoDialog.dismiss();

                    Intent intent = new Intent(mContext, CommodityOrderActivity.class);
                    intent.putExtra("MyList", selectFoods);
                    intent.putExtra("SHOPID", shopBean.getShopId());
                    // onActivityResult matches this request code to close this screen after a
                    // successful order.
                    startActivityForResult(intent, CommonCode.REQUESTCODE_Order_Buy);
                }
            });
        }
        twoDialog.show();
    }

    private void initViewListener() {

        food_submit.setOnClickListener(this);

        //刷新控制操作
        refresh_layout.setOnRefreshListener(refreshLayout -> {
            // While the loading dialog is up, a pull starts no second request; either way
            // finishRefresh(8000) ends the indicator after 8000 ms, and updateLoadingStatus stops
            // it sooner when a response arrives.
            if (!dialog.isShowing()) {
                pageNum = 1;
                isRefreshing = true;
                onLoadData();
            }

            refreshLayout.finishRefresh(8000);
        });
    }

    private void initPartTypeViews() {
        adapterPart = new CommonAdapter<ShopAllFoodModle.ArrayDTO>(mContext, R.layout.jy_item_food, listType) {
            @Override
            public void convert(BaseViewHolder holder, int position) {
                // Only the first row shows the llShopS_top block.
                if (position == 0) {
                    holder.setVisibility(R.id.llShopS_top, View.VISIBLE);
                } else {
                    holder.setVisibility(R.id.llShopS_top, View.GONE);
                }
                ShopAllFoodModle.ArrayDTO itemBean = listType.get(position);

                holder.setImageUrl(R.id.food_image, itemBean.getProductimg());
                holder.setTitleText(R.id.food_title, itemBean.getProductname());
                holder.setTitleText(R.id.food_fen, "5.0分");
                holder.setTitleText(R.id.food_tag, itemBean.getKindName());
                holder.setTitleText(R.id.food_price, itemBean.getProductprice());
                final NumberAddSubView numberAddSubView = holder.getView(R.id.num_control_product);
                numberAddSubView.setMaxValue(100);
                numberAddSubView.setMinValue(0);
                // The stepper is reset from the model on every bind, so a recycled view shows its
                // own row's quantity, bounded 0 to 100.
                numberAddSubView.setValue(itemBean.getNum());
                numberAddSubView.setOnButtonClickListener(new NumberAddSubView.OnButtonClickListener() {
                    @Override
                    public void onButtonAddClick(View view, int value) {
                        // A row still holding the placeholder spec set at load time opens the spec
                        // dialog instead of counting; with isSelectedItem false, onButtonClick
                        // sets the quantity to 1 once a spec with stock is chosen.
                        if (itemBean.getKindId().equals("") && itemBean.getKindName().equals("请选择商品规格")) {
                            isSelectedItem = false;
                            selectProductItems(position);
                        } else {
                            int maxNum = 100;
                            // A value above 100 is refused with a stock toast, gated by
                            // MlmmApp.isCanClick, and the model keeps its old num.
                            if (maxNum == 0 || (itemBean.getNum() > maxNum || value > maxNum)) {
                                if (MlmmApp.isCanClick()) {
                                    ToastUtils.showAnimErrorToast("库存不足");
                                }
                            } else {
                                // View and model are updated together, then the total is
                                // recomputed over all rows.
                                numberAddSubView.setValue(value);
                                itemBean.setNum(value);
                                showTotalPrice();
                            }
                        }
                    }

                    @Override
                    public void onButtonSubClick(View view, int value) {
                        if (itemBean.getKindId().equals("") && itemBean.getKindName().equals("请选择商品规格")) {
                            isSelectedItem = false;
                            selectProductItems(position);
                        } else {
                            // Decrements skip the stock check; the lower bound comes from
                            // setMinValue(0) above.
                            numberAddSubView.setValue(value);
                            itemBean.setNum(value);
                            showTotalPrice();
                        }
                    }
                });
            }
        };
        adapterPart.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                //点击选择商品信息
                isSelectedItem = true;
                // A row tap opens the dialog with isSelectedItem true, so onButtonClick keeps the
                // current quantity, clamped to stock, rather than forcing it to 1.
                selectProductItems(position);
            }
        });

        //列表布局初始化
        recycler_home_recommend.setLayoutManager(new LinearLayoutManager(mContext));
        recycler_home_recommend.setAdapter(adapterPart);
        adapterPart.notifyDataSetChanged();
    }

    /**
     * 计算所选商品总价
     */
    private void showTotalPrice() {
        // Sums price times quantity over rows with num above 0; e.g. "12.5" x2 plus "3" x1 gives
        // 28.0, shown as "28.0" because the double is concatenated as is. Double.valueOf throws
        // NumberFormatException on a non-numeric price.
        double total = 0.00;
        for (ShopAllFoodModle.ArrayDTO itemBean : listType) {
            int gdsNum = itemBean.getNum();
            if (gdsNum > 0) {
                total = total + Double.valueOf(itemBean.getProductprice()) * gdsNum;
            }
        }
        food_total_money.setText(total + "");
    }

    /**
     * 收集已选择数量的商品
     */
    public void submitUserSelectFoodsToPay() {
        // Cleared first so repeated submits do not duplicate rows; the row objects themselves are
        // added, so later edits in listType show through.
        selectFoods.clear();
        for (ShopAllFoodModle.ArrayDTO itemBean : listType) {
            int num = itemBean.getNum();
            if (num > 0) {
                selectFoods.add(itemBean);
            }
        }
    }

    //商品规格选项弹出
    private DialogCommodityKinds dialogCommodityKinds;
    //选中的物品索引
    private int selectedIndex = 0;
    private String selectedId = "";
    /**
     * True when the dialog was opened by a row tap, false when opened from the stepper of a row
     * with no spec yet; onButtonClick reads it.
     */
    private boolean isSelectedItem = false;

    private void selectProductItems(int position) {
        ShopAllFoodModle.ArrayDTO itemBean = listType.get(position);
        //展示商品规格弹框信息
        String thisId = itemBean.getId();
        // The dialog header is rebuilt only when a different product is picked, while the details
        // request is sent on every pick.
        if (!thisId.equals(selectedId)) {
            selectedId = itemBean.getId();
            dialogCommodityKinds.initDataView(itemBean.getProductimg(), itemBean.getProductname(), Double.valueOf(itemBean.getProductprice()));
        }
        // onButtonClick writes into this position; if listType is reloaded before the choice, it
        // lands on whichever row now sits there.
        selectedIndex = position;
        dialogCommodityKinds.requestProductDetailsDataApi(itemBean.getId());
    }

    /**
     * 常规数据请求
     */
    private void requestClassifyListDataApi() {
        HashMap<String, String> map = new HashMap<String, String>();
        // keyid carries the shop id; RequestParamsModel wraps the map into the single data field
        // that doInBackground sends.
        map.put("keyid", shopBean.getShopId());
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        // 1024 is the code doInBackground and onSuccess match on.
        request(1024, true);
    }

    //后台执行网络请求
    @Override
    public void doInBackground(int requestCode, AsyncResult asynResult) throws HttpException {
        if (requestCode == 1024) {
            action.requestTunaiCardPostHttpData(asynResult, requestMap, CommonUrl.reqeustShopAllFoodCategoryUrl);
        }
    }

    @Override
    public void onSuccess(int requestCode, Object data) {
        if (requestCode == 1024) {
            getRecommendListInfo(data.toString());
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // requestCode is not checked, so any failure stops the active indicator and shows the
        // network toast.
        updateLoadingStatus();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    /**
     * 解析请求数据
     *
     * @param resultStr
     */
    public void getRecommendListInfo(String resultStr) {
        if (pageNum == 1) {
            listType.clear();
        }

        // Indicators stop before parsing, so they also end on an empty or failed response.
        updateLoadingStatus();
        try {
            if (!TextUtils.isEmpty(resultStr)) {
                ShopAllFoodModle infoModel = JsonMananger.jsonToBean(resultStr, ShopAllFoodModle.class);
                // state 1 marks success; any other state, an empty string or a parse HttpException
                // shows a toast and leaves the cleared list and the empty view as they were.
                if (infoModel != null && infoModel.getState() == 1) {
                    for (ShopAllFoodModle.ArrayDTO bean : infoModel.getArray()) {
                        // Each row starts at quantity 0 with the placeholder spec the stepper
                        // handlers test for, so a spec must be chosen before counting.
                        bean.setNum(0);
                        bean.setKindId("");
                        bean.setKindName("请选择商品规格");
                        listType.add(bean);
                    }
                    if (listType.size() > 0) {
                        llEmpty_recommend.setVisibility(View.GONE);
                    } else {
                        llEmpty_recommend.setVisibility(View.VISIBLE);
                    }
                    adapterPart.notifyDataSetChanged();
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

    /***********************************************************************************************
     * 通用数据加载
     **********************************************************************************************/

    //取消正在刷新
    public void onHideRefreshing() {
        if (isRefreshing) {
            refresh_layout.finishRefresh();
            refresh_layout.resetNoMoreData();
            isRefreshing = false;
        }
    }

    //取消正在加载
    public void onHideLoadingMore() {
        if (isLoadingMore) {
            refresh_layout.finishLoadMore();
            refresh_layout.setEnableLoadMore(true);
            isLoadingMore = false;
        }
    }

    //是否处于加载数据
    public boolean isLoadingData() {
        // True while any of the dialog, refresh or load-more states is active.
        if (dialog.isShowing()) {
            return true;
        } else if (isRefreshing) {
            return true;
        } else if (isLoadingMore) {
            return true;
        }
        return false;
    }

    //更新正在加载
    public void updateLoadingStatus() {
        // Stops one indicator per call, in priority order: dialog, then refresh, then load-more.
        if (dialog.isShowing()) {
            dialog.dismiss();
        } else if (isRefreshing) {
            onHideRefreshing();
        } else if (isLoadingMore) {
            onHideLoadingMore();
        }
    }

    //刷新调用数据
    public void onLoadDataRefresh() {
        // The dialog marks this load as in progress; the refresh listener checks it to avoid an
        // overlapping request.
        dialog.show();
        onLoadData();
    }

    //调用请求参数数据
    public void onLoadData() {
        requestClassifyListDataApi();
    }

    /**
     * 请求商品所选中的规格返回参数信息
     */

    @Override
    public void onButtonClick(boolean isKind, String kindId, String kindName, double thisPriceNew, int stockLimit) {
        // Writes into the row recorded by selectProductItems.
        ShopAllFoodModle.ArrayDTO itemBean = listType.get(selectedIndex);
        if (!isKind)
            kindName = "暂无商品规格";

        // Clamp first, e.g. num 5 with stockLimit 3 becomes 3; then, for a stepper-opened dialog,
        // num becomes 1 when stock is above 0, and with stock 0 it stays at the clamped 0 with a
        // toast.
        if (stockLimit < itemBean.getNum())
            itemBean.setNum(stockLimit);
        if (!isSelectedItem) {
            if (stockLimit > 0) {
                itemBean.setNum(1);
            } else {
                if (MlmmApp.isCanClick())
                    ToastUtils.showAnimErrorToast("库存不足");
            }
        }

        itemBean.setKuCun(String.valueOf(stockLimit));
        itemBean.setKindId(kindId);
        itemBean.setKindName(kindName);
        // The spec's price replaces the row price, so totals and later orders use it.
        itemBean.setProductprice(thisPriceNew + "");
        // Only this row is redrawn, then the total is recomputed.
        adapterPart.notifyItemChanged(selectedIndex);
        showTotalPrice();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A completed order from the order screen opened above closes this screen as well.
        if (requestCode == CommonCode.REQUESTCODE_Order_Buy && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
