/*
 * Product detail screen that shows the product's web page and, when the evaluation view is tapped,
 * loads its specs into a DialogCommodityKinds built with typeFrom 1, so a quantity must be chosen.
 * The dialog's choice is written into the MyShopBean taken from the intent and passed to
 * CommodityOrderActivity, and a RESULT_OK from there closes this screen.
 */
package com.norridor.soldierhousekeep.homeManager.shopController;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.norridor.huibase.BaseViewManager.BaseHuiApp;
import com.norridor.soldierhousekeep.BaseViewManager.BaseWebContentActivity;
import com.norridor.soldierhousekeep.R;
import com.norridor.soldierhousekeep.Utils.CommonCode;
import com.norridor.soldierhousekeep.Utils.CommonUrl;
import com.norridor.soldierhousekeep.Utils.SkuUtils.bean.FiltrateBean;
import com.norridor.soldierhousekeep.homeManager.model.MyShopBean;
import com.norridor.soldierhousekeep.mainManager.controller.MlmmApp;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 商品详情
 *
 * */
@ContentView(R.layout.activity_project_details)
public class ProjectDetailsActivity extends BaseWebContentActivity implements View.OnClickListener, DialogCommodityKinds.OnItemClickListener {

    @ViewInject(R.id.tvProjectD_evaluation)
    private TextView tvProjectD_evaluation;

    /**
     * Product id taken from the intent's bean and used both for the web page URL and for the spec
     * request.
     */
    private String productId = "";
    private List<FiltrateBean> dictList = new ArrayList<>();
    private DialogCommodityKinds dialogCommodityKinds;
    private MyShopBean shopBean;

    @Override
    public void initView(String title) {
        super.initView("商品详情");

        // The launching intent must carry a MyShopBean under "STOREINFO", since its product id is
        // read right away.
        shopBean = (MyShopBean) getIntent().getSerializableExtra("STOREINFO");
        productId = shopBean.getProductId();

        String webSiteUrl = BaseHuiApp.APP_SERVER_NAME + CommonUrl.getShopCaiPinDetailWeb + productId;
        showWebViews(webSiteUrl);
        initViewListener();

        // typeFrom 1 shows the quantity stepper and requires a quantity above zero before the
        // choice is reported.
        dialogCommodityKinds = new DialogCommodityKinds(this, 1);
        dialogCommodityKinds.initDataView(shopBean.getProductImg(), shopBean.getProductName(), shopBean.getProductPrice());
        dialogCommodityKinds.setOnItemClickListener(this);
    }

    private void initViewListener() {
        // The top-right view gets its text and a click listener but stays hidden, and onClick
        // handles only tvProjectD_evaluation.
        tv_top_right.setText("查看评价");
        tv_top_right.setVisibility(View.GONE);

        View[] views = {tv_top_right, tvProjectD_evaluation};
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (!MlmmApp.isCanClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.tvProjectD_evaluation:
                dialogCommodityKinds.requestProductDetailsDataApi(productId);
                break;
        }
    }

    @Override
    public void onButtonClick(boolean isSku, String attributeId, String attributeName, double attributePrice, int buyNumber) {
        shopBean.setAttributeId(attributeId);
        shopBean.setAttributeName(attributeName);
        shopBean.setAttributePrice(attributePrice);
        shopBean.setNumber(buyNumber);
        shopBean.setFrom(1);

        Intent intent = new Intent(mContext, CommodityOrderActivity.class);
        intent.putExtra("STOREINFO", shopBean);
        intent.putExtra("SHOPID", shopBean.getShopId());
        startActivityForResult(intent, CommonCode.REQUESTCODE_Order_Buy);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK finishes this screen, whatever the request code.
        if (resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
