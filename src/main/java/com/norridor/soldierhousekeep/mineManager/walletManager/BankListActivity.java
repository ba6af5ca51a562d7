/*
 * Shows the signed-in user's withdrawal accounts in a list. From it the user can add an account,
 * set one as default, edit or delete one, or pick one and hand it back to the calling screen.
 * Every server call takes the same path: a method fills the shared requestMap and calls request
 * with a code, doInBackground maps that code (1025 list, 1030 default, 1029 delete) to a URL, and
 * onSuccess routes the reply to a parser. A successful default or delete reply starts a fresh list
 * load, and any child screen that returns RESULT_OK also reloads the list. The three dialogs are
 * built on first use and reused, and chooseIndex ties the tapped row to the detail dialog's
 * actions.
 */
package com.norridor.soldierhousekeep.mineManager.walletManager;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAction.StatusMessage;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.DialogToast.SelfTwoButtonDialog;
import com.norridor.huibase.Utils.JsonMananger;
import com.norridor.huibase.Utils.PrivacyUtil;
import com.norridor.soldierhousekeep.BaseViewManager.BaseActivity;
import com.norridor.soldierhousekeep.CommonAdapter.BaseViewHolder;
import com.norridor.soldierhousekeep.CommonAdapter.CommonAdapter;
import com.norridor.soldierhousekeep.R;
import com.norridor.soldierhousekeep.Utils.CommonUrl;
import com.norridor.soldierhousekeep.Utils.CommonUtils;
import com.norridor.soldierhousekeep.Utils.ToastUtils;
import com.norridor.soldierhousekeep.mineManager.controller.AddZhfbActivity;
import com.norridor.soldierhousekeep.mineManager.model.BankListModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_bank_list)
public class BankListActivity extends BaseActivity {

    @ViewInject(R.id.rvBank_list)
    private RecyclerView rvBank_list;

    @ViewInject(R.id.llEmpty_bg)
    private LinearLayout llEmpty_bg;
    @ViewInject(R.id.tvEmpty_bg)
    private TextView tvEmpty_bg;

    @ViewInject(R.id.tvBank_add)
    private TextView tvBank_add;

    /**
     * Backing list shared with the adapter; getBankListInfo clears and refills it in place, so the
     * adapter keeps the same reference and only needs notifyDataSetChanged.
     */
    private List<BankListModel.DataBean> listBank = new ArrayList<>();

    private CommonAdapter commonAdapter;

    private Dialog addDialog;
    /**
     * Views of the add dialog, looked up once when addDialog is first built and reused on each
     * later show.
     */
    private TextView tvBank_card, tvBank_zhfb, tvBank_back;

    private Dialog detailDialog;
    /**
     * Views of the detail dialog, looked up once when detailDialog is first built and reused on
     * each later show.
     */
    private TextView tvBank_top, tvBank_edit, tvBank_delete, tvBank_cancel;

    private SelfTwoButtonDialog conformDialog;

    //页面跳转判断参数
    private int typeFrom = 1, chooseIndex = 0;

    @Override
    public void initView(String titleString) {
        // The passed titleString is ignored; this screen always uses the fixed title below.
        super.initView("账户管理");

        tvEmpty_bg.setText("您还没有添加提现账户哟~");

        // A missing TypeFrom extra gives 0, and only 2 switches item taps into pick-and-return
        // mode, so 0 and 1 both open the detail dialog.
        typeFrom = getIntent().getIntExtra("TypeFrom", 0);

        tvBank_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddDialog();
            }
        });

        // The adapter must exist before onLoadData, because getBankListInfo calls updateListViews,
        // which calls notifyDataSetChanged on commonAdapter.
        initBankListView();

        onLoadData();
    }

    private void initBankListView() {
        commonAdapter = new CommonAdapter<BankListModel.DataBean>(mContext, R.layout.item_bank_list, listBank) {
            @Override
            public void convert(BaseViewHolder viewHolder, int position) {
                BankListModel.DataBean bean = listBank.get(position);

                // A result of 0 means no drawable matched the bank name, so the card background
                // block is hidden; otherwise it is made visible again, which matters when a
                // recycled row had hidden it.
                int bankImage = CommonUtils.returnBankNameToImage(mContext, bean.getBankName());
                LinearLayout layoutBg = viewHolder.getView(R.id.llBankL_card);
                if (bankImage == 0) {
                    viewHolder.setVisibility(R.id.llBankL_card, View.GONE);
                } else {
                    viewHolder.setVisibility(R.id.llBankL_card, View.VISIBLE);
                    layoutBg.setBackgroundResource(bankImage);
                }
                viewHolder.setTitleText(R.id.tvBankL_name, bean.getBankName());
                // The number shown is the value returned by PrivacyUtil.encryptBankAcct, not the
                // raw getBankCard string.
                viewHolder.setTitleText(R.id.tvBankL_number, PrivacyUtil.encryptBankAcct(bean.getBankCard()));
            }
        };
        LinearLayoutManager commonLayoutManager = new LinearLayoutManager(this);
        rvBank_list.setLayoutManager(commonLayoutManager);
        rvBank_list.setAdapter(commonAdapter);
        commonAdapter.notifyDataSetChanged();

        commonAdapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                BankListModel.DataBean bankBean = listBank.get(position);
                // Stored so the detail dialog's buttons, which run later, know which row they act
                // on.
                chooseIndex = position;
                // Pick mode: the tapped bean goes back in the BankBean extra with RESULT_OK, and
                // this screen closes.
                if (typeFrom == 2) {
                    //传递到上一页
                    Intent intent = new Intent();
                    intent.putExtra("BankBean", bankBean);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    // accountType chooses the edit label and target screen, and it must be
                    // non-null because showDetailDialog calls equals on it.
                    showDetailDialog(bankBean.getAccountType());
                }
            }
        });
    }

    private void showAddDialog() {
        // The dialog and its views are created once; later calls only show it again.
        if (addDialog == null) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_bank_add, null);

            tvBank_card = view.findViewById(R.id.tvBank_card);
            tvBank_zhfb = view.findViewById(R.id.tvBank_zhfb);
            tvBank_back = view.findViewById(R.id.tvBank_back);

            addDialog = new Dialog(mContext, R.style.BottomDialog);
            addDialog.setContentView(view);

            // Stretches the dialog content to the full screen width so the bottom sheet spans edge
            // to edge.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            layoutParams.width = getResources().getDisplayMetrics().widthPixels;
            view.setLayoutParams(layoutParams);
            addDialog.setCanceledOnTouchOutside(true);
            addDialog.getWindow().setGravity(Gravity.BOTTOM);
            addDialog.getWindow().setWindowAnimations(R.style.BottomAnimation);
        }
        addDialog.show();

        // Both targets open with TypeFrom 1 and request code 4024, and onActivityResult reloads
        // the list on any RESULT_OK.
        tvBank_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addDialog.dismiss();
                Intent intent = new Intent(mContext, BankAddActivity.class);
                intent.putExtra("TypeFrom", 1);
                startActivityForResult(intent, 4024);
            }
        });

        tvBank_zhfb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addDialog.dismiss();
                Intent intent = new Intent(mContext, AddZhfbActivity.class);
                intent.putExtra("TypeFrom", 1);
                startActivityForResult(intent, 4024);
            }
        });

        tvBank_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addDialog.dismiss();
            }
        });
    }

    private void showDetailDialog(String type) {
        if (detailDialog == null) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_bank_detail, null);

            tvBank_top = view.findViewById(R.id.tvBank_top);
            tvBank_edit = view.findViewById(R.id.tvBank_edit);
            tvBank_delete = view.findViewById(R.id.tvBank_delete);
            tvBank_cancel = view.findViewById(R.id.tvBank_cancel);

            detailDialog = new Dialog(mContext, R.style.BottomDialog);
            detailDialog.setContentView(view);

            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            layoutParams.width = getResources().getDisplayMetrics().widthPixels;
            view.setLayoutParams(layoutParams);
            detailDialog.setCanceledOnTouchOutside(true);
            detailDialog.getWindow().setGravity(Gravity.BOTTOM);
            detailDialog.getWindow().setWindowAnimations(R.style.BottomAnimation);
        }
        detailDialog.show();

        // Type "1" selects the AddZhfbActivity wording and target; any other value uses the bank
        // card wording and BankAddActivity.
        if (type.equals("1")) {
            tvBank_edit.setText("修改支付宝账户");
        } else {
            tvBank_edit.setText("修改银行卡");
        }

        // Listeners are attached again on each show because the edit handler captures this call's
        // type; a listener kept from an earlier show would open the screen for the earlier row's
        // type.
        tvBank_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                detailDialog.dismiss();
                // listBank.get(chooseIndex) is read at click time, so the last tapped row is the
                // one made default.
                requestBankTopDataApi(listBank.get(chooseIndex).getID());
            }
        });

        tvBank_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                detailDialog.dismiss();
                Intent intent;
                if (type.equals("1")) {
                    intent = new Intent(mContext, AddZhfbActivity.class);
                } else {
                    intent = new Intent(mContext, BankAddActivity.class);
                }
                // TypeFrom 2 together with the BankBean extra opens the target screen in edit mode
                // for the chosen account.
                intent.putExtra("TypeFrom", 2);
                // The cast selects the Serializable overload of putExtra, so DataBean must
                // implement Serializable or this line throws ClassCastException.
                intent.putExtra("BankBean", (Serializable) listBank.get(chooseIndex));
                startActivityForResult(intent, 4024);
            }
        });

        tvBank_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                detailDialog.dismiss();
                showConformDialog(listBank.get(chooseIndex).getID());
            }
        });

        tvBank_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                detailDialog.dismiss();
            }
        });
    }

    private void showConformDialog(final String id) {
        // The cancel handler is set only once, but the confirm handler is replaced on every call
        // so that it deletes the id passed this time and not the first one.
        if (conformDialog == null) {
            conformDialog = new SelfTwoButtonDialog(mContext);
            conformDialog.setMessage("请确认是否解除此银行卡的绑定？");
            conformDialog.setNoOnclickListener("取消", new SelfTwoButtonDialog.onNoOnclickListener() {
                @Override
                public void onNoClick() {
                    conformDialog.dismiss();
                }
            });
        }
        conformDialog.setYesOnclickListener("确定", new SelfTwoButtonDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                conformDialog.dismiss();
                requestBankDeleteDataApi(id);
            }
        });
        conformDialog.show();
    }

    private void requestBankListDataApi() {

        HashMap<String, String> map = new HashMap<>();
        // The list is keyed by the stored user id, and the map is sent as JSON under the single
        // data key.
        map.put("F_UserId", commonPreferences.getUserId());

        // requestMap is a shared field that doInBackground reads, so it has to be filled before
        // request is called.
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        // No loading dialog is shown here: onLoadData shows it, and the default and delete paths
        // have already opened it.
        request(1025, true);
    }

    private void requestBankTopDataApi(String id) {
        // The loading dialog stays up through the follow-up list reload. getBankListInfo, a
        // non-success branch in editBankInfoResult or onFailure closes it.
        dialog.show();
        HashMap<String, String> map = new HashMap<>();
        map.put("CardID", id);

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        request(1030, true);
    }

    private void requestBankDeleteDataApi(String id) {
        // Same flow as setting the default: the loading dialog stays open until the list reload or
        // an error closes it.
        dialog.show();
        HashMap<String, String> map = new HashMap<>();
        map.put("CardID", id);

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        request(1029, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        // Runs the network call for the code passed to request; any other code sends nothing.
        switch (requestCode) {
            case 1025:
                action.requestTunaiCardPostHttpData(asyncResult, requestMap, CommonUrl.getBankCardsListUrl);
                break;
            case 1030:
                action.requestTunaiCardPostHttpData(asyncResult, requestMap, CommonUrl.requestEditBankDefaultUrl);
                break;
            case 1029:
                action.requestTunaiCardPostHttpData(asyncResult, requestMap, CommonUrl.requestDeleteBankcardUrl);
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // Default (1030) and delete (1029) both reply with a plain status, so one parser handles
        // both.
        switch (requestCode) {
            case 1025:
                getBankListInfo(result.toString());
                break;
            case 1030:
            case 1029:
                editBankInfoResult(result.toString());
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // Any failed call closes the loading dialog and shows the network error text, whichever
        // request it was.
        dialog.dismiss();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    //编辑银行账户
    public void editBankInfoResult(String response) {

        try {
            if (!TextUtils.isEmpty(response)) {
                StatusMessage statusBean = JsonMananger.jsonToBean(response, StatusMessage.class);
                if (statusBean != null) {
                    // State 1 means success, so the list is reloaded while the loading dialog
                    // stays open; any other state closes the dialog and shows the server's
                    // message.
                    if (statusBean.getState() == 1) {
                        //刷新列表
                        requestBankListDataApi();
                    } else {
                        dialog.dismiss();
                        ToastUtils.showAnimErrorToast(statusBean.getMessage());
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
            // A parse failure from jsonToBean closes the dialog and shows the unusual-request
            // text.
            dialog.dismiss();
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    //获取用户银行列表
    public void getBankListInfo(String response) {
        // Clearing and refreshing first means a bad or non-success reply leaves the empty view on
        // screen rather than stale rows.
        listBank.clear();
        updateListViews();

        // Every list reply closes the loading dialog here, including the reloads that follow a
        // default or delete.
        dialog.dismiss();

        try {
            if (!TextUtils.isEmpty(response)) {
                BankListModel bankListModel = JsonMananger.jsonToBean(response, BankListModel.class);
                if (bankListModel != null) {
                    // A status other than 1 leaves the list empty and shows no toast.
                    if (bankListModel.getStatus() == 1) {
                        for (BankListModel.DataBean model : bankListModel.getData()) {
                            listBank.add(model);
                        }
                        updateListViews();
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

    private void updateListViews() {
        // The empty background and the list swap visibility; the list becomes INVISIBLE rather
        // than GONE, so it keeps its space in the layout.
        if (listBank.size() > 0) {
            llEmpty_bg.setVisibility(View.GONE);
            rvBank_list.setVisibility(View.VISIBLE);
        } else {
            llEmpty_bg.setVisibility(View.VISIBLE);
            rvBank_list.setVisibility(View.INVISIBLE);
        }
        commonAdapter.notifyDataSetChanged();
    }

    private void onLoadData() {
        // Opens the loading dialog that getBankListInfo or onFailure later closes.
        dialog.show();
        requestBankListDataApi();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every child started here uses code 4024, and the request code is not checked, so any
        // RESULT_OK return reloads the list.
        if (resultCode == RESULT_OK) {
            onLoadData();
        }
    }
}
