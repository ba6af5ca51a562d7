package com.norridor.soldierhousekeep.mineManager.welfareManager;

import android.content.Intent;

import com.norridor.soldierhousekeep.R;
import com.norridor.soldierhousekeep.Utils.CommonUrl;
import com.norridor.soldierhousekeep.homeManager.controller.TypeListActivity;

import org.xutils.view.annotation.ContentView;

/**
 * <p>
 * 平台商家单体展示: the shops of the TypeId category (every category when none is given) that have
 * coupons, paged as the home tab's type list; a shop opens its coupons with the caller's TypeFrom and
 * TypeCoupon.
 */

@ContentView(R.layout.activity_refresh_list)
public class TypeShopListActivity extends TypeListActivity {

    private int typeFrom, typeCoupon;

    @Override
    public void initView(String title) {
        super.initView(title);
        // A fixed title, whatever category name was handed on.
        tv_top_center.setText("平台商家展示");
        typeFrom = getIntent().getIntExtra("TypeFrom", 0);
        typeCoupon = getIntent().getIntExtra("TypeCoupon", 0);
    }

    @Override
    protected String listUrl() {
        return CommonUrl.requestTypeShopListUrl;
    }

    @Override
    protected void openShop(String shopId) {
        Intent intent = new Intent(mContext, ShopCouponActivity.class);
        intent.putExtra("ShopId", shopId);
        intent.putExtra("TypeFrom", typeFrom);
        intent.putExtra("TypeCoupon", typeCoupon);
        startActivityForResult(intent, 4026);
    }

    /** A coupon taken down the chain closes this screen too, as TypeShopActivity expects. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 4026 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
