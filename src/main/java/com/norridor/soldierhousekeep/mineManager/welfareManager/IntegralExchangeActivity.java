/*
 * Shows the user's points total and a grid of item categories for spending points. initView sets
 * up the grid adapter, shows the progress dialog and requests the category list under code 1023.
 * onResume requests the total under code 1061. Each request stores its parameters in the shared
 * requestMap and calls request(code, true). doInBackground then posts that map to the URL chosen
 * by the code, and onSuccess passes the reply text to the matching parser.
 */
package com.norridor.soldierhousekeep.mineManager.welfareManager;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAction.StatusMessage;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.JsonMananger;
import com.norridor.soldierhousekeep.BaseViewManager.BaseActivity;
import com.norridor.soldierhousekeep.CommonAdapter.CommonAdapter;
import com.norridor.soldierhousekeep.CommonAdapter.TypeGridAdapter;
import com.norridor.soldierhousekeep.R;
import com.norridor.soldierhousekeep.Utils.CommonUrl;
import com.norridor.soldierhousekeep.Utils.ToastUtils;
import com.norridor.soldierhousekeep.homeManager.model.HomeTypeListModel;
import com.norridor.soldierhousekeep.mainManager.controller.MlmmApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 积分兑换
 */
@ContentView(R.layout.activity_integral_exchange)
public class IntegralExchangeActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.ivIntegral_record)
    private ImageView ivIntegral_record;
    @ViewInject(R.id.ivIntegral_list)
    private ImageView ivIntegral_list;
    /**
     * Holds the server's message text from a successful score request; no number is parsed or
     * formatted here.
     */
    @ViewInject(R.id.tvIntegral_total)
    private TextView tvIntegral_total;
    /**
     * Wraps the category grid and is hidden whenever the loaded category list is empty.
     */
    @ViewInject(R.id.llIntegralE_type)
    private LinearLayout llIntegralE_type;
    @ViewInject(R.id.rvIntegralE_type)
    private RecyclerView rvIntegralE_type;


    private CommonAdapter adapterPart;
    /**
     * The adapter is given this same list instance, so getTypeListInfo changes it in place and
     * then notifies; assigning a new list here would leave the adapter showing the old one.
     */
    private List<HomeTypeListModel.ArrayDTO> listType = new ArrayList<>();

    @Override
    public void initView(String title) {
        // Order matters: the adapter must exist before onLoadDataRefresh starts a request whose
        // reply calls adapterPart.notifyDataSetChanged.
        super.initView("积分兑换");
        initPartTypeViews();
        onLoadDataRefresh();
        initViewListener();
    }

    private void initPartTypeViews() {
        // TypeFrom above 0 sends an exchange as receive type 7; TypeCoupon 2 lists only the exchange
        // coupons.
        Intent open = new Intent(mContext, TypeShopListActivity.class).putExtra("TypeFrom", 1)
                .putExtra("TypeCoupon", 2);
        // The adapter receives the list, rvIntegralE_type and the Intent template; nothing in this
        // class sets a layout manager or adapter on the RecyclerView directly.
        adapterPart = new TypeGridAdapter(this, rvIntegralE_type, listType, open, -1);
    }

    private void initViewListener() {
        for (View view : new View[]{ivIntegral_record, ivIntegral_list}) {
            view.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // When MlmmApp.isCanClick returns false the tap is dropped and no screen opens.
        if (!MlmmApp.isCanClick()) return;
        switch (v.getId()) {
            case R.id.ivIntegral_record:
                startActivity(new Intent(mContext, ExchangeRecordActivity.class));
                break;
            case R.id.ivIntegral_list:
                startActivity(new Intent(mContext, IntegralRecordActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Wraps the user id into the single "data" JSON parameter; code 1061 links this call to the
     * matching doInBackground and onSuccess cases.
     */
    public void requestUserTotalScoreDataApi() {
        HashMap<String, String> map = new HashMap<>();
        map.put("userid", commonPreferences.getUserId());
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        request(1061, true);
    }
    public void requestTypeListDataApi() {
        // The category list needs no parameters, so an empty map replaces whatever the previous
        // request left in requestMap.
        requestMap = new HashMap<>();
        request(1023, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        // Both codes use the same POST helper and differ only in URL; any other code posts
        // nothing.
        switch (requestCode) {
            case 1061:
                action.requestTunaiCardPostHttpData(asyncResult, requestMap, CommonUrl.requestUserTotalScoreUrl);
                break;
            case 1023:
                action.requestTunaiCardPostHttpData(asyncResult, requestMap, CommonUrl.getHomeTypeListUrl);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object data) {
        switch (requestCode) {
            case 1061:
                // The parser receives data.toString(), so a null reply would fail here before any
                // parsing.
                getUserTotalScoreInfo(data.toString());
                break;
            case 1023:
                getTypeListInfo(data.toString());
                break;
            default:
                break;
        }
    }

    /**
     * Every failed request, whatever its code, closes the progress dialog and shows the same
     * network error toast.
     */
    @Override
    public void onFailure(int requestCode, int state, Object error) {
        dialog.dismiss();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    /**
     * On state 1 the server message becomes the displayed total; otherwise the message is shown as
     * an error toast. A parse exception is swallowed and leaves the old total on screen. The
     * progress dialog is not touched, because this request is not preceded by dialog.show.
     */
    private void getUserTotalScoreInfo(String data) {
        try {
            if (!TextUtils.isEmpty(data)) {
                StatusMessage statusBean = JsonMananger.jsonToBean(data, StatusMessage.class);
                if (statusBean != null) {
                    if (statusBean.getState() == 1) {
                        tvIntegral_total.setText(statusBean.getMessage());
                    } else {
                        ToastUtils.showAnimErrorToast(statusBean.getMessage());
                    }
                }
            }
        } catch (HttpException e) {

        }
    }

    public void getTypeListInfo(String data) {
        // Dismissed before parsing, so the dialog closes on every path, including empty replies
        // and parse errors.
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(data)) {
                HomeTypeListModel typeModel = JsonMananger.jsonToBean(data, HomeTypeListModel.class);
                if (typeModel != null && typeModel.getState() == 1) {
                    // Replaces the contents rather than appending, so repeated loads do not
                    // duplicate categories.
                    listType.clear();
                    listType.addAll(typeModel.getArray());

                    // For example, a reply with three categories shows the block, and a reply with
                    // zero hides it.
                    if (listType.size() > 0) {
                        llIntegralE_type.setVisibility(View.VISIBLE);
                    } else {
                        llIntegralE_type.setVisibility(View.GONE);
                    }

                    adapterPart.notifyDataSetChanged();
                } else {
                    // A null model or a state other than 1 leaves the previous categories in
                    // place.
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
     * Shows the progress dialog that getTypeListInfo, or onFailure, dismisses.
     */
    private void onLoadDataRefresh() {
        dialog.show();
        onLoadData();
    }

    /**
     * Loads only the category list; the points total is fetched separately in onResume.
     */
    public void onLoadData() {
        requestTypeListDataApi();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs each time the screen returns to the foreground, so the total is fetched again, for
        // example after an exchange on another screen.
        requestUserTotalScoreDataApi();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only delegates to the base class; no result is handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
