/*
 * Shows the user's shopping cart as store rows, each with a nested list of items, and lets the
 * user select items, change quantities, change an item's spec, delete items or go to checkout.
 * initView wires the listeners, builds the nested adapters over listCart and starts the first
 * load. Each server response resets every item and store to unselected. After that, the "0"/"1"
 * selection flags on the shared listCart objects drive chooseShopUpdate and calculateTotalPrice,
 * which write per-store totals and the footer. The submit button either deletes the selected ids
 * and reloads, or copies the selected items into an order list for CartOrderActivity; an OK result
 * from any activity this fragment starts for a result reloads the cart.
 */
package com.norridor.soldierhousekeep.mainManager.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAction.StatusMessage;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.ArithUtils;
import com.norridor.huibase.Utils.DialogToast.SelfOneButtonDialog;
import com.norridor.huibase.Utils.JsonMananger;
import com.norridor.huibase.Utils.NumberAddSubView;
import com.norridor.soldierhousekeep.BaseViewManager.BaseFragment;
import com.norridor.soldierhousekeep.CommonAdapter.BaseViewHolder;
import com.norridor.soldierhousekeep.CommonAdapter.CommonAdapter;
import com.norridor.soldierhousekeep.CommonAdapter.OnMultiClickListener;
import com.norridor.soldierhousekeep.R;
import com.norridor.soldierhousekeep.Utils.CommonCode;
import com.norridor.soldierhousekeep.Utils.CommonUrl;
import com.norridor.soldierhousekeep.Utils.ToastUtils;
import com.norridor.soldierhousekeep.cartManager.controller.CartOrderActivity;
import com.norridor.soldierhousekeep.cartManager.model.CartListModel;
import com.norridor.soldierhousekeep.homeManager.shopController.DialogCommodityKinds;
import com.norridor.soldierhousekeep.homeManager.shopController.ShopDetailsActivity;
import com.norridor.soldierhousekeep.mainManager.controller.MlmmApp;
import com.norridor.soldierhousekeep.mineManager.welfareManager.ShopCouponActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * Implements the spec dialog's listener, so onButtonClick receives the spec chosen for the item
 * last tapped, which selectedShopIndex and selectedGoodsIndex locate.
 */
public class CartFragment extends BaseFragment implements View.OnClickListener, DialogCommodityKinds.OnItemClickListener {

    @ViewInject(R.id.llEmpty_bg)
    private LinearLayout llEmpty_bg;

    @ViewInject(R.id.refresh_layout)
    private RefreshLayout refresh_layout;

    @ViewInject(R.id.refresh_recycler)
    private RecyclerView refresh_recycler;

    @ViewInject(R.id.llCart_all)
    public LinearLayout llCart_all;

    @ViewInject(R.id.ivCart_all)
    public ImageView ivCart_all;

    @ViewInject(R.id.llCart_he_ji)
    public LinearLayout llCart_he_ji;

    @ViewInject(R.id.tvCart_total)
    public TextView tvCart_total;

    @ViewInject(R.id.tvCart_money)
    private TextView tvCart_money;

    @ViewInject(R.id.tvCart_submit)
    private TextView tvCart_submit;

    @ViewInject(R.id.tvTopM_tittle)
    private TextView tvTopM_tittle;

    @ViewInject(R.id.tvTopM_right)
    private TextView tvTopM_right;

    /**
     * Created on first use by showOneDialog and reused for every later message.
     */
    public SelfOneButtonDialog oneDialog;

    /**
     * adapterShop is the outer adapter over listCart. adapterGoods is reassigned each time a store
     * row is bound, so it only refers to the adapter of the most recently bound row.
     */
    private CommonAdapter adapterShop, adapterGoods;

    /**
     * listCart holds the stores as parsed from the server plus local selection state; listOrder is
     * rebuilt from it on each checkout.
     */
    private List<CartListModel.ArrayBean> listOrder = new ArrayList<>(), listCart = new ArrayList<>();

    /**
     * Set to 1 before every load; getCartListInfo clears listCart only when it is 1, so each load
     * replaces the list instead of appending to it.
     */
    private int pageNum = 1;
    private boolean isCanceling = false;
    private boolean isEdit = false;
    /**
     * Mirrors the footer select-all icon; chooseShopUpdate recomputes it from the store flags and
     * chooseAllUpdate toggles it.
     */
    private boolean isAllChoose = false;

    /**
     * Decimal string written by calculateTotalPrice; checkout proceeds only when it parses above
     * zero.
     */
    private String total_money = "0";
    /**
     * Filled by getSelectedGoodsIds and sent as the dishid parameter of the delete request.
     */
    private String goodsIds = "";

    @Override
    public int attachLayoutId() {
        return R.layout.fragment_cart;
    }

    @Override
    public void initView(View view) {
        tvTopM_tittle.setText("购物车");
        tvTopM_right.setText("管理");
        tvTopM_right.setVisibility(View.VISIBLE);

        // Must run before initCartListView, because the item click handlers built there call
        // selectProductItems, which uses the dialog created in initViewListener.
        initViewListener();

        // Builds adapterShop before the first load; the response handlers call
        // adapterShop.notifyDataSetChanged, which needs it to exist.
        initCartListView();

        onLoadDataRefresh();
    }

    /**
     * 点击事件
     */
    private void initViewListener() {
        // These three views share the onClick switch below.
        View[] views = new View[]{tvTopM_right, llCart_all, tvCart_submit};
        for (View view : views) {
            view.setOnClickListener(this);
        }

        refresh_layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A showing dialog means a load started by onLoadDataRefresh or a delete is still
                // in flight, so pull-to-refresh does not send a second list request.
                if (!dialog.isShowing()) {
                    pageNum = 1;
                    onLoadData();
                }
                // Schedules the pull indicator to close after 8000 ms as a fallback;
                // updateLoadingStatus closes it sooner when a response or failure arrives.
                refreshLayout.finishRefresh(8000);
            }
        });
        // The whole cart comes back in one response, so load-more is switched off.
        refresh_layout.setEnableLoadMore(false);

        // One spec dialog instance is created here and reused for every item.
        dialogCommodityKinds = new DialogCommodityKinds(mActivity, 3);
        dialogCommodityKinds.setOnItemClickListener(this);
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvTopM_right:
                // The manage toggle switches the submit button between order mode and delete mode.
                // The mode is later read back from the button's text, so these labels and the
                // comparison in the submit case must match exactly.
                if (isEdit) {
                    tvTopM_right.setText("管理");
                    isEdit = false;
                    tvCart_submit.setText("提交订单");
                    llCart_he_ji.setVisibility(View.VISIBLE);
                } else {
                    tvTopM_right.setText("完成");
                    isEdit = true;
                    tvCart_submit.setText("删除");
                    llCart_he_ji.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.llCart_all:
                //选择全部
                chooseAllUpdate();
                break;
            case R.id.tvCart_submit:
                if (tvCart_submit.getText().toString().equals("删除")) {
                    // goodsIds stays empty when no item is selected, which leads to the prompt
                    // instead of a request.
                    getSelectedGoodsIds();
                    if (goodsIds.length() > 0) {
                        requestCartDeleteDataApi();
                    } else {
                        showOneDialog("请选择要删除的产品");
                    }
                } else {
                    // total_money is above zero only when at least one selected item has a
                    // positive price times quantity.
                    if (Double.parseDouble(total_money) > 0) {
                        listOrder = getBuyItemInformation();
                        Intent intent = new Intent(mContext, CartOrderActivity.class);
                        intent.putExtra("CartList", (Serializable) listOrder);
                        // The reply is handled in onActivityResult, which reloads on RESULT_OK
                        // whatever the request code.
                        startActivityForResult(intent, 1023);
                    } else {
                        showOneDialog("请选择要购买的产品");
                    }
                }
                break;
        }
    }

    /**
     * 购物车提交订单框架
     */
    private List getBuyItemInformation() {
        // Keeps only stores whose TotalNum, the sum of selected quantities set by
        // calculateTotalPrice, is above zero. Store fields are copied into a fresh bean so its
        // dish list can be narrowed to the selected dishes without changing listCart. Example: a
        // store with A selected at quantity 2 and B unselected has TotalNum "2" and yields a bean
        // whose dish list holds only A.
        List list = new ArrayList();
        for (CartListModel.ArrayBean shopBean : listCart) {
            if (Double.parseDouble(shopBean.getTotalNum()) > 0) {
                CartListModel.ArrayBean shopNew = new CartListModel.ArrayBean();
                shopNew.setCouponId(shopBean.getCouponId());
                shopNew.setCouponName(shopBean.getCouponName());
                shopNew.setCouponMoney(shopBean.getCouponMoney());
                shopNew.setStoreid(shopBean.getStoreid());
                shopNew.setIsChoose(shopBean.getIsChoose());
                shopNew.setTotalMoney(shopBean.getTotalMoney());
                shopNew.setTotalNum(shopBean.getTotalNum());
                shopNew.setStorelogo(shopBean.getStorelogo());
                shopNew.setStorename(shopBean.getStorename());
                List<CartListModel.ArrayBean.DishInfoBean> dishList = new ArrayList<>();
                for (CartListModel.ArrayBean.DishInfoBean goodBean : shopBean.getDishInfo()) {
                    if (goodBean.getIsSelect().equals("1")) {
                        // The order list holds the same dish objects as listCart. Later edits to
                        // a dish in the cart show in the order list as well.
                        dishList.add(goodBean);
                    }
                }
                shopNew.setDishInfo(dishList);
                list.add(shopNew);
            }
        }
        return list;
    }

    /**
     * 信息提示框 - 单按钮
     *
     * @param showText 提示信息
     */
    @Override
    public void showOneDialog(String showText) {
        // The yes listener is registered again on each call and only dismisses the dialog.
        if (oneDialog == null) {
            oneDialog = new SelfOneButtonDialog(mContext);
        }
        oneDialog.setMessage(showText);
        oneDialog.setYesOnclickListener("确定", new SelfOneButtonDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                oneDialog.dismiss();
            }
        });
        oneDialog.show();
    }

    /**
     * 初始化布局
     */
    private void initCartListView() {
        adapterShop = new CommonAdapter<CartListModel.ArrayBean>(mContext, R.layout.item_cart_shop, listCart) {
            @Override
            public void convert(BaseViewHolder holder, final int positionShop) {
                // The top header is shown only above the first store row.
                if (positionShop == 0) {
                    holder.setVisibility(R.id.llCartS_top, View.VISIBLE);
                } else {
                    holder.setVisibility(R.id.llCartS_top, View.GONE);
                }
                // Captured for the click handlers below, which change this listCart object
                // directly.
                final CartListModel.ArrayBean shopBean = listCart.get(positionShop);

                holder.setImageUrl(R.id.ivCartS_shop, shopBean.getStorelogo());
                holder.setTitleText(R.id.tvCartS_shop, shopBean.getStorename());
                if (shopBean.getIsChoose().equals("1")) {
                    holder.setImageResource(R.id.ivCartS_choose, R.drawable.ic_choose_02);
                } else {
                    holder.setImageResource(R.id.ivCartS_choose, R.drawable.ic_choose_01);
                }
                final String shop_id = shopBean.getStoreid();

                holder.setOnClickListener(R.id.ivCartS_choose, new OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View v) {
                        // Before a store is selected, every dish in it is checked: one with zero
                        // stock or a quantity above stock blocks the whole store. Example: X with
                        // stock 0 and Y with stock 5 and quantity 6 give the message "你要选择的商品 X，Y
                        // 库存不足", and no flag changes.
                        if (shopBean.getIsChoose().equals("0")) {
                            String cha_dish = "";
                            for (CartListModel.ArrayBean.DishInfoBean goodBean : shopBean.getDishInfo()) {
                                int kuCun = Integer.parseInt(goodBean.getKucun());
                                int total = Integer.parseInt(goodBean.getTotal());
                                if (kuCun == 0 || (total > kuCun)) {
                                    cha_dish = cha_dish + goodBean.getDishesname() + "，";
                                }
                            }

                            if (cha_dish.length() > 0) {
                                // Drops the one trailing full-width comma separator.
                                cha_dish = cha_dish.substring(0, cha_dish.length() - 1);
                                String msgString = "你要选择的商品 " + cha_dish + " 库存不足";
                                showOneDialog(msgString);
                            } else {
                                shopBean.setIsChoose("1");
                                for (CartListModel.ArrayBean.DishInfoBean goodBean : shopBean.getDishInfo()) {
                                    if (goodBean.getIsSelect().equals("0")) {
                                        goodBean.setIsSelect("1");
                                    }
                                }
                                // Recomputes the store flag from its dishes, updates select-all,
                                // redraws and recalculates totals.
                                chooseShopUpdate(shop_id);
                            }
                        } else {
                            // Deselecting a store clears all its dishes without any stock check.
                            shopBean.setIsChoose("0");
                            for (CartListModel.ArrayBean.DishInfoBean goodBean : shopBean.getDishInfo()) {
                                if (goodBean.getIsSelect().equals("1")) {
                                    goodBean.setIsSelect("0");
                                }
                            }
                            chooseShopUpdate(shop_id);
                        }
                    }
                });
                holder.setOnClickListener(R.id.llCartS_shop, new OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View v) {
                        Intent intent = new Intent(mContext, ShopDetailsActivity.class);
                        intent.putExtra("ShopId", shop_id);
                        startActivity(intent);
                    }
                });

                // The coupon entry is shown only when isreceive is exactly the string "true".
                if (shopBean.getIsreceive().equals("true")) {
                    holder.setVisibility(R.id.tvCartS_coupon, View.VISIBLE);
                } else {
                    holder.setVisibility(R.id.tvCartS_coupon, View.GONE);
                }

                holder.setOnClickListener(R.id.tvCartS_coupon, new OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View v) {
                        //领取优惠券
                        Intent intent = new Intent(mContext, ShopCouponActivity.class);
                        intent.putExtra("TypeFrom", 0);
                        intent.putExtra("TypeCoupon", 1);
                        intent.putExtra("ShopId", shop_id);
                        // On RESULT_OK, onActivityResult reloads the whole cart.
                        startActivityForResult(intent, 0x0FBB);
                    }
                });

                // This is the store's own dish list, so edits made through the inner adapter act
                // on the listCart objects.
                final List listGoods = shopBean.getDishInfo();
                RecyclerView view = holder.getView(R.id.rvCart_shop);
                view.setHasFixedSize(true);
                view.setNestedScrollingEnabled(false);
                // A new inner adapter is built on every bind of the store row.
                adapterGoods = new CommonAdapter<CartListModel.ArrayBean.DishInfoBean>(mContext, R.layout.item_cart_goods, listGoods) {
                    @Override
                    public void convert(BaseViewHolder goodsHolder, final int position) {
                        final CartListModel.ArrayBean.DishInfoBean goodsBean = (CartListModel.ArrayBean.DishInfoBean) listGoods.get(position);
                        goodsHolder.setImageUrl(R.id.ivCartG_image, goodsBean.getDishesimg());
                        goodsHolder.setTitleText(R.id.tvCartG_title, goodsBean.getDishesname());
                        goodsHolder.setTitleText(R.id.tvCartG_content, goodsBean.getShuXing());
                        goodsHolder.setTitleText(R.id.tvCartG_price, "¥ " + goodsBean.getDishesdisprice());
                        if (goodsBean.getIsSelect().equals("1")) {
                            goodsHolder.setImageResource(R.id.ivCartG_choose, R.drawable.ic_choose_02);
                        } else {
                            goodsHolder.setImageResource(R.id.ivCartG_choose, R.drawable.ic_choose_01);
                        }
                        goodsHolder.setOnClickListener(R.id.ivCartG_choose, new OnMultiClickListener() {
                            @Override
                            public void onMultiClick(View v) {
                                // A single dish can be selected only if its stock is positive and
                                // its quantity is within stock. Otherwise a toast is shown, and
                                // only when MlmmApp.isCanClick() returns true.
                                if (goodsBean.getIsSelect().equals("0")) {
                                    int kuCun = Integer.parseInt(goodsBean.getKucun());
                                    int goodsNum = Integer.parseInt(goodsBean.getTotal());
                                    if (kuCun > 0 && (goodsNum <= kuCun)) {
                                        goodsBean.setIsSelect("1");
                                        chooseShopUpdate(shop_id);
                                    } else {
                                        if (MlmmApp.isCanClick()) {
                                            ToastUtils.showAnimErrorToast("库存不足");
                                        }
                                    }
                                } else {
                                    goodsBean.setIsSelect("0");
                                    chooseShopUpdate(shop_id);
                                }
                            }
                        });
                        final NumberAddSubView numberAddSubView = goodsHolder.getView(R.id.num_control_cart);
                        // The stepper is bounded by the dish's stock above and 1 below, and starts
                        // at the stored quantity.
                        numberAddSubView.setMaxValue(Integer.parseInt(goodsBean.getKucun()));
                        numberAddSubView.setMinValue(1);
                        numberAddSubView.setValue(Integer.parseInt(goodsBean.getTotal()));
                        numberAddSubView.setOnButtonClickListener(new NumberAddSubView.OnButtonClickListener() {
                            @Override
                            public void onButtonAddClick(View view, int value) {
                                int kuCun = Integer.parseInt(goodsBean.getKucun());
                                // An increase is kept only if both the stored quantity and the new
                                // value are within stock. Example: with stock 3 and quantity 3, a
                                // value of 4 shows the toast and changes nothing.
                                if (Integer.parseInt(goodsBean.getTotal()) <= kuCun && value <= kuCun) {
                                    numberAddSubView.setValue(value);
                                    goodsBean.setTotal(value + "");
                                    if (goodsBean.getIsSelect().equals("1")) {
                                        // Unselected dishes do not count toward totals, so
                                        // recalculation is needed only for selected ones.
                                        calculateTotalPrice();
                                    }
                                } else {
                                    if (MlmmApp.isCanClick()) {
                                        ToastUtils.showAnimErrorToast("库存不足");
                                    }
                                }
                            }

                            @Override
                            public void onButtonSubClick(View view, int value) {
                                // Decreases are stored without a stock check.
                                numberAddSubView.setValue(value);
                                goodsBean.setTotal(value + "");
                                if (goodsBean.getIsSelect().equals("1")) {
                                    calculateTotalPrice();
                                }
                            }
                        });
                    }
                };
                // Tapping a dish row opens spec selection; positionShop, captured from this bind,
                // identifies the store.
                adapterGoods.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(RecyclerView.ViewHolder goodsHolder, int position) {
                        CartListModel.ArrayBean.DishInfoBean goodsBean = (CartListModel.ArrayBean.DishInfoBean) listGoods.get(position);
                        selectProductItems(positionShop, goodsBean, position);
                    }
                });

                view.setLayoutManager(new LinearLayoutManager(mContext));
                view.setAdapter(adapterGoods);
                adapterGoods.notifyDataSetChanged();
            }
        };

        refresh_recycler.setLayoutManager(new LinearLayoutManager(mContext));
        refresh_recycler.setAdapter(adapterShop);

        adapterShop.notifyDataSetChanged();
    }

    /**
     * 更新点击店铺
     */
    private void chooseShopUpdate(String shopId) {
        // A store's flag becomes "1" only when every one of its dishes is selected; for example, 3
        // dishes with 2 selected gives "0". Select-all turns on only if every store is chosen, and
        // with an empty listCart both counts are 0, so the icon shows as selected.
        int num_shop = 0;
        for (CartListModel.ArrayBean shopBean : listCart) {
            if (shopBean.getStoreid().equals(shopId)) {
                int selectedNum = 0;
                for (CartListModel.ArrayBean.DishInfoBean goodsBean : shopBean.getDishInfo()) {
                    if (goodsBean.getIsSelect().equals("1")) {
                        selectedNum = selectedNum + 1;
                    }
                }

                int dishNum = shopBean.getDishInfo().size();
                if (dishNum == selectedNum) {
                    shopBean.setIsChoose("1");
                } else {
                    shopBean.setIsChoose("0");
                }
            }
            // Counted after the possible update above, so the store just changed counts with its
            // new flag.
            if (shopBean.getIsChoose().equals("1")) {
                num_shop = num_shop + 1;
            }
        }
        if (listCart.size() == num_shop) {
            ivCart_all.setImageResource(R.drawable.ic_choose_02);
            isAllChoose = true;
        } else {
            ivCart_all.setImageResource(R.drawable.ic_choose_01);
            isAllChoose = false;
        }

        adapterShop.notifyDataSetChanged();

        calculateTotalPrice();
    }

    /**
     * 价格计算
     */
    private void calculateTotalPrice() {
        // For each store, this adds quantity times price of each selected dish to the store's
        // money and the quantity to its count, then stores both as TotalMoney and TotalNum for
        // getBuyItemInformation. Example: A selected with quantity 2 at price 3.5 and B unselected
        // add 2 × 3.5 to the money and 2 to the count, and the footer reads "共2".
        total_money = "0";
        int total_num = 0;
        for (CartListModel.ArrayBean shopListBean : listCart) {
            String shop_money = "0";
            int shop_num = 0;
            for (CartListModel.ArrayBean.DishInfoBean goodsBean : shopListBean.getDishInfo()) {
                if (goodsBean.getIsSelect().equals("1")) {
                    shop_money = ArithUtils.add(shop_money, ArithUtils.mul(Double.parseDouble(goodsBean.getTotal()), goodsBean.getDishesdisprice()));
                    shop_num = shop_num + Integer.parseInt(goodsBean.getTotal());
                }
            }
            shopListBean.setTotalNum(shop_num + "");
            shopListBean.setTotalMoney(shop_money);

            total_num = total_num + shop_num;
            // ArithUtils returns strings here, so money is accumulated as strings rather than
            // doubles.
            total_money = ArithUtils.add(shop_money, total_money);
        }
        tvCart_total.setText("共" + total_num);
        tvCart_money.setText(total_money + "元");
    }

    /**
     * 更新点击全部
     */
    private void chooseAllUpdate() {
        // Turning select-all off needs no check. Turning it on first scans every dish in every
        // store with the same stock rule used for store selection, and returns before any flag
        // changes if one dish fails.
        if (isAllChoose) {
            ivCart_all.setImageResource(R.drawable.ic_choose_01);
            isAllChoose = false;
        } else {
            String cha_dish = "";
            for (CartListModel.ArrayBean shopBean : listCart) {
                for (CartListModel.ArrayBean.DishInfoBean goodBean : shopBean.getDishInfo()) {
                    int kuCun = Integer.parseInt(goodBean.getKucun());
                    int total = Integer.parseInt(goodBean.getTotal());
                    if (kuCun == 0 || (total > kuCun)) {
                        cha_dish = cha_dish + goodBean.getDishesname() + "，";
                    }
                }
            }

            if (cha_dish.length() > 0) {
                cha_dish = cha_dish.substring(0, cha_dish.length() - 1);
                String msgString = "你要选择的商品 " + cha_dish + " 库存不足";
                showOneDialog(msgString);
                return;
            }

            ivCart_all.setImageResource(R.drawable.ic_choose_02);
            isAllChoose = true;
        }

        // Only after the check passes is the single flag applied to every store and every dish.
        for (CartListModel.ArrayBean shopBean : listCart) {
            if (isAllChoose) {
                shopBean.setIsChoose("1");
            } else {
                shopBean.setIsChoose("0");
            }

            for (CartListModel.ArrayBean.DishInfoBean goodBean : shopBean.getDishInfo()) {
                if (isAllChoose) {
                    goodBean.setIsSelect("1");
                } else {
                    goodBean.setIsSelect("0");
                }
            }
        }

        adapterShop.notifyDataSetChanged();
        calculateTotalPrice();
    }

    /**
     * 获取选中商品的id
     */
    private void getSelectedGoodsIds() {
        // Each selected id is wrapped as ",id," and the last character is removed; for example,
        // ids 5 and 7 give ",5,,7".
        goodsIds = "";
        for (CartListModel.ArrayBean shopListBean : listCart) {
            for (CartListModel.ArrayBean.DishInfoBean goodsBean : shopListBean.getDishInfo()) {
                if (goodsBean.getIsSelect().equals("1")) {
                    goodsIds = goodsIds + "," + goodsBean.getId() + ",";
                }
            }
        }
        if (goodsIds.length() > 0) {
            goodsIds = goodsIds.substring(0, goodsIds.length() - 1);
        }
    }

    private DialogCommodityKinds dialogCommodityKinds;
    /**
     * selectedShopIndex and selectedGoodsIndex record which dish the spec dialog is editing;
     * onButtonClick reads them back.
     */
    private int selectedShopIndex = 0;
    private int selectedGoodsIndex = 0;
    /**
     * Used to skip re-initialising the dialog header when the same dish is tapped again.
     */
    private String selectedGoodsId = "";

    /**
     * DialogCommodityKinds
     */
    private void selectProductItems(int index, CartListModel.ArrayBean.DishInfoBean goodsBean, int positionGoods) {
        if (!goodsBean.getId().equals(selectedGoodsId)) {
            selectedGoodsId = goodsBean.getId();
            dialogCommodityKinds.initDataView(goodsBean.getDishesimg(), goodsBean.getDishesname(), goodsBean.getDishesdisprice());
        }
        selectedShopIndex = index;
        selectedGoodsIndex = positionGoods;
        // The detail request is sent on every tap, even for the same dish.
        dialogCommodityKinds.requestProductDetailsDataApi(goodsBean.getId());
    }

    /**
     * 购物车列表
     */
    private void requestCartListDataApi() {
        // requestMap is a field that doInBackground reads, so it must be filled before request is
        // called with the matching code.
        HashMap<String, String> map = new HashMap<>();
        map.put("userid", commonPreferences.getUserId());

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));

        request(CommonCode.REQUEST_GET_CART_LIST, true);
    }

    /**
     * 删除购物车（批量）
     */
    private void requestCartDeleteDataApi() {
        // Showing the dialog makes the pull-to-refresh listener skip while the delete runs;
        // getCartDeleteInfo dismisses it.
        dialog.show();
        HashMap<String, String> map = new HashMap<>();
        map.put("userid", commonPreferences.getUserId());
        map.put("dishid", goodsIds);

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));

        request(CommonCode.REQUEST_CART_DELETE, true);
    }

    @Override
    public void doInBackground(int method, AsyncResult asyncResult) throws HttpException {
        // Chooses the URL by request code and posts whatever requestMap holds at that time.
        switch (method) {
            case CommonCode.REQUEST_CART_DELETE:
                action.requestTunaiCardPostHttpData(asyncResult, requestMap, CommonUrl.requestCartDeleteUrl);
                break;
            case CommonCode.REQUEST_GET_CART_LIST:
                action.requestTunaiCardPostHttpData(asyncResult, requestMap, CommonUrl.requestCartListUrl);
                break;
        }
    }

    @Override
    public void onSuccess(int method, Object resultObj) {
        switch (method) {
            case CommonCode.REQUEST_CART_DELETE:
                getCartDeleteInfo(resultObj.toString());
                break;
            case CommonCode.REQUEST_GET_CART_LIST:
                getCartListInfo(resultObj.toString());
                break;
        }
    }

    @Override
    public void onFailure(int method, int state, Object resultObj) {
        // For either request, closes whichever loading indicator is active and shows the network
        // error.
        updateLoadingStatus();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    public void getCartDeleteInfo(String resultObj) {
        // Dismissed first, so every branch below leaves the dialog closed. A state of 1 reloads
        // the list without the dialog, so that load later ends through onHideRefresh.
        dialog.dismiss();
        try {
            StatusMessage jsonBean;
            if (!TextUtils.isEmpty(resultObj)) {
                jsonBean = JsonMananger.jsonToBean(resultObj, StatusMessage.class);
                if (jsonBean != null) {
                    if (jsonBean.getState() == 1) {
                        pageNum = 1;
                        onLoadData();
                    } else {
                        ToastUtils.showAnimErrorToast(jsonBean.getMessage());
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

    public void getCartListInfo(String resultObj) {
        // With pageNum at 1, the footer and list are reset before parsing, so a failed or empty
        // response leaves the empty view showing.
        if (pageNum == 1) {
            tvCart_total.setText("共0");
            tvCart_money.setText("0元");
            ivCart_all.setImageResource(R.drawable.ic_choose_01);
            isAllChoose = false;
            listCart.clear();
            updateListViews();
        }
        // Must come after the reset above and before parsing, so the indicator closes even when
        // parsing fails.
        updateLoadingStatus();
        try {
            CartListModel jsonBean;
            if (!TextUtils.isEmpty(resultObj)) {
                jsonBean = JsonMananger.jsonToBean(resultObj, CartListModel.class);
                if (jsonBean != null && jsonBean.getState() == 1) {
                    List<CartListModel.ArrayBean> mData = jsonBean.getArray();
                    // Each dish quantity of "0" becomes "1" to match the stepper minimum. Every
                    // dish and store starts unselected, and store totals and coupon fields are
                    // reset, so no selection carries over a reload.
                    for (CartListModel.ArrayBean shopList : mData) {
                        for (CartListModel.ArrayBean.DishInfoBean goodList : shopList.getDishInfo()) {
                            if (goodList.getTotal().equals("0")) {
                                goodList.setTotal("1");
                            }
                            goodList.setIsSelect("0");
                        }
                        shopList.setTotalNum("0");
                        shopList.setTotalMoney("0");
                        shopList.setIsChoose("0");
                        shopList.setCouponId("");
                        shopList.setCouponName("");
                        shopList.setCouponMoney("0");
                        listCart.add(shopList);
                    }
                    updateListViews();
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
     * DialogCommodityKinds
     */
    @Override
    public void onButtonClick(boolean isSpeci, String skuId, String shuxing, double xianjiaPrice, int kucun) {
        // Applies the spec chosen in the dialog to the dish at the saved indexes. With stock 0,
        // the quantity resets to 1 and the dish and its store are deselected. With stock below the
        // quantity, the quantity is clamped; for example, stock 2 and quantity 5 give "2".
        CartListModel.ArrayBean shopListBean = listCart.get(selectedShopIndex);
        CartListModel.ArrayBean.DishInfoBean goodsBean = shopListBean.getDishInfo().get(selectedGoodsIndex);

        if (!isSpeci) {
            shuxing = "暂无商品规格";
        }
        if (kucun == 0) {
            goodsBean.setTotal("1");
            goodsBean.setIsSelect("0");
            shopListBean.setIsChoose("0");
        } else if (kucun < Integer.parseInt(goodsBean.getTotal())) {
            goodsBean.setTotal(String.valueOf(kucun));
        }
        goodsBean.setKucun(String.valueOf(kucun));
        goodsBean.setSkuId(skuId);
        goodsBean.setShuXing(shuxing);
        goodsBean.setDishesdisprice(xianjiaPrice);

        // Only this store row is redrawn, then totals are recomputed with the new price and
        // quantity.
        adapterShop.notifyItemChanged(selectedShopIndex);
        calculateTotalPrice();
    }

    /**
     * 获取数据列表
     */
    private void onLoadData() {
        requestCartListDataApi();
    }

    /**
     * 获取数据列表
     */
    public void onLoadDataRefresh() {
        // The blocking dialog makes updateLoadingStatus dismiss it later instead of ending
        // pull-to-refresh.
        dialog.show();

        pageNum = 1;
        onLoadData();
    }

    /**
     * 关闭加载、下拉刷新
     */
    public void updateLoadingStatus() {
        // Picks the indicator to close by whether the dialog is showing: dialog-started loads
        // close the dialog, and pull-to-refresh loads end the refresh.
        if (dialog.isShowing()) {
            dialog.dismiss();
        } else {
            onHideRefresh();
        }
    }

    /**
     * 结束下拉刷新
     */
    public void onHideRefresh() {
        refresh_layout.finishRefresh();
        refresh_layout.resetNoMoreData();
    }

    /**
     * 更新ListViews
     */
    private void updateListViews() {
        // Switches between the empty view and the list by whether listCart has any stores.
        if (listCart.size() > 0) {
            llEmpty_bg.setVisibility(View.GONE);
            refresh_recycler.setVisibility(View.VISIBLE);
        } else {
            llEmpty_bg.setVisibility(View.VISIBLE);
            refresh_recycler.setVisibility(View.INVISIBLE);
        }

        adapterShop.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Any OK result, from checkout or the coupon screen, reloads the cart with the blocking
        // dialog.
        if (resultCode == Activity.RESULT_OK) {
            onLoadDataRefresh();
        }
    }

}
