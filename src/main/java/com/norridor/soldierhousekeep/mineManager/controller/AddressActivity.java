/*
 * Lists the user's saved delivery addresses and lets the user add, edit or delete them. With
 * "TypeFrom" 2 it also lets the user pick one to return to the caller. The list loads with request
 * 5002 and deletes with 5003, and both use the shared requestMap that doInBackground sends to the
 * matching URL. A successful delete triggers a fresh 5002 load instead of removing the row
 * locally. Any child screen that returns RESULT_OK also causes a reload. The list response handler
 * fills listAddress in place, toggles the empty placeholder and refreshes the adapter. The
 * progress dialog shown before a delete stays open until that reload's response arrives.
 */
package com.norridor.soldierhousekeep.mineManager.controller;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAction.StatusMessage;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.JsonMananger;
import com.norridor.soldierhousekeep.BaseViewManager.BaseActivity;
import com.norridor.soldierhousekeep.CommonAdapter.BaseViewHolder;
import com.norridor.soldierhousekeep.CommonAdapter.CommonAdapter;
import com.norridor.soldierhousekeep.CommonAdapter.OnMultiClickListener;
import com.norridor.soldierhousekeep.R;
import com.norridor.soldierhousekeep.Utils.CommonCode;
import com.norridor.soldierhousekeep.Utils.CommonUrl;
import com.norridor.soldierhousekeep.Utils.ToastUtils;
import com.norridor.soldierhousekeep.mineManager.model.AddressListModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 地址管理--收货地址
 */
@ContentView(R.layout.activity_address)
public class AddressActivity extends BaseActivity {

    @ViewInject(R.id.llEmpty_bg)
    private LinearLayout llEmpty_bg;
    @ViewInject(R.id.tvEmpty_bg)
    private TextView tvEmpty_bg;

    @ViewInject(R.id.rvAddress_list)
    private RecyclerView rvAddress_list;

    private CommonAdapter commonAdapter;

    /**
     * The adapter holds this same list object, so responses must clear and refill it rather than
     * assign a new list.
     */
    private List<AddressListModel.ArrayDTO> listAddress = new ArrayList<>();

    /**
     * Only 2 changes behaviour. It enables returning a tapped address and blocks deletion.
     */
    private int typeFrom = 1;//2-下单时选择收货地址

    @Override
    public void initView(String title) {
        super.initView("地址管理");
        iv_top_right.setImageResource(R.drawable.ic_add_white);
        iv_top_right.setVisibility(View.VISIBLE);

        tvEmpty_bg.setText("您还没有添加收货地址哟~");

        // An absent extra reads as 0, which acts like normal management mode.
        typeFrom = getIntent().getIntExtra("TypeFrom", 0);

        iv_top_right.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                Intent intent = new Intent(mContext, AddressEditActivity.class);
                intent.putExtra("TypeFrom", 1);
                // The editor opens with TypeFrom 1 (add). A RESULT_OK result reloads the list in
                // onActivityResult, whatever the request code.
                startActivityForResult(intent, CommonCode.REQUESTCODE_Address_Edit);
            }
        });

        // The adapter must exist before loading, because the list response calls
        // notifyDataSetChanged on it.
        initAddressListView();

        onLoadData();
    }

    private void initAddressListView() {

        commonAdapter = new CommonAdapter<AddressListModel.ArrayDTO>(mContext, R.layout.item_address_list, listAddress) {
            @Override
            public void convert(BaseViewHolder holder, int position) {
                // Only the first row shows the top block. It is hidden explicitly on every other
                // row because recycled views keep earlier visibility.
                if (position == 0) {
                    holder.setVisibility(R.id.llAddress_top, View.VISIBLE);
                } else {
                    holder.setVisibility(R.id.llAddress_top, View.GONE);
                }

                AddressListModel.ArrayDTO itemBean = listAddress.get(position);
                holder.setTitleText(R.id.tvAddress_name, itemBean.getOpname());
                holder.setTitleText(R.id.tvAddress_tel, itemBean.getOpmobile());
                // Address and house code are joined with no separator.
                holder.setTitleText(R.id.tvAddress_address, itemBean.getAddress() + itemBean.getHousecode());

                // isdefault is parsed as an integer, and only 1 shows the default badge. INVISIBLE
                // keeps the badge's space so rows line up.
                if (Integer.valueOf(itemBean.getIsdefault()) == 1) {
                    holder.setVisibility(R.id.llAddress_default, View.VISIBLE);
                } else {
                    holder.setVisibility(R.id.llAddress_default, View.INVISIBLE);
                }

                holder.setOnClickListener(R.id.llAddress_edit, new OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View v) {
                        Intent intent = new Intent(mContext, AddressEditActivity.class);
                        intent.putExtra("TypeFrom", 2);
                        // The item for this position is captured here, so the editor receives the
                        // row the user tapped.
                        intent.putExtra("AddressBean", itemBean);
                        startActivityForResult(intent, CommonCode.REQUESTCODE_Address_Edit);
                    }
                });

                holder.setOnClickListener(R.id.llAddress_delete, new OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View v) {
                        // In selection mode deleting is refused with a dialog, so the list the
                        // caller chose from stays intact.
                        if (typeFrom == 2) {
                            showOneDialog("选择收货地址时不可进行删除操作");
                        } else {
                            requestDeleteAddressUrl(itemBean.getId());
                        }
                    }
                });

            }
        };

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rvAddress_list.setLayoutManager(linearLayoutManager);
        rvAddress_list.setAdapter(commonAdapter);
        // The list is still empty here. Rows appear only after getAddressListInfo refills it.
        commonAdapter.notifyDataSetChanged();

        commonAdapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder, int position) {
                // Outside selection mode a row tap does nothing. Inside it, the tapped address
                // goes back under "AddressBean" and the screen closes.
                if (typeFrom == 2) {
                    Intent intent = new Intent();
                    intent.putExtra("AddressBean", listAddress.get(position));
                    setResult(RESULT_OK, intent);
                    finish();
                }

            }
        });
    }

    //获取地址列表
    private void requestAddressListDataApi() {
        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("userid", commonPreferences.getUserId());
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(dataMap));
        // Both callers take care of the dialog. onLoadData shows it, and a delete leaves it open
        // from requestDeleteAddressUrl.
        request(5002, true);
    }

    //删除地址
    private void requestDeleteAddressUrl(String id) {
        // The dialog stays open through a successful delete and the reload it triggers, and
        // getAddressListInfo closes it.
        dialog.show();
        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("keyid", id);
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(dataMap));
        request(5003, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        // The request code chooses the URL, and the parameters come from whichever builder last
        // set requestMap.
        switch (requestCode) {
            case 5002:
                action.requestTunaiCardPostHttpData(asyncResult, requestMap, CommonUrl.getAddressListUrl);
                break;
            case 5003:
                action.requestTunaiCardPostHttpData(asyncResult, requestMap, CommonUrl.requestDeleteAddressUrl);
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        switch (requestCode) {
            case 5002:
                getAddressListInfo(result.toString());
                break;
            case 5003:
                getDeleteInforDataToBean(result.toString());
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // Any failure, of either the load or the delete, closes the dialog and leaves the current
        // list unchanged.
        dialog.dismiss();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    //获取地址列表信息
    public void getAddressListInfo(String result) {
        // The dialog is closed first so that every outcome below, including parse errors, leaves
        // it closed.
        dialog.dismiss();
        try {
            if (TextUtils.isEmpty(result)) {
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                return;
            }
            AddressListModel addressListModel = JsonMananger.jsonToBean(result, AddressListModel.class);
            if (addressListModel != null) {
                // A state other than 1 leaves the list and views as they were, with no message.
                if (addressListModel.getState() == 1) {

                    // Clearing before copying stops a reload from duplicating rows.
                    listAddress.clear();
                    for (AddressListModel.ArrayDTO dataBean : addressListModel.getArray()) {
                        listAddress.add(dataBean);
                    }

                    // For example, a reply with zero addresses shows the placeholder text and
                    // hides the list. With three addresses the list shows and the placeholder
                    // hides.
                    if (listAddress.size() > 0) {
                        llEmpty_bg.setVisibility(View.GONE);
                        rvAddress_list.setVisibility(View.VISIBLE);
                    } else {
                        llEmpty_bg.setVisibility(View.VISIBLE);
                        rvAddress_list.setVisibility(View.INVISIBLE);
                    }
                    commonAdapter.notifyDataSetChanged();
                }
            } else {
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException e) {
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    public void getDeleteInforDataToBean(String result) {
        try {
            if (TextUtils.isEmpty(result)) {
                dialog.dismiss();
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                return;
            }
            StatusMessage statusMessage = JsonMananger.jsonToBean(result, StatusMessage.class);
            if (statusMessage != null) {
                if (statusMessage.getState() == 1) {
                    // After a successful delete the list is reloaded from the server rather than
                    // edited locally, and the dialog stays open until that response arrives.
                    requestAddressListDataApi();
                } else {
                    dialog.dismiss();
                    ToastUtils.showAnimErrorToast(statusMessage.getMessage());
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

    private void onLoadData() {
        // Used for the first load and for reloads after the editor returns.
        dialog.show();
        requestAddressListDataApi();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any child returning RESULT_OK causes a reload, since this screen starts only the address
        // editor for a result.
        if (resultCode == RESULT_OK) {
            onLoadData();
        }
    }
}
