/*
 * Confirms a cart checkout: it lists the chosen items by shop, lets each shop take a coupon,
 * totals the price, then places the order and starts payment. After the user confirms, the order
 * goes out under code 0x03ff. Its reply, handled in addOrderDataInfo, supplies orderId, which is
 * then sent under 0x2987 or 0x297d according to typePay. Each code passes through doInBackground
 * to its URL and through onSuccess to its parser, with the body carried in the shared requestMap
 * field. listCart is the state every step reads, and the coupon result changes it.
 */
package com.norridor.soldierhousekeep.cartManager.controller;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAction.StatusMessage;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.ArithUtils;
import com.norridor.huibase.Utils.DialogToast.SelfTwoButtonDialog;
import com.norridor.huibase.Utils.JsonMananger;
import com.norridor.soldierhousekeep.BaseViewManager.BasePayActivity;
import com.norridor.soldierhousekeep.CommonAdapter.BaseViewHolder;
import com.norridor.soldierhousekeep.CommonAdapter.CommonAdapter;
import com.norridor.soldierhousekeep.CommonAdapter.OnMultiClickListener;
import com.norridor.soldierhousekeep.R;
import com.norridor.soldierhousekeep.Utils.CommonCode;
import com.norridor.soldierhousekeep.Utils.CommonUrl;
import com.norridor.soldierhousekeep.Utils.CommonUtils;
import com.norridor.soldierhousekeep.Utils.ToastUtils;
import com.norridor.soldierhousekeep.cartManager.model.CartListModel;
import com.norridor.soldierhousekeep.cartManager.model.CartOrderModel;
import com.norridor.soldierhousekeep.mainManager.controller.MlmmApp;
import com.norridor.soldierhousekeep.mineManager.welfareManager.CouponListActivity;
import com.norridor.soldierhousekeep.orderManager.controller.BuyResultActivity;
import com.norridor.soldierhousekeep.orderManager.model.OrderPayBackModel;
import com.norridor.soldierhousekeep.wxapi.WeChatKeyModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_cart_order)
public class CartOrderActivity extends BasePayActivity implements View.OnClickListener{

    @ViewInject(R.id.rvCart_order)
    private RecyclerView rvCart_order;
    @ViewInject(R.id.tvCartO_money)
    private TextView tvCartO_money;
    @ViewInject(R.id.tvCartO_submit)
    private ImageView tvCartO_submit;

    private CommonAdapter adapterShop;
    private CommonAdapter adapterGoods;
    private SelfTwoButtonDialog conformDialog;

    /**
     * Shops from the cart, each with its dish list and coupon fields; initView replaces this list
     * with the "CartList" intent extra.
     */
    private List<CartListModel.ArrayBean> listCart = new ArrayList<>();
    /**
     * Set from the order reply, then used as parentid in the payment request and passed as OrderId
     * to the result screen; it stays empty until an order succeeds.
     */
    private String orderId = "";
    /**
     * Last total from calculateTotalMoney, copied into the pay model when the order succeeds, so
     * it includes any coupon chosen before submitting.
     */
    private String payPrice = "0";
    /**
     * Row whose coupon button was last tapped; onActivityResult writes the returned coupon into
     * this shop.
     */
    private int selectedIndexShop = 0;
    private List<CartOrderModel> listOrder = new ArrayList<>();

    @Override
    public void initView(String titleName) {
        // The passed titleName is not used, because the title is fixed here. listCart must be read
        // before the next two calls because both iterate it, and a missing extra leaves it null.
        super.initView("确认订单");
        listCart = (List<CartListModel.ArrayBean>) getIntent().getSerializableExtra("CartList");
        initOrderItemListView();
        calculateTotalMoney();
        initViewListener();
    }

    private void initViewListener() {
        llPayment_zfb.setOnClickListener(this);
        llPayment_weChat.setOnClickListener(this);
        tvCartO_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llPayment_zfb:
                choosePayType(1);
                break;
            case R.id.llPayment_weChat:
                choosePayType(2);
                break;
            case R.id.tvCartO_submit:
                if (MlmmApp.isCanClick()) {
                    showConformDialog();
                }
                break;
        }
    }

    private void showConformDialog() {
        // The dialog is built once and reused, and later calls only reset its message. The yes
        // listener is set again on every call and closes the dialog before sending the order.
        if (conformDialog == null) {
            conformDialog = new SelfTwoButtonDialog(mContext);
            conformDialog.setMessage("确定购买已选商品进行下单吗？");
            conformDialog.setNoOnclickListener("取消", new SelfTwoButtonDialog.onNoOnclickListener() {
                @Override
                public void onNoClick() {
                    conformDialog.dismiss();
                }
            });
        } else {
            conformDialog.setMessageStr("确定购买已选商品进行下单吗？");
        }
        conformDialog.setYesOnclickListener("确定", new SelfTwoButtonDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                conformDialog.dismiss();
                requestAddOrderDataApi();
            }
        });
        conformDialog.show();
    }

    private void initOrderItemListView() {
        rvCart_order.setHasFixedSize(true);
        rvCart_order.setNestedScrollingEnabled(false);
        // Outer adapter with one row per shop, showing its logo, name, item count, shop total and
        // chosen coupon name.
        adapterShop = new CommonAdapter<CartListModel.ArrayBean>(mContext, R.layout.item_cart_order, listCart) {
            @Override
            public void convert(BaseViewHolder holder, final int position) {

                CartListModel.ArrayBean shopBean = listCart.get(position);
                holder.setImageUrl(R.id.ivCartO_shop, shopBean.getStorelogo());
                holder.setTitleText(R.id.tvCartO_shop, shopBean.getStorename());
                holder.setTitleText(R.id.tvCartO_count, "共" + shopBean.getTotalNum());
                holder.setTitleText(R.id.tvCartO_money, shopBean.getTotalMoney());
                holder.setTitleText(R.id.tvCartO_coupon, shopBean.getCouponName());

                // Remembers which shop row was tapped, then opens the coupon list with that shop's
                // id and total; request code 0x0fbb is matched in onActivityResult.
                holder.setOnClickListener(R.id.llCartO_coupon, new OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View view) {
                        selectedIndexShop = position;
                        Intent intent = new Intent(mContext, CouponListActivity.class);
                        intent.putExtra("ShopId", shopBean.getStoreid());
                        intent.putExtra("Money", shopBean.getTotalMoney());
                        startActivityForResult(intent, 0x0fbb);
                    }
                });

                // Each shop row gets its own inner list and a new goods adapter every time the row
                // is bound.
                final List<CartListModel.ArrayBean.DishInfoBean> listGoods = shopBean.getDishInfo();
                RecyclerView rvOrderList = holder.getView(R.id.rvCartO_list);
                rvOrderList.setHasFixedSize(true);
                rvOrderList.setNestedScrollingEnabled(false);
                adapterGoods = new CommonAdapter<CartListModel.ArrayBean.DishInfoBean>(mContext, R.layout.item_cart_goods, listGoods) {
                    @Override
                    public void convert(BaseViewHolder holder, int goodsPosition) {

                        // Goods rows are read-only here: the select box and quantity control are
                        // hidden, and the fixed quantity text is shown instead.
                        holder.setVisibility(R.id.ivCartG_choose, View.GONE);
                        holder.setVisibility(R.id.tvCartG_number, View.VISIBLE);
                        holder.setVisibility(R.id.num_control_cart, View.GONE);

                        CartListModel.ArrayBean.DishInfoBean goodsBean = listGoods.get(goodsPosition);
                        holder.setImageUrl(R.id.ivCartG_image, goodsBean.getDishesimg());
                        holder.setTitleText(R.id.tvCartG_title, goodsBean.getDishesname());
                        holder.setTitleText(R.id.tvCartG_content, goodsBean.getShuXing());
                        holder.setTitleText(R.id.tvCartG_price, "¥ " + goodsBean.getDishesdisprice());
                        holder.setTitleText(R.id.tvCartG_number, "x " + goodsBean.getTotal());
                    }
                };
                rvOrderList.setLayoutManager(new LinearLayoutManager(mContext));
                rvOrderList.setAdapter(adapterGoods);
                adapterGoods.notifyDataSetChanged();
            }
        };
        rvCart_order.setLayoutManager(new LinearLayoutManager(mContext));
        rvCart_order.setAdapter(adapterShop);
        adapterShop.notifyDataSetChanged();
    }

    /**
     * Sums each shop's total minus its coupon money as strings through ArithUtils, starting from
     * "0". For two shops with totals "50" and "30" and coupon money "5" and "0", the loop
     * evaluates add(add("0", sub("50","5")), sub("30","0")). The result is kept in payPrice and
     * shown with a currency suffix.
     */
    private void calculateTotalMoney() {
        String totalMoney = "0";
        for (CartListModel.ArrayBean model : listCart) {
            totalMoney = ArithUtils.add(totalMoney, ArithUtils.sub(model.getTotalMoney(), model.getCouponMoney()));
        }
        payPrice = totalMoney;
        tvCartO_money.setText(totalMoney + "元");
    }

    /**
     * Builds one CartOrderModel per shop whose TotalNum parses above zero, with its coupon id,
     * store id and only the dishes whose IsSelect equals "1". A shop with TotalNum "2" and dishes
     * marked "1", "0", "1" yields one entry with two dishes, while a shop with "0" is left out. A
     * non-numeric TotalNum makes parseDouble throw, and a null IsSelect throws on equals.
     */
    private List getBuyItemInformation() {
        List<CartOrderModel> listData = new ArrayList<>();

        for (CartListModel.ArrayBean shopBean : listCart) {
            if (Double.parseDouble(shopBean.getTotalNum()) > 0) {
                CartOrderModel model = new CartOrderModel();
                model.setCouponid(shopBean.getCouponId());
                model.setStoreid(shopBean.getStoreid());

                List<CartOrderModel.DishlistBean> listInfo = new ArrayList<>();
                for (CartListModel.ArrayBean.DishInfoBean info : shopBean.getDishInfo()) {
                    if (info.getIsSelect().equals("1")) {
                        CartOrderModel.DishlistBean infoModel = new CartOrderModel.DishlistBean();
                        infoModel.setId(info.getId());
                        infoModel.setTotal(info.getTotal());
                        infoModel.setSkuid(info.getSkuId());
                        listInfo.add(infoModel);
                    }
                }
                model.setDishlist(listInfo);
                listData.add(model);
            }
        }

        return listData;
    }

    /**
     * Merges the flat string map and the order list into one JSON text. The map keys sit at the
     * top level beside an "order" array, whose entries hold storeid, couponid and a "dishlist" of
     * id, total and skuid objects. Any exception drops the partial result and returns the empty
     * string.
     */
    public String cartOrderListToJson(HashMap<String, String> content, List<CartOrderModel> models) {
        String objectJson = "";
        try {
            //将哈希(HashMap)类型数据转为JSONObject类型
            JSONObject jsonObjectContent = new JSONObject();
            for (String key : content.keySet()) {
                jsonObjectContent.put(key, content.get(key));
            }

            JSONArray jsonArrayData = new JSONArray();
            for (CartOrderModel model : models) {
                //类名.java 转Json类型
                JSONObject jsonObjectData = new JSONObject();
                jsonObjectData.put("storeid", model.getStoreid());
                jsonObjectData.put("couponid", model.getCouponid());

                JSONArray dishlistArray = new JSONArray();
                for (CartOrderModel.DishlistBean dishlistBean : model.getDishlist()) {
                    JSONObject jsonObjectInfo = new JSONObject();
                    jsonObjectInfo.put("id", dishlistBean.getId());
                    jsonObjectInfo.put("total", dishlistBean.getTotal());
                    jsonObjectInfo.put("skuid", dishlistBean.getSkuid());
                    dishlistArray.put(jsonObjectInfo);
                }
                jsonObjectData.put("dishlist", dishlistArray);
                jsonArrayData.put(jsonObjectData);
            }
            jsonObjectContent.put("order", jsonArrayData);

            objectJson = jsonObjectContent.toString();
        } catch (Exception e) {
        }
        return objectJson;
    }

    private void requestAddOrderDataApi() {
        // The loading dialog stays up through the order request and the following payment request.
        // It is closed in the payment callbacks, on an order error or when a request fails.
        dialog.show();
        // userid comes from the stored preferences, and parentid is generated on the device by
        // CommonUtils.getOrderIdByTime16.
        HashMap<String, String> stringHashMap = new HashMap<>();
        stringHashMap.put("userid", commonPreferences.getUserId());
        stringHashMap.put("parentid", CommonUtils.getOrderIdByTime16());

        // doInBackground reads requestMap when the request runs, so every request method fills it
        // before calling request.
        requestMap = new HashMap<>();
        requestMap.put("data", cartOrderListToJson(stringHashMap, getBuyItemInformation()));
        request(0x03ff, true);
    }

    /**
     * Sends the server order id under 0x2987, and getCallBackAlipayDataToModel parses the reply;
     * the method below does the same under 0x297d.
     */
    private void requestCallBackAlipayDataApi() {
        HashMap<String, String> stringHashMap = new HashMap<>();
        stringHashMap.put("parentid", orderId);

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(stringHashMap));
        request(0x2987, true);
    }

    private void requestCallBackWxchatDataApi() {
        HashMap<String, String> stringHashMap = new HashMap<>();
        stringHashMap.put("parentid", orderId);

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(stringHashMap));
        request(0x297d, true);
    }

    @Override
    public void doInBackground(int code, AsyncResult result) throws HttpException {
        // Maps each request code to its URL; a code not listed sends nothing.
        switch(code){
            case 0x03ff:
                action.requestTunaiCardPostHttpData(result, requestMap, CommonUrl.requestCartOrderUrl);
                break;
            case 0x2987:
                action.requestTunaiCardPostHttpData(result, requestMap, CommonUrl.requestCartAlipayUrl);
                break;
            case 0x297d:
                action.requestTunaiCardPostHttpData(result, requestMap, CommonUrl.requestCartWxPayUrl);
                break;
        }
    }

    @Override
    public void onSuccess(int code, Object result) {
        // Hands the reply text to the parser for the same code; these three codes must match those
        // in doInBackground and the request methods.
        switch(code){
            case 0x03ff:
                addOrderDataInfo(result.toString());
                break;
            case 0x2987:
                getCallBackAlipayDataToModel(result.toString());
                break;
            case 0x297d:
                getCallBackWxchatDataToModel(result.toString());
                break;
        }
    }

    @Override
    public void onFailure(int code, int ex, Object result) {
        // Any failed request, whether order or payment, closes the loading dialog and shows the
        // network error.
        dialog.dismiss();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    /**
     * On state 1 the status message is the order id. It is stored, a pay model holding it and
     * payPrice is placed in CommonCode, and the payment request chosen by typePay follows while
     * the loading dialog stays up. Every other outcome closes the dialog: a non-1 state shows the
     * server message, an empty or unparsed reply shows the request-failed toast, and an
     * HttpException shows the unusual-request toast.
     */
    public void addOrderDataInfo(String result) {
        try {
            if (!TextUtils.isEmpty(result)) {
                StatusMessage statusMessage = JsonMananger.jsonToBean(result, StatusMessage.class);
                if (statusMessage != null) {
                    if (statusMessage.getState() == 1) {
                        orderId = statusMessage.getMessage();
                        CommonCode.getInstance().orderPayModel = new OrderPayBackModel(orderId, payPrice, 2, mActivity);
                        if (typePay == 1) {
                            requestCallBackAlipayDataApi();
                        } else if (typePay == 2) {
                            requestCallBackWxchatDataApi();
                        }
                    } else {
                        dialog.dismiss();
                        ToastUtils.showAnimErrorToast(statusMessage.getMessage());
                    }
                } else {
                    dialog.dismiss();
                    ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                }
            } else {
                dialog.dismiss();
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException e) {
            dialog.dismiss();
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    /**
     * The loading dialog closes first, whatever the reply; on state 1 the message is handed to
     * startAliPayment, otherwise a toast explains the outcome.
     */
    public void getCallBackAlipayDataToModel(String result) {
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(result)) {
                StatusMessage statusMessage = JsonMananger.jsonToBean(result, StatusMessage.class);
                if (statusMessage != null) {
                    if (statusMessage.getState() == 1) {
                        startAliPayment(statusMessage.getMessage());
                    } else {
                        ToastUtils.showAnimErrorToast(statusMessage.getMessage());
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
     * Runs the same checks as the payment parser above, but reads the reply as WeChatKeyModel and
     * passes the first element of its data list to weiXinPayMethodNew. An empty data list makes
     * get(0) throw, and the HttpException catch does not cover that.
     */
    public void getCallBackWxchatDataToModel(String result) {
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(result)) {
                WeChatKeyModel statusMessage = JsonMananger.jsonToBean(result, WeChatKeyModel.class);
                if (statusMessage != null) {
                    if (statusMessage.getState() == 1) {
                        weiXinPayMethodNew(statusMessage.getData().get(0));
                    } else {
                        ToastUtils.showAnimErrorToast(statusMessage.getMessage());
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

    @Override
    public void gotoPayFinishActivity(int type, String message) {
        Intent intentPF = new Intent(mContext, BuyResultActivity.class);
        intentPF.putExtra("TypeResult", type);
        intentPF.putExtra("Message", message);
        intentPF.putExtra("OrderId", orderId);
        startActivityForResult(intentPF, 0x0FD3);
        setResult(RESULT_OK);
        finish();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A coupon was chosen for the shop at selectedIndexShop. Its id, name and money are copied
        // into that shop, the rows are redrawn and the total is recomputed, so a later order
        // carries the new couponid and price.
        if (requestCode == 0x0fbb && resultCode == RESULT_OK) { //优惠券选择返回
            CartListModel.ArrayBean model = listCart.get(selectedIndexShop);
            model.setCouponId(data.getStringExtra("CouponId"));
            model.setCouponName(data.getStringExtra("CouponName"));
            model.setCouponMoney(data.getStringExtra("CouponMoney"));
            adapterShop.notifyDataSetChanged();

            calculateTotalMoney();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
