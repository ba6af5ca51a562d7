/*
 * Shows the outcome of a payment: a success or failure title, text and icon chosen from the
 * TypeResult extra, with the failure text taken from the Message extra. It reads the
 * OrderPayBackModel that the paying screen left in the CommonCode singleton. When that model's
 * type context is 3, it relabels the bottom button: 确定 on success, or 返回 with a gray background on
 * failure. Clicking the button always closes the screen, and first opens OrderActivity if the
 * button reads 查看订单.
 */
package com.norridor.soldierhousekeep.orderManager.controller;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norridor.soldierhousekeep.BaseViewManager.BaseActivity;
import com.norridor.soldierhousekeep.CommonAdapter.OnMultiClickListener;
import com.norridor.soldierhousekeep.R;
import com.norridor.soldierhousekeep.Utils.CommonCode;
import com.norridor.soldierhousekeep.mineManager.controller.OrderActivity;
import com.norridor.soldierhousekeep.orderManager.model.OrderPayBackModel;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * <p>
 * 支付结果
 */

@ContentView(R.layout.activity_buy_result)
public class BuyResultActivity extends BaseActivity {

    @ViewInject(R.id.tvBuy_result)
    private TextView tvBuy_result;
    @ViewInject(R.id.ivBuy_image)
    private ImageView ivBuy_image;
    @ViewInject(R.id.tvBuy_detail)
    private TextView tvBuy_detail;

    private int typeResult = 1;
    private String orderId = "";


    @Override
    public void initView(String title) {
        super.initView("支付成功");
        OrderPayBackModel payBackModel = CommonCode.getInstance().orderPayModel;

        // A missing extra gives 0, which takes the failure branch rather than the field's initial
        // 1.
        typeResult = getIntent().getIntExtra("TypeResult", 0);
        String messageMsg = getIntent().getStringExtra("Message");

        if (typeResult == 1) {
            tv_top_center.setText("支付成功");
            tvBuy_result.setText("付款成功");
            ivBuy_image.setImageResource(R.drawable.ic_pay_success);
            if (payBackModel.getTypeContext() == 3) {
                tvBuy_detail.setText("确定");
            }
        } else {
            tv_top_center.setText("支付失败");
            tvBuy_result.setText(messageMsg);
            ivBuy_image.setImageResource(R.drawable.ic_pay_fault);
            if (payBackModel.getTypeContext() == 3) {
                tvBuy_detail.setText("返回");
                tvBuy_detail.setBackgroundResource(R.drawable.rounded_gray_10);
            }
        }

        tvBuy_detail.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Compares the button's current label. This code never sets 查看订单 itself, so only a
                // label left as 查看订单 opens the order list, with TypeResult passed on as TypeFrom.
                if (tvBuy_detail.getText().equals("查看订单")) {
                    Intent intent = new Intent(mContext, OrderActivity.class);
                    intent.putExtra("TypeFrom", typeResult);
                    startActivity(intent);
                }
                finish();
            }
        });
    }



}
