/*
 * Bottom sheet for choosing one of a product's specs and a quantity, then reporting the choice to
 * a listener. requestProductDetailsDataApi fetches the spec data, and productDetailsInfoDataToBean
 * rebuilds the attribute groups (listBean) and the SKU list (listSkuPrice) from it. It then either
 * shows the dialog or, for a product with no attributes when typeFrom is not 1, calls the listener
 * at once. Each tap on an attribute value runs getChooseName, which joins the selected values and
 * lets getChoosePrice match them to a SKU and set the id, name, price and stock. The confirm
 * button sends those fields to the listener, so setOnItemClickListener must be called before any
 * load or confirm.
 */
package com.norridor.soldierhousekeep.homeManager.shopController;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.BaseHttpRequest.OpenApiClient;
import com.norridor.huibase.BaseViewManager.BaseHuiApp;
import com.norridor.huibase.Utils.DialogToast.SweetAlertDialog;
import com.norridor.huibase.Utils.JsonMananger;
import com.norridor.huibase.Utils.NumberAddSubView;
import com.norridor.soldierhousekeep.R;
import com.norridor.soldierhousekeep.Utils.CommonUrl;
import com.norridor.soldierhousekeep.Utils.SkuUtils.adapter.FlowPopListViewAdapter;
import com.norridor.soldierhousekeep.Utils.SkuUtils.bean.FiltrateBean;
import com.norridor.soldierhousekeep.Utils.SkuUtils.view.CustomHeightListView;
import com.norridor.soldierhousekeep.Utils.ToastUtils;
import com.norridor.soldierhousekeep.homeManager.model.GoodsKindsModel;
import com.norridor.soldierhousekeep.mainManager.controller.MlmmApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*
 * 多规格选择
 *
 * */
public class DialogCommodityKinds implements View.OnClickListener {

    /**
     * True only when the last loaded product has at least one attribute group; it is passed to the
     * listener as the first argument.
     */
    private boolean isSku = true;
    /**
     * Product-level stock right after a load, then the stock of the matched SKU; it caps the
     * stepper when typeFrom is 1 and becomes the quantity when typeFrom is greater than 1.
     */
    private int stock = 0;
    /**
     * classicId is cleared on every selection change, so an empty value after matching means no
     * SKU matched the chosen values.
     */
    private String classicId = "", classicName = "";
    /**
     * Starts as the price given to initDataView and is replaced by the matched SKU's price.
     */
    private double classicPrice = 0.0;
    private int buyNumber = 0;

    /**
     * One entry per attribute group, each holding its selectable values; it is cleared and
     * refilled on every load and shared with adapterFlow.
     */
    private List<FiltrateBean> listBean = new ArrayList<>();
    /**
     * Created on the first load that has attributes and reused after that with new data.
     */
    private FlowPopListViewAdapter adapterFlow;
    /**
     * 1 shows the quantity stepper and requires a quantity above zero; larger values hide the
     * stepper and send the whole stock as the quantity.
     */
    private int typeFrom = 1;
    /**
     * Text of the form "min～max" shown while no SKU matches; it stays empty when there are no SKUs
     * or every SKU price is 0.
     */
    private String price_range = "";
    /**
     * Confirm does nothing until this is true, meaning a SKU matched or the product has no
     * attributes.
     */
    private boolean isBtnSelect = false;
    /**
     * SKUs from the last load, matched by their attribute string in getChoosePrice.
     */
    private List<GoodsKindsModel.ArrayDTO.SkuDTO> listSkuPrice = new ArrayList<>();

    private Activity activity;
    private Dialog mDialog;
    private SweetAlertDialog dialog;
    private OpenApiClient openApiClient = new OpenApiClient();
    /**
     * The no-argument Handler binds to the looper of the thread that builds this object, so the
     * dialog must be constructed on a thread that has one, normally the main thread.
     */
    private Handler handler = new Handler();
    /**
     * Id of the last successfully loaded product, used to keep the quantity when the same product
     * without attributes is loaded again.
     */
    private String productId = "";

    private ImageView ivCommodityK_img;
    private TextView tvCommodityK_name, tvCommodityK_price, tvCommodityK_stock, tvCommodityK_choose;
    private LinearLayout llCommodityK_classic;
    private RecyclerView rvCommodityK_detail;
    private CustomHeightListView listCommodityK_view;
    private TextView tvCommodityK_ok;
    private LinearLayout llCommodityK_number;
    private NumberAddSubView numberAddSubView;
    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * For a product without attributes, attributeId and attributeName arrive as empty strings.
     */
    public interface OnItemClickListener {
        void onButtonClick(boolean isSku, String attributeId, String attributeName, double attributePrice, int buyNumber);
    }

    /**
     * Builds the views and the dialog but does not show it; it is shown only after a load.
     */
    public DialogCommodityKinds(Activity activity, int typeFrom) {
        this.typeFrom = typeFrom;
        this.activity = activity;

        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_commodity_kinds, null);

        ivCommodityK_img = view.findViewById(R.id.ivCommodityK_img);
        tvCommodityK_name = view.findViewById(R.id.tvCommodityK_name);
        tvCommodityK_price = view.findViewById(R.id.tvCommodityK_price);
        tvCommodityK_stock = view.findViewById(R.id.tvCommodityK_stock);
        tvCommodityK_choose = view.findViewById(R.id.tvCommodityK_choose);
        llCommodityK_classic = view.findViewById(R.id.llCommodityK_classic);
        rvCommodityK_detail = view.findViewById(R.id.rvCommodityK_detail);
        listCommodityK_view = view.findViewById(R.id.listCommodityK_view);
        tvCommodityK_ok = view.findViewById(R.id.tvCommodityK_ok);
        llCommodityK_number = view.findViewById(R.id.llCommodityK_number);
        numberAddSubView = view.findViewById(R.id.num_control);

        tvCommodityK_ok.setOnClickListener(this);

        mDialog = new Dialog(activity, R.style.BottomDialog);
        mDialog.setContentView(view);
        mDialog.setCanceledOnTouchOutside(true);
        // Bottom gravity plus a width equal to the display width makes the dialog span the screen
        // along its bottom edge.
        Window dialogWindow = mDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        Display display = dialogWindow.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        layoutParams.width = display.getWidth();
        dialogWindow.setAttributes(layoutParams);

        // The waiting dialog must exist before requestProductDetailsDataApi calls show on it.
        initDialog();
    }

    /**
     * The price is stored in classicPrice as well as displayed, so a product without attributes
     * reports this price; the image path is appended to the server base URL.
     */
    public void initDataView(String image, String name, double price) {
        this.classicPrice = price;

        tvCommodityK_name.setText(name);
        tvCommodityK_price.setText(classicPrice + "");

        RequestOptions options = new RequestOptions().placeholder(R.drawable.ic_300x300);
        Glide.with(activity).load(BaseHuiApp.APP_SERVER_SUO_URL + image)
                .apply(options).into(ivCommodityK_img);
    }

    /**
     * Range is 0..stock, so stock must already hold the loaded value. A newly loaded product starts
     * at 0, not at the previous product's quantity. The clicks copy the value into buyNumber
     * because confirm reads buyNumber, not the view.
     */
    private void initNumberView() {
        buyNumber = 0;
        numberAddSubView.setMaxValue(stock);
        numberAddSubView.setMinValue(0);
        numberAddSubView.setValue(buyNumber);
        numberAddSubView.setOnButtonClickListener(new NumberAddSubView.OnButtonClickListener() {
            @Override
            public void onButtonAddClick(View view, int value) {
                buyNumber = value;
                numberAddSubView.setValue(value);
            }

            @Override
            public void onButtonSubClick(View view, int value) {
                buyNumber = value;
                numberAddSubView.setValue(value);
            }
        });
    }

    /**
     * Pressing Back dismisses the waiting dialog; returning false leaves the key event unconsumed.
     */
    public void initDialog() {
        dialog = new SweetAlertDialog(activity);
        dialog.setTitleText(activity.getResources().getString(R.string.dialog_wait));
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (!MlmmApp.isCanClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.tvCommodityK_ok:
                if (isBtnSelect) {
                    // Stock is checked first, so a matched SKU with zero stock shows the no-stock
                    // message even when no quantity has been chosen.
                    if (stock == 0) {
                        ToastUtils.showAnimToast("暂无库存");
                    } else if (typeFrom == 1 && buyNumber == 0) {
                        ToastUtils.showAnimToast("请选择购买数量");
                    } else {
                        // For example, with stock 7 and typeFrom 2 the listener receives 7 as the
                        // quantity.
                        if (typeFrom > 1) {
                            buyNumber = stock;
                        }
                        listener.onButtonClick(isSku, classicId, classicName, classicPrice, buyNumber);
                        mDialog.dismiss();
                    }
                }
                break;
        }
    }

    /**
     * The two backgrounds show the user whether confirm will act.
     */
    private void setButtonIsSelect(boolean isSelect) {
        isBtnSelect = isSelect;
        if (isSelect) {
            tvCommodityK_ok.setBackgroundResource(R.drawable.rounded_button_10);
        } else {
            tvCommodityK_ok.setBackgroundResource(R.drawable.rounded_brown_10);
        }
    }

    /**
     * Joins the selected values in group order with a trailing comma; for example, Red chosen in
     * the first group and L in the second gives "Red,L,", which is displayed, and "Red,L" is
     * matched. With nothing selected, no match runs and the price, stock and button keep their
     * previous state.
     */
    private void getChooseName() {
        String classicStr = "";
        classicId = "";
        for (FiltrateBean group : listBean) {
            for (FiltrateBean.Children child : group.getChildren()) {
                if (child.isSelected()) {
                    classicStr += child.getValue() + ",";
                }
            }
        }
        tvCommodityK_choose.setText(classicStr);

        if (classicStr.length() > 0) {
            getChoosePrice(classicStr.substring(0, classicStr.length() - 1));
        }
    }

    /**
     * A SKU matches only when its attribute string equals the joined values exactly, including
     * order and separators; if several match, the last one wins.
     */
    private void getChoosePrice(String chosenValues) {
        for (GoodsKindsModel.ArrayDTO.SkuDTO item : listSkuPrice) {
            if (item.getShuxing().equals(chosenValues)) {
                classicId = item.getSkuId();
                classicName = item.getShuxing();
                classicPrice = item.getPrice();
                stock = item.getStock();
                tvCommodityK_price.setText(classicPrice + "");
                tvCommodityK_stock.setText("库存：" + item.getStock());
                if (typeFrom == 1) {
                    // When typeFrom is 1 the stepper is capped at the new stock.
                    numberAddSubView.setMaxValue(stock);
                }
                setButtonIsSelect(true);
            }
        }
        // With no match, setDefaultPrice sets stock to 0, so confirm then shows the no-stock
        // message.
        if (classicId.equals("")) {
            setDefaultPrice();
        }
    }

    /**
     * Goes back to the price range and zero stock; when typeFrom is 1 the chosen quantity also
     * returns to 0.
     */
    private void setDefaultPrice() {
        stock = 0;
        tvCommodityK_price.setText(price_range);
        tvCommodityK_stock.setText("库存：" + stock);
        numberAddSubView.setMaxValue(stock);
        if (typeFrom == 1) {
            buyNumber = stock;
            numberAddSubView.setValue(stock);
        }
    }

    /**
     * The POST runs on a new thread. The result is posted through a Handler bound to the thread
     * that built this dialog, so parsing and view updates happen there. An empty result, as when
     * the request fails, is not parsed and only closes the waiting dialog.
     */
    public void requestProductDetailsDataApi(final String id) {
        dialog.show();
        // The product id goes under "keyid" and is wrapped as JSON in the "data" field of the
        // POST.
        HashMap map = new HashMap<>();
        map.put("keyid", id);

        final HashMap requestMap = new HashMap();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));

        new Thread(new Runnable() {
            @Override
            public void run() {
                final String result = openApiClient.commonHttpClientPost(BaseHuiApp.APP_SERVER_URL + CommonUrl.requestGetGoodsKindsUrl, requestMap);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(result)) {
                            productDetailsInfoDataToBean(result, id);
                        } else {
                            dialog.dismiss();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * State is reset before parsing, so a reply that fails or has a state other than 1 leaves
     * empty lists, no shown dialog and productId unchanged. An HttpException raised while parsing
     * is caught with no message.
     */
    private void productDetailsInfoDataToBean(String strJson, String productId) {
        isSku = false;
        price_range = "";
        listBean.clear();
        listSkuPrice.clear();
        dialog.dismiss();
        try {
            GoodsKindsModel pData = JsonMananger.jsonToBean(strJson, GoodsKindsModel.class);
            if (pData != null) {
                if (pData.getState() == 1) {
                    // An empty stock string counts as 0; otherwise it is parsed as an int.
                    if (TextUtils.isEmpty(pData.getArray().getKuCun())) {
                        stock = 0;
                    } else {
                        stock = Integer.valueOf(pData.getArray().getKuCun());
                    }
                    tvCommodityK_stock.setText("库存：" + stock);
                    setButtonIsSelect(false);

                    // 0 stands for "not set yet". For example, prices 30, 20 and 45 give a minimum
                    // of 20.0, a maximum of 45.0 and the text "20.0～45.0", rewritten after each
                    // SKU.
                    double minPrice = 0, maxPrice = 0;
                    for (GoodsKindsModel.ArrayDTO.SkuDTO item : pData.getArray().getSku()) {
                        listSkuPrice.add(item);

                        double price = item.getPrice();
                        if (minPrice == 0 || price < minPrice) {
                            minPrice = price;
                        }
                        if (maxPrice == 0 || price > maxPrice) {
                            maxPrice = price;
                        }
                        if (maxPrice > 0) {
                            price_range = minPrice + "～" + maxPrice;
                            tvCommodityK_price.setText(price_range);
                        }
                    }
                    // Every value starts unselected, so a reload clears earlier choices and
                    // disables confirm until a new match.
                    for (GoodsKindsModel.ArrayDTO.AttrDTO item : pData.getArray().getAttr()) {
                        FiltrateBean bean = new FiltrateBean();
                        bean.setTypeName(item.getClasstitle());

                        List<FiltrateBean.Children> childrenList = new ArrayList<>();
                        for (GoodsKindsModel.ArrayDTO.AttrDTO.KindDTO kind : item.getKind()) {
                            FiltrateBean.Children children = new FiltrateBean.Children();
                            children.setValue(kind.getKindtitle());
                            children.setSelected(false);
                            childrenList.add(children);
                        }
                        bean.setChildren(childrenList);
                        listBean.add(bean);
                    }

                    if (listBean.size() > 0) {
                        isSku = true;
                        // The stepper visibility is set only on the first attribute load, because
                        // typeFrom is fixed for the life of this object; later loads only swap the
                        // data and reset the quantity to 0.
                        if (adapterFlow == null) {
                            adapterFlow = new FlowPopListViewAdapter(activity, listBean);
                            adapterFlow.setOnItemClickListener(new FlowPopListViewAdapter.OnItemClickListener() {
                                @Override
                                public void onBoxClick() {
                                    getChooseName();
                                }
                            });
                            listCommodityK_view.setAdapter(adapterFlow);

                            // initNumberView runs here, after stock holds the product-level value
                            // it uses as the maximum.
                            if (typeFrom == 1) {
                                initNumberView();
                                llCommodityK_number.setVisibility(View.VISIBLE);
                            } else {
                                llCommodityK_number.setVisibility(View.GONE);
                            }
                        } else {
                            adapterFlow.setFlowListData(listBean);
                            if (typeFrom == 1) {
                                buyNumber = 0;
                                numberAddSubView.setMaxValue(stock);
                                numberAddSubView.setValue(0);
                            }
                        }
                        llCommodityK_classic.setVisibility(View.VISIBLE);
                        mDialog.show();
                    } else {
                        isSku = false;
                        if (typeFrom == 1) {
                            // Loading the same product again keeps the quantity but clamps it to
                            // the new stock; for example, a quantity of 5 with stock now 3 becomes
                            // 3.
                            if (this.productId.equals(productId)) {
                                numberAddSubView.setMaxValue(stock);
                                if (stock < buyNumber) {
                                    buyNumber = stock;
                                    numberAddSubView.setValue(stock);
                                } else {
                                    numberAddSubView.setValue(buyNumber);
                                }
                            } else {
                                llCommodityK_classic.setVisibility(View.GONE);
                                initNumberView();
                                llCommodityK_number.setVisibility(View.VISIBLE);
                            }

                            // With nothing to select, confirm is enabled at once.
                            setButtonIsSelect(true);
                            mDialog.show();
                        } else {
                            llCommodityK_number.setVisibility(View.GONE);
                            // No dialog is shown: the listener gets empty id and name, the price
                            // from initDataView, and the stock as the quantity.
                            listener.onButtonClick(isSku, "", "", classicPrice, stock);
                        }
                    }

                    this.productId = productId;
                }
            }
        } catch (HttpException e) {
        }
    }

}
