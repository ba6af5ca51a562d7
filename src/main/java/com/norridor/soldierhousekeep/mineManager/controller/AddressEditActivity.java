/*
 * Lets the user create a new delivery address, or edit or delete an existing one, and sends the
 * result to the server. initView sets up the switch and the click listeners, then calls initData.
 * initData reads "TypeFrom" to choose between creating (1) and editing (any other value); when
 * editing, it fills the form from the "AddressBean" extra. The area label is filled from
 * CityChooseActivity results, the default flag follows the switch, and the text fields are read on
 * submit. Each request fills the shared requestMap and calls request with a code (5003, 5004 or
 * 5005). doInBackground and onSuccess pick the URL and the handler by that same code.
 */
package com.norridor.soldierhousekeep.mineManager.controller;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAction.StatusMessage;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.DialogToast.SelfTwoButtonDialog;
import com.norridor.huibase.Utils.JsonMananger;
import com.norridor.huibase.Utils.SwitchButton;
import com.norridor.soldierhousekeep.BaseViewManager.BaseActivity;
import com.norridor.soldierhousekeep.R;
import com.norridor.soldierhousekeep.Utils.CommonCode;
import com.norridor.soldierhousekeep.Utils.CommonUrl;
import com.norridor.soldierhousekeep.Utils.CommonUtils;
import com.norridor.soldierhousekeep.Utils.ToastUtils;
import com.norridor.soldierhousekeep.homeManager.CityPickerUtil.CityChooseActivity;
import com.norridor.soldierhousekeep.mainManager.controller.MlmmApp;
import com.norridor.soldierhousekeep.mineManager.model.AddressListModel;

import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_address_edit)
public class AddressEditActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 1 means creating a new address. The value set here never takes effect, because initData
     * overwrites it from the intent.
     */
    private int typeAddress = 1;

    @ViewInject(R.id.switch_button)
    private SwitchButton switch_button;

    @ViewInject(R.id.etAddress_name)
    private EditText etAddress_name;
    @ViewInject(R.id.etAddress_phone)
    private EditText etAddress_phone;
    @ViewInject(R.id.etAddress_detail)
    private EditText etAddress_detail;
    @ViewInject(R.id.tvAddress_area)
    private TextView tvAddress_area;
    @ViewInject(R.id.tvAddress_submit)
    private TextView tvAddress_submit;

    /**
     * Set only in edit mode. Its id is copied to addressId, which the edit and delete requests
     * send as keyid.
     */
    private AddressListModel.ArrayDTO addressBean;

    private String name;
    private String phone;
    private String address;
    private String addressId;

    /**
     * 1 marks the address as default and 0 does not. Add and edit requests send it as text, e.g.
     * "" + 1 gives "1".
     */
    private int isDefault = 1;

    /**
     * The area label, the unsaved-change check and "opaddress" all use the concatenation
     * provinceName + cityName + areaName.
     */
    private String provinceName = "";
    private String cityName = "";
    private String areaName = "";

    @Override
    public void initView(String titleValue) {
        super.initView("添加地址");

        initSwitchButton();

        initViewListener();

        initData();
    }

    private void initData() {
        // The fallback is 0, so an intent without "TypeFrom" opens in edit mode. For example, with
        // no extra, typeAddress becomes 0 and the title becomes 编辑收货地址.
        typeAddress = getIntent().getIntExtra("TypeFrom", 0);
        if (typeAddress == 1) {
            tv_top_center.setText("新建收货地址");
        } else {
            tv_top_center.setText("编辑收货地址");
            addressBean = (AddressListModel.ArrayDTO) getIntent().getSerializableExtra("AddressBean");
            // With no "AddressBean" extra the screen stays in edit mode, but the form stays empty
            // and addressId, name, phone and address stay null.
            if (addressBean != null) {
                addressId = addressBean.getId();
                name = addressBean.getOpname();
                phone = addressBean.getOpmobile();

                // The whole stored address goes into provinceName and the other two parts are
                // cleared. The concatenated label therefore equals the stored address until a new
                // area is picked.
                provinceName = addressBean.getAddress();
                cityName = "";
                areaName = "";
                // housecode holds the detail line shown in etAddress_detail, while the stored area
                // text goes to the label.
                address = addressBean.getHousecode();

                isDefault = Integer.valueOf(addressBean.getIsdefault());

                etAddress_name.setText(name);
                etAddress_phone.setText(phone);
                tvAddress_area.setText(provinceName + cityName + areaName);
                etAddress_detail.setText(address);
                // The switch shows the stored flag, and any value other than 1 shows it off.
                if (isDefault == 1) {
                    switch_button.setChecked(true);
                } else {
                    switch_button.setChecked(false);
                }
            }
        }

    }

    private void initViewListener() {

        View[] views = {tvAddress_area, tvAddress_submit};
        for (View view : views) {
            view.setOnClickListener(this);
        }

        // Kept so that the area click can close the soft keyboard before the city picker opens.
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

    }

    private InputMethodManager imm;

    @Override
    public void onClick(View v) {
        // Every click first passes MlmmApp.isCanClick, and when that returns false the click is
        // ignored.
        if (!MlmmApp.isCanClick()) return;

        switch (v.getId()) {
            case R.id.tvAddress_area:
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                Intent intent = new Intent(mContext, CityChooseActivity.class);
                // onActivityResult reads the picker's answer from the ProvinceName, CityName and
                // AreaName extras under REQUESTCODE_City_Choose.
                intent.putExtra("ChooseType", 0);
                startActivityForResult(intent, CommonCode.REQUESTCODE_City_Choose);
                break;
            case R.id.tv_top_right:
                // Opens the delete confirmation, and the delete request runs only if the user
                // picks 删除 there.
                showTishiDialog(2);
                break;
            case R.id.tvAddress_submit:
                // The fields are copied into name, phone and address here, so the request methods
                // send what was on screen at submit time.
                name = etAddress_name.getText().toString();
                phone = etAddress_phone.getText().toString();
                address = etAddress_detail.getText().toString();
                String area = tvAddress_area.getText().toString();

                // Checks run in form order, and only the first failing one is reported. The area
                // is checked by its label text, not by provinceName.
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.showAnimToast("请填写收货人姓名");
                } else if (!CommonUtils.isTelPhoneNumber(phone)) {
                    ToastUtils.showAnimToast("请填写正确的手机号码");
                } else if (TextUtils.isEmpty(area)) {
                    ToastUtils.showAnimToast("请选择所在省市区");
                } else if (TextUtils.isEmpty(address)) {
                    ToastUtils.showAnimToast("请填写详细地址");
                } else {
                    // typeAddress chooses between the add request (5004, which sends userid) and
                    // the edit request (5005, which sends keyid).
                    if (typeAddress == 1) {
                        requestAddAddressUrl();
                    } else {
                        requestEditAddressUrl();
                    }
                }
                break;
            case R.id.ll_top_left:
                // Leaving with unsaved changes asks first; otherwise the screen closes at once.
                if (isChanged()) {
                    showTishiDialog(1);
                } else {
                    finish();
                }
                break;
            default:
                break;
        }

    }

    private void initSwitchButton() {
        switch_button.setChecked(true);
        switch_button.toggle();
        switch_button.toggle(true);
        switch_button.setShadowEffect(true);
        switch_button.setEnabled(true);
        switch_button.setEnableEffect(true);
        // From here on isDefault follows the switch: checked gives 1 and unchecked gives 0.
        switch_button.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton button, boolean isChecked) {
                switch_button.setChecked(isChecked);
                if (isChecked) {
                    isDefault = 1;
                } else {
                    isDefault = 0;
                }
            }
        });

    }

    /**
     * Snapshot of the form, refreshed on every isChanged call and read only there.
     */
    private String edit_name;
    private String edit_phone;
    private String edit_area;
    private String edit_address;

    /**
     * Compares the form with its starting state. In edit mode the baseline is the loaded name,
     * phone, area concatenation and detail. For example, if the stored area is "X" and the label
     * still shows "X", only a changed name, phone or detail makes it return true.
     */
    private boolean isChanged() {
        edit_name = etAddress_name.getText().toString();
        edit_phone = etAddress_phone.getText().toString();
        edit_area = tvAddress_area.getText().toString();
        edit_address = etAddress_detail.getText().toString();

        // 新建地址：任一输入不为空即视为已修改
        if (typeAddress == 1) {
            if (!edit_name.equals("") || !edit_phone.equals("") || !edit_area.equals("") || !edit_address.equals("")) {
                return true;
            } else {
                return false;
            }
        } else {
            if (!name.equals(edit_name) || !phone.equals(edit_phone) || !(provinceName + cityName + areaName).equals(edit_area) || !address.equals(edit_address)) {
                return true;
            } else {
                return false;
            }
        }
    }

    private SelfTwoButtonDialog selfDialog;

    /**
     * One dialog is reused for two questions: dataType 1 asks before leaving with unsaved changes,
     * and 2 asks before deleting; other values show nothing. Each call resets the message and both
     * button handlers, so the latest call decides what the buttons do.
     */
    private void showTishiDialog(final int dataType) {

        if (selfDialog == null) {
            selfDialog = new SelfTwoButtonDialog(this);
        }
        if (dataType == 1) {
            selfDialog.setMessage("地址信息尚未保存，是否要继续填写地址信息？");
            selfDialog.setYesOnclickListener("继续", new SelfTwoButtonDialog.onYesOnclickListener() {
                @Override
                public void onYesClick() {
                    selfDialog.dismiss();
                }
            });
            selfDialog.setNoOnclickListener("残忍退出", new SelfTwoButtonDialog.onNoOnclickListener() {
                @Override
                public void onNoClick() {
                    selfDialog.dismiss();
                    finish();
                }
            });
            selfDialog.show();
        } else if (dataType == 2) {
            selfDialog.setMessage("确定删除地址信息？");
            selfDialog.setYesOnclickListener("取消", new SelfTwoButtonDialog.onYesOnclickListener() {
                @Override
                public void onYesClick() {
                    selfDialog.dismiss();
                }
            });
            selfDialog.setNoOnclickListener("删除", new SelfTwoButtonDialog.onNoOnclickListener() {
                @Override
                public void onNoClick() {
                    selfDialog.dismiss();
                    requestDeleteAddressUrl();
                }
            });
            selfDialog.show();
        }

    }

    // ------------------------------ 提交地址信息 ------------------------------ //
    //"userid":"?","opname":"?","opmobile":"?","opaddress":"?","housecode":"?","isdefault":"?"
    private void requestAddAddressUrl() {
        // The progress dialog stays up until onSuccess or onFailure dismisses it.
        dialog.show();

        HashMap map = new HashMap<>();
        map.put("userid", commonPreferences.getUserId());
        map.put("opname", name);
        map.put("opmobile", phone);
        // The three area parts are sent joined as one string. For example, picking "A", "B" and
        // "C" sends "ABC".
        map.put("opaddress", provinceName + cityName + areaName);
        map.put("housecode", address);
        map.put("isdefault", "" + isDefault);
        // doInBackground reads the shared requestMap, so it is rebuilt before request is called.
        // The whole parameter map is sent as the single "data" value produced by
        // RequestParamsModel.commonRequestParamsToJson.
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        request(5004, true);
    }

    // ------------------------------ 提交编辑地址信息 ------------------------------ //
    //"keyid":"?","opname":"?","opmobile":"?","opaddress":"?","housecode":"?","isdefault":"?"
    private void requestEditAddressUrl() {
        dialog.show();

        HashMap map = new HashMap<>();
        map.put("keyid", addressId);
        map.put("opname", name);
        map.put("opmobile", phone);
        // In edit mode this is still the stored address held in provinceName, unless a new area
        // was picked.
        map.put("opaddress", provinceName + cityName + areaName);
        map.put("housecode", address);
        map.put("isdefault", "" + isDefault);
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        request(5005, true);
    }

    // ------------------------------ 删除编辑地址信息 ------------------------------ //
    //"keyid":"?"
    private void requestDeleteAddressUrl() {
        dialog.show();

        HashMap<String, String> map = new HashMap<>();
        // addressId is set only from the edit-mode bean.
        map.put("keyid", addressId);
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        request(5003, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {

        // Maps each request code to its endpoint. All three codes use the same POST helper with
        // the shared requestMap.
        switch (requestCode) {
            case 5003:
                action.requestTunaiCardPostHttpData(asyncResult, requestMap, CommonUrl.requestDeleteAddressUrl);
                break;
            case 5004:
                action.requestTunaiCardPostHttpData(asyncResult, requestMap, CommonUrl.requestAddAddressUrl);
                break;
            case 5005:
                action.requestTunaiCardPostHttpData(asyncResult, requestMap, CommonUrl.requestEditAddressUrl);
                break;
        }

    }

    @Override
    public void onSuccess(int requestCode, Object result) {

        // Every code goes to the same parser, which is given the code but does not branch on it.
        switch (requestCode) {
            case 5003:
                addAddressInforDataToBean(result.toString(), 5003);
                break;
            case 5004:
                addAddressInforDataToBean(result.toString(), 5004);
                break;
            case 5005:
                addAddressInforDataToBean(result.toString(), 5005);
                break;
            default:
                break;
        }

    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // After a network failure the screen stays open with the form unchanged.
        dialog.dismiss();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    /**
     * 更新地址栏信息
     *
     * @param response 信息
     * @param type     请求码
     */
    public void addAddressInforDataToBean(String response, int type) {
        dialog.dismiss();
        // A reply with state 1 shows its message, returns RESULT_OK to the caller and closes the
        // screen. Any other state shows the server message and keeps the form. An empty reply, a
        // null bean or an HttpException from parsing each shows a generic error toast.
        try {
            if (!TextUtils.isEmpty(response)) {
                StatusMessage statusModel = JsonMananger.jsonToBean(response, StatusMessage.class);
                if (statusModel != null) {
                    if (statusModel.getState() == 1) {

                        ToastUtils.showAnimSuccessToast(statusModel.getMessage());
                        setResult(RESULT_OK);
                        finish();

                    } else {
                        ToastUtils.showAnimSuccessToast(statusModel.getMessage());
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the city picker replaces the area, so cancelling keeps the
        // previous label and parts. All three parts are replaced together, so once a new area is
        // picked the stored full address in provinceName is gone.
        if (resultCode == RESULT_OK) {
            if (requestCode == CommonCode.REQUESTCODE_City_Choose) {
                provinceName = data.getStringExtra("ProvinceName");
                cityName = data.getStringExtra("CityName");
                areaName = data.getStringExtra("AreaName");
                tvAddress_area.setText(provinceName + cityName + areaName);
            }
        }
    }

}
