/*
 * Runs a confirm-order screen: it builds the item list from the intent, shows it, loads the user's
 * address and the amount owed, then creates the order and starts a payment. Every call goes
 * through the inherited request(code, ...), and doInBackground maps the code to a URL and posts
 * whatever is in the shared requestMap field at that moment. onSuccess then routes the reply by
 * code to a parse method. Submitting creates the order (1023), and its handler chains straight
 * into 5009 or 10621 depending on typePay. The fields goodsId, addressId and orderId carry data
 * from one request to the next.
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

import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAction.StatusMessage;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.ArithUtils;
import com.norridor.huibase.Utils.JsonMananger;
import com.norridor.soldierhousekeep.BaseViewManager.BasePayActivity;
import com.norridor.soldierhousekeep.CommonAdapter.BaseViewHolder;
import com.norridor.soldierhousekeep.CommonAdapter.CommonAdapter;
import com.norridor.soldierhousekeep.R;
import com.norridor.soldierhousekeep.Utils.CommonCode;
import com.norridor.soldierhousekeep.Utils.CommonUrl;
import com.norridor.soldierhousekeep.Utils.CommonUtils;
import com.norridor.soldierhousekeep.Utils.ToastUtils;
import com.norridor.soldierhousekeep.homeManager.model.CustomerPayModel;
import com.norridor.soldierhousekeep.homeManager.model.MyShopBean;
import com.norridor.soldierhousekeep.homeManager.model.ShopAllFoodModle;
import com.norridor.soldierhousekeep.mainManager.controller.MlmmApp;
import com.norridor.soldierhousekeep.mineManager.controller.AddressActivity;
import com.norridor.soldierhousekeep.mineManager.model.AddressListModel;
import com.norridor.soldierhousekeep.orderManager.controller.BuyResultActivity;
import com.norridor.soldierhousekeep.orderManager.model.OrderPayBackModel;
import com.norridor.soldierhousekeep.wxapi.WeChatKeyModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 类描述：商品订单界面
 */
@ContentView(R.layout.activity_commodity_order)
public class CommodityOrderActivity extends BasePayActivity implements View.OnClickListener {

    /*****************基础代码*****************/
    private CommonAdapter commonAdapter;
    /*****************布局控件*****************/
    @ViewInject(R.id.llOrderA_address)
    private LinearLayout llOrderA_address;
    @ViewInject(R.id.tvOrderA_contact)
    private TextView tvOrderA_contact;
    @ViewInject(R.id.tvOrderA_phone)
    private TextView tvOrderA_phone;
    @ViewInject(R.id.tvOrderA_address)
    private TextView tvOrderA_address;
    @ViewInject(R.id.rvCommodityO_list)
    private RecyclerView rvCommodityO_list;
    @ViewInject(R.id.tvCommodityO_submit)
    private ImageView tvCommodityO_submit;

    /**
     * Set by caculateNeedPayMoney to the server's bean amount, while tvOrderL_moneyFu beside it
     * gets the cash amount from the same reply.
     */
    @ViewInject(R.id.tvOrderL_money)
    private TextView tvOrderL_money;
    @ViewInject(R.id.tvOrderL_moneyFu)
    private TextView tvOrderL_moneyFu;
    @ViewInject(R.id.customerBingDou)
    private TextView customerBingDou;
    @ViewInject(R.id.customerNeedPayBingDou)
    private TextView customerNeedPayBingDou;
    @ViewInject(R.id.customerNeedPayService)
    private TextView customerNeedPayService;
    /*****************页面数据************************/
    private String addressId = "";
    /**
     * When this is non-null the screen is buying one product taken from the "STOREINFO" extra, not
     * a cart list.
     */
    private MyShopBean shopBean;
    /**
     * Replaced entirely by the "MyList" extra in initShopInfo, or gets one item appended in the
     * single-product case.
     */
    private List<ShopAllFoodModle.ArrayDTO> listOrderItem = new ArrayList<>();

    /**
     * Both prices are decimal strings written by calculateTotalPrice; payPrice goes into the
     * OrderPayBackModel once the order exists.
     */
    private String priceTotal = "0";
    private String payPrice = "0";
    /**
     * Server order id taken from the 1023 reply message and sent by both payment requests and to
     * the result screen.
     */
    private String orderId = "";
    /**
     * Regenerated on every submit tap and sent to the server as "ordercode".
     */
    private String orderNo = "";
    /**
     * Serialized cart in "id,num,kindId" groups joined by "|", sent as "productarray" to 5008 and
     * 1023.
     */
    private String goodsId = "";
    private String shopId = "";
    /**
     * Read only when the order reply arrives, so a switch made after tapping submit but before
     * 1023 returns still changes which payment request follows.
     */
    private int typePay = 1;//1支付宝  2微信

    @Override
    public void initView(String titleName) {
        // The title is fixed here. shopId may be null if the "SHOPID" extra is absent, and it is
        // sent as-is as "shopid".
        super.initView("确认订单");
        shopId = getIntent().getStringExtra("SHOPID");

        // The address request (5002) goes first: doInBackground reads the shared requestMap later,
        // so the amount request (5008) started by initShopInfo must be the last to set it.
        requestAddressListDataApi();
        initShopInfo();

        initViewListener();
    }

    private void initViewListener() {
        // The two payment rows are inherited from BasePayActivity and share this activity as their
        // click listener.
        View[] views = new View[]{llPayment_zfb, llPayment_weChat, tvCommodityO_submit, llOrderA_address};
        for (View item : views) {
            item.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llOrderA_address://地址
                // Only the address row checks MlmmApp.isCanClick() first; submit and the payment
                // rows act on every tap.
                if (MlmmApp.isCanClick()) {
                    Intent intent = new Intent(mContext, AddressActivity.class);
                    // TypeFrom 2 is passed to AddressActivity, which is started for a result.
                    intent.putExtra("TypeFrom", 2);
                    startActivityForResult(intent, CommonCode.REQUESTCODE_Address_List);
                }
                break;
            case R.id.tvCommodityO_submit://提交订单

                // The dialog shown here stays up through the order and payment chain and is
                // dismissed by the last handler or by onFailure.
                orderNo = CommonUtils.getOrderIdByTime16();
                dialog.show();
                requestAddOrderDataApi();
                break;
            case R.id.llPayment_zfb://支付宝
                // typePay records the choice for addOrderDataInfo, while choosePayType, from the
                // parent class, updates the payment rows.
                typePay = 1;
                choosePayType(1);
                break;
            case R.id.llPayment_weChat://微信

                typePay = 2;
                choosePayType(2);
                break;
        }
    }

    //得到商品信息
    private String getGoodsInformation() {
        // Example: items (id 7, num 2, kind 3), (id 9, num 0) and (id 11, num 1, kind 4) give
        // "7,2,3|11,1,4|" in the loop; the item with num 0 is skipped.
        String goodsClassId = "";
        for (int i = 0; i < listOrderItem.size(); i++) {
            ShopAllFoodModle.ArrayDTO listBean = listOrderItem.get(i);
            int number = listBean.getNum();
            if (number > 0) {
                String classId = listBean.getId() + "," + number + "," + listBean.getKindId() + "|";
                goodsClassId = goodsClassId + classId;
            }
        }
        // Drops the trailing "|", so the example ends as "7,2,3|11,1,4". With no item above zero
        // the result stays empty and the trim is skipped.
        if (goodsClassId.length() > 0) {
            goodsClassId = goodsClassId.substring(0, goodsClassId.length() - 1);
        }
        return goodsClassId;
    }

    /***********************************************************************************************
     * ***************************************   初始化商品   ***************************************
     * **********************************************************************************************/
    public void initShopInfo() {
        // The presence of this extra decides between one product and the list from the previous
        // screen.
        shopBean = (MyShopBean) getIntent().getSerializableExtra("STOREINFO");
        if (shopBean == null) {
            listOrderItem = (ArrayList<ShopAllFoodModle.ArrayDTO>) getIntent().getSerializableExtra("MyList");
        } else {
            // The single product is copied into the same item type as cart entries, so listing,
            // totals and serialization need only one shape.
            ShopAllFoodModle.ArrayDTO orderItemModel = new ShopAllFoodModle.ArrayDTO();
            orderItemModel.setId(shopBean.getProductId());
            orderItemModel.setProductimg(shopBean.getProductImg());
            orderItemModel.setProductname(shopBean.getProductName());

            orderItemModel.setRecommend(shopBean.getProductDescription());

            orderItemModel.setKindName(shopBean.getAttributeName());
            orderItemModel.setKindId(shopBean.getAttributeId());
            // Stored as text because calculateTotalPrice parses productprice back with
            // Double.valueOf.
            orderItemModel.setProductprice("" + shopBean.getAttributePrice());
            orderItemModel.setNum(shopBean.getNumber());

            listOrderItem.add(orderItemModel);

        }


        // Order matters: the list must be filled before the adapter and goodsId are built, and
        // goodsId before requestCustomerNeedPayDataApi puts it in "productarray".
        initOrderItemListView();
        goodsId = getGoodsInformation();
        requestCustomerNeedPayDataApi();
    }

    /**
     * 初始化商品列表
     */
    private void initOrderItemListView() {
        // The row binder reads the listOrderItem field directly by position rather than the list
        // handed to the adapter.
        commonAdapter = new CommonAdapter<ShopAllFoodModle.ArrayDTO>(mContext, R.layout.submit_item_food, listOrderItem) {
            @Override
            public void convert(BaseViewHolder holder, int position) {


                // The first row hides its divider line; every other row shows it.
                if (position == 0) {
                    holder.setVisibility(R.id.food_line, View.GONE);
                } else {
                    holder.setVisibility(R.id.food_line, View.VISIBLE);
                }


                ShopAllFoodModle.ArrayDTO listBean = listOrderItem.get(position);
                //食物图片
                holder.setImageUrl(R.id.food_image, listBean.getProductimg());
                //食物标题
                holder.setTitleText(R.id.food_title, listBean.getProductname());
                //食物增加积分
                holder.setTitleText(R.id.food_fen, "");
                //食物标签 - 描述
                if (TextUtils.isEmpty(listBean.getKindName())) {
                    holder.setTitleText(R.id.food_tag, listBean.getRecommend());
                } else {
                    holder.setTitleText(R.id.food_tag, listBean.getKindName());
                }

                //食物金额
                holder.setTitleText(R.id.food_price, listBean.getProductprice());
                //食物数量
                holder.setTitleText(R.id.num_product, "x " + listBean.getNum());

            }
        };
        LinearLayoutManager manager = new LinearLayoutManager(this);
        rvCommodityO_list.setLayoutManager(manager);
        rvCommodityO_list.setAdapter(commonAdapter);
        commonAdapter.notifyDataSetChanged();
        // Rows react to nothing; the listener is empty.
        commonAdapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder, int pos) {
            }
        });
        // Runs after the adapter is set. The list is not edited on this screen, so the total is
        // computed once.
        calculateTotalPrice();
    }

    /**
     * 计算总金额
     */
    private void calculateTotalPrice() {
        // Example: price "12.5" with num 2 and price "3" with num 1 add 25 and 3 for a total of
        // 28. Items with num 0 are skipped, so only counted items must have a price that parses,
        // otherwise Double.valueOf throws NumberFormatException.
        String totalPrice = "0";
        for (int j = 0; j < listOrderItem.size(); j++) {
            ShopAllFoodModle.ArrayDTO listBean = listOrderItem.get(j);
            if (listBean.getNum() > 0) {
                double singlePrice = Double.valueOf(listBean.getProductprice());
                totalPrice = ArithUtils.add(totalPrice, ArithUtils.mul(singlePrice, listBean.getNum()));
            }
        }
        priceTotal = totalPrice;
        // The labels on screen are filled from the 5008 reply, not from this local total.
        payPrice = priceTotal;
    }

    /*****************数据请求************************/
    //地址列表
    private void requestAddressListDataApi() {
        // Dismissed by getAddressListInfo or onFailure.
        dialog.show();
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("userid", commonPreferences.getUserId());
        // A fresh map replaces the field on every request, and the parameters are wrapped by
        // RequestParamsModel under the single key "data".
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(hashMap));
        request(5002, true);
    }

    //需要支付的兵豆动豆
    private void requestCustomerNeedPayDataApi() {
        // The 5002 call may already have shown this dialog; requestCustomerNeedPayMoneyData
        // dismisses it at the end.
        dialog.show();
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("userid", commonPreferences.getUserId());
        hashMap.put("productarray", goodsId);
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(hashMap));
        request(5008, true);
    }

    //创建订单
    private void requestAddOrderDataApi() {
        // No dialog.show here because onClick shows it before calling this.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("userid", commonPreferences.getUserId());
        hashMap.put("ordercode", orderNo);
        hashMap.put("productarray", goodsId);
        hashMap.put("shopid", shopId);
        // Stays "" if no address was loaded or picked, and is sent like that.
        hashMap.put("areaid", addressId);
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(hashMap));
        request(1023, true);
    }

    //微信支付
    private void requestCallBackWxchatDataApi() {
        // Only the order id is sent; the user id is not part of this request.
        HashMap<String, String> hashMap = new HashMap<>();

        hashMap.put("orderid", orderId);

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(hashMap));
        request(10621, true);
    }

    //兵豆支付
    private void requestBinDouDataApi() {
        // Sends the order id from the 1023 reply together with the user id.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("orderid", orderId);
        hashMap.put("userid", commonPreferences.getUserId());
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(hashMap));
        request(5009, true);
    }

    /***********************************************************************************************
     * ****************************************     子线程     ****************************************
     **********************************************************************************************/
    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        // Each code is posted through the same action method to its own URL, using requestMap as
        // it stands when this runs.
        switch (requestCode) {
            case 5002:
                action.requestTunaiCardPostHttpData(asyncResult, requestMap, CommonUrl.getAddressListUrl);
                break;
            case 10621:
                action.requestTunaiCardPostHttpData(asyncResult, requestMap, CommonUrl.requestWeiXinInfoUrl);
                break;
            case 5008:
                action.requestTunaiCardPostHttpData(asyncResult, requestMap, CommonUrl.requestCustomerNeedPayUrl);
                break;
            case 5009:
                // Request 5009, made for typePay 1, posts to requestZhiFuBaoInfoUrl.
                action.requestTunaiCardPostHttpData(asyncResult, requestMap, CommonUrl.requestZhiFuBaoInfoUrl);
                break;
            case 1023:
                action.requestTunaiCardPostHttpData(asyncResult, requestMap, CommonUrl.postUserShopFoodInfoUrl);
                break;
        }
    }

    /***********************************************************************************************
     * ****************************************    请求数据    ****************************************
     **********************************************************************************************/
    @Override
    public void onSuccess(int requestCode, Object result) {
        // Every reply is handed on as its toString() text, and each parse method below checks for
        // empty text first.
        switch (requestCode) {
            case 5002:
                getAddressListInfo(result.toString());
                break;
            case 1023:
                addOrderDataInfo(result.toString());
                break;
            case 5008:
                requestCustomerNeedPayMoneyData(result.toString());
                break;
            case 5009:
                getCallBackBinDouDataToModel(result.toString());
                break;
            case 10621:
                getCallBackWxchatDataToModel(result.toString());
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // Every failure is handled the same way, whatever the request code.
        dialog.dismiss();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    //地址列表
    public void getAddressListInfo(String jsonData) {
        // Dismissed first, so the dialog closes even when parsing throws or no address comes back.
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(jsonData)) {
                AddressListModel jsonObject = JsonMananger.jsonToBean(jsonData, AddressListModel.class);
                if (jsonObject != null && jsonObject.getState() == 1) {
                    // Every entry flagged as default is applied in turn, so with several defaults
                    // the last one wins.
                    for (AddressListModel.ArrayDTO addressBean : jsonObject.getArray()) {
                        // isdefault is parsed as an integer, so a non-numeric value throws
                        // NumberFormatException, which the catch below does not handle.
                        if (Integer.valueOf(addressBean.getIsdefault()) == 1) {
                            setAddressInformation(addressBean);
                        }
                    }
                    // Falls back to the first entry only when no default set addressId and the
                    // list is non-empty.
                    if (addressId.equals("") && jsonObject.getArray().size() > 0) {
                        setAddressInformation(jsonObject.getArray().get(0));
                    }
                }
            }
        } catch (HttpException e) {
        }
    }

    //创建订单
    public void addOrderDataInfo(String jsonData) {
        try {
            if (!TextUtils.isEmpty(jsonData)) {
                StatusMessage jsonObject = JsonMananger.jsonToBean(jsonData, StatusMessage.class);
                if (jsonObject != null) {
                    if (jsonObject.getState() == 1) {
                        // On success the message field carries the new order id, not display text.
                        orderId = jsonObject.getMessage();
                        // Stores the payment details in the shared CommonCode instance, with
                        // payPrice from the local total and the fixed value 1.
                        CommonCode.getInstance().orderPayModel = new OrderPayBackModel(orderId, payPrice, 1, mActivity);
                        // The dialog is left showing here, since the payment handler chained next
                        // dismisses it.
                        if (typePay == 1) {
                            requestBinDouDataApi();
                        } else if (typePay == 2) {
                            requestCallBackWxchatDataApi();
                        }
                    } else {
                        // Each failure branch dismisses the dialog itself, because no further
                        // request follows.
                        dialog.dismiss();
                        ToastUtils.showAnimErrorToast(jsonObject.getMessage());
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

    //需要支付的兵豆动豆
    public void requestCustomerNeedPayMoneyData(String jsonData) {
        try {
            if (!TextUtils.isEmpty(jsonData)) {
                CustomerPayModel jsonObject = JsonMananger.jsonToBean(jsonData, CustomerPayModel.class);
                if (jsonObject != null) {
                    // Needs state 1 and at least one entry; otherwise the server's message is
                    // shown and the labels keep their layout text.
                    if (jsonObject.getState() == 1 && jsonObject.getArray().size() > 0) {
                        caculateNeedPayMoney(jsonObject.getArray().get(0));
                    } else {
                        ToastUtils.showAnimErrorToast(jsonObject.getMessage());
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
        // Runs on every path, including the catch, and closes the dialog opened for this request.
        dialog.dismiss();
    }

    /**
     * Fills the remaining bean balance, the beans owed and the cash owed, then repeats the last
     * two in the bottom bar.
     */
    public void caculateNeedPayMoney(CustomerPayModel.ArrayDTO listBean) {
        customerBingDou.setText("(剩余" + listBean.getCustBYuE() + "兵豆)");
        customerNeedPayBingDou.setText(listBean.getBDou() + "兵豆");
        customerNeedPayService.setText(listBean.getMoney() + "元");

        tvOrderL_money.setText(listBean.getBDou());
        tvOrderL_moneyFu.setText(listBean.getMoney());
    }

    //兵豆支付
    public void getCallBackBinDouDataToModel(String jsonData) {
        try {
            if (!TextUtils.isEmpty(jsonData)) {
                StatusMessage jsonObject = JsonMananger.jsonToBean(jsonData, StatusMessage.class);
                if (jsonObject != null) {
                    // Only state 1 moves on to the result screen with type 1; any other state
                    // shows the server message and stays here.
                    if (jsonObject.getState() == 1) {
                        gotoPayFinishActivity(1, "支付成功");
                    } else {
                        ToastUtils.showAnimErrorToast(jsonObject.getMessage());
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
        // Also runs after gotoPayFinishActivity has already finished the screen.
        dialog.dismiss();
    }

    //微信支付
    public void getCallBackWxchatDataToModel(String jsonData) {
        try {
            if (!TextUtils.isEmpty(jsonData)) {
                WeChatKeyModel jsonObject = JsonMananger.jsonToBean(jsonData, WeChatKeyModel.class);
                if (jsonObject != null) {
                    if (jsonObject.getState() == 1) {
                        // The first data entry is handed to weiXinPayMethodNew in the parent
                        // class, which carries on with the payment.
                        List<WeChatKeyModel.DataDTO> arrayBean = jsonObject.getData();
                        weiXinPayMethodNew(arrayBean.get(0));
                    } else {
                        ToastUtils.showAnimErrorToast(jsonObject.getMessage());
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
        dialog.dismiss();

    }

    //支付成功 跳转成功界面
    @Override
    public void gotoPayFinishActivity(int numberSign, String message) {
        // The result screen gets the result type, the message and the order id from the 1023
        // reply.
        Intent intent = new Intent(mContext, BuyResultActivity.class);
        intent.putExtra("TypeResult", numberSign);
        intent.putExtra("Message", message);
        intent.putExtra("OrderId", orderId);
        // This screen finishes right away and reports RESULT_OK to whatever started it.
        startActivityForResult(intent, 4051);
        setResult(RESULT_OK);
        finish();
    }

    /***********************************************************************************************
     * *****************************************    方法    *****************************************
     **********************************************************************************************/
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without RESULT_OK, such as a cancelled picker, leave the current address
        // unchanged.
        if (resultCode == RESULT_OK) {
            // Only the address picker result with RESULT_OK is handled. The picked entry comes
            // back under the "AddressBean" extra.
            if (requestCode == CommonCode.REQUESTCODE_Address_List) {
                setAddressInformation((AddressListModel.ArrayDTO) data.getSerializableExtra("AddressBean"));
            }
        }
    }

    /**
     * Sets addressId, which the next order request sends, and shows contact, phone, and address
     * joined to housecode with no separator.
     */
    private void setAddressInformation(AddressListModel.ArrayDTO addressBean) {
        addressId = addressBean.getId();
        tvOrderA_contact.setText(addressBean.getOpname());
        tvOrderA_phone.setText(addressBean.getOpmobile());
        tvOrderA_address.setText(addressBean.getAddress() + addressBean.getHousecode());
    }

    /**
     * Both lifecycle overrides only call super.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}
