/*
 * Shows one tab of the user's notices, either status 0 or status 1 (passed in through
 * newInstance), and lets the user open or delete them. Loading and deleting both go through the
 * base class's request/doInBackground/onSuccess/onFailure cycle, with request codes 1020 and 1021
 * choosing the URL and the result handler. selectedIndex links the tapped row to the later delete
 * result or return from the details screen, which removes that row from listNotice. For status 0
 * only, each successful load reports the list size to the host activity, which must implement
 * OnNoticeReadListener.
 */
package com.norridor.soldierhousekeep.homeManager.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.norridor.huibase.Utils.DialogToast.SelfTwoButtonDialog;
import com.norridor.huibase.Utils.JsonMananger;
import com.norridor.soldierhousekeep.BaseViewManager.BaseFragment;
import com.norridor.soldierhousekeep.CommonAdapter.BaseViewHolder;
import com.norridor.soldierhousekeep.CommonAdapter.CommonAdapter;
import com.norridor.soldierhousekeep.CommonAdapter.OnMultiClickListener;
import com.norridor.soldierhousekeep.R;
import com.norridor.soldierhousekeep.Utils.CommonCode;
import com.norridor.soldierhousekeep.Utils.CommonUrl;
import com.norridor.soldierhousekeep.Utils.ToastUtils;
import com.norridor.soldierhousekeep.homeManager.model.NoticeListModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;

public class FragmentNoticeList extends BaseFragment {

    @ViewInject(R.id.recycler_view_list)
    private RecyclerView recyclerView;
    @ViewInject(R.id.llEmpty_bg)
    private LinearLayout llEmpty_bg;
    @ViewInject(R.id.tvEmpty_bg)
    private TextView tvEmpty_bg;

    /**
     * Set in onAttach by casting the host context, so a host that does not implement
     * OnNoticeReadListener fails with ClassCastException when the fragment attaches.
     */
    private OnNoticeReadListener mOnNoticeReadListener;
    private CommonAdapter commonAdapter;
    /**
     * Created lazily on the first delete tap and then reused, so the cancel listener is bound only
     * once.
     */
    private SelfTwoButtonDialog conformDialog;

    /**
     * Backing list handed to the adapter; it is cleared and refilled in place rather than
     * replaced, so the adapter keeps seeing the same list.
     */
    private List<NoticeListModel.ArrayBean> listNotice = new ArrayList<>();
    /**
     * Tab status read from the "Status" argument; it is also sent to the server as "isread" and
     * chooses the dialog text.
     */
    private int titleType = 0;
    /**
     * Position of the last row tapped for delete or details; deleteNoticeDataToBean and
     * onActivityResult remove the row at this index.
     */
    private int selectedIndex = 0;

    @Override
    public int attachLayoutId() {
        return R.layout.recycler_view_list;
    }

    //宿主Activity必须实现的接口
    public interface OnNoticeReadListener {
        void onNoticeRead(int noticeCount);
    }

    //宿主Activity作为未读消息数量的监听者
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mOnNoticeReadListener = (OnNoticeReadListener) context;
    }

    public static FragmentNoticeList newInstance(int status) {
        FragmentNoticeList fragment = new FragmentNoticeList();
        Bundle args = new Bundle();
        args.putInt("Status", status);
        fragment.setArguments(args);
        return fragment;
    }

    //初始化界面
    @Override
    public void initView(View view) {
        tvEmpty_bg.setText("还没有消息哟~");

        // The argument exists only when the fragment was built through newInstance.
        titleType = getArguments().getInt("Status");

        initListViews();

        // Only status 0 shows the blocking progress dialog on the first load; the other tab loads
        // without it.
        if (titleType == 0) {
            onLoadDataRefresh();
        } else {
            onLoadData();
        }
    }

    //Adapter 列表设置
    public void initListViews() {
        commonAdapter = new CommonAdapter<NoticeListModel.ArrayBean>(mContext, R.layout.item_notice_list, listNotice) {

            @Override
            public void convert(BaseViewHolder holder, int position) {
                // Only the first row shows the llNotice_top block.
                if (position == 0) {
                    holder.setVisibility(R.id.llNotice_top, View.VISIBLE);
                } else {
                    holder.setVisibility(R.id.llNotice_top, View.GONE);
                }

                final NoticeListModel.ArrayBean itemBean = listNotice.get(position);

                holder.setTitleText(R.id.tvNotice_title, itemBean.getInfoname());

                holder.setTitleText(R.id.message_date, itemBean.getInfodata());

                // The position and id captured at bind time are the ones the confirm dialog will
                // delete.
                holder.setOnClickListener(R.id.ivNotice_delete, new OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View view) {
                        showConformDialog(position, itemBean.getId());
                    }
                });
            }
        };

        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(manager);//创建默认的线性LayoutManager
        recyclerView.setAdapter(commonAdapter);
        commonAdapter.notifyDataSetChanged();

        commonAdapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                // Remembered so that onActivityResult can drop this row from the status 0 list
                // when the details screen returns.
                selectedIndex = position;

                NoticeListModel.ArrayBean itemBean = listNotice.get(position);

                Intent intent = new Intent(mContext, WebContentActivity.class);
                intent.putExtra("Tittle", "消息详情");
                // The details screen receives the notice id under the "WebUrl" key.
                intent.putExtra("WebUrl", itemBean.getId());
                startActivityForResult(intent, CommonCode.REQUESTCODE_Notice_Details);
            }
        });
    }

    //提示框弹出
    private void showConformDialog(final int selected, final String noticeId) {

        selectedIndex = selected;

        String messageStr = "";

        // Status 0 and 1 get different prompts; any other status leaves the message empty.
        if (titleType == 0) {
            messageStr = "消息尚未阅读，仍然要删除此条消息吗？";
        } else if (titleType == 1) {
            messageStr = "确定要删除此条消息吗？";
        }

        // On reuse only the message text is updated, because the dialog and its cancel button
        // already exist.
        if (conformDialog == null) {
            conformDialog = new SelfTwoButtonDialog(mContext);
            conformDialog.setMessage(messageStr);
            conformDialog.setNoOnclickListener("取消", new SelfTwoButtonDialog.onNoOnclickListener() {
                @Override
                public void onNoClick() {
                    conformDialog.dismiss();
                }
            });
        } else {
            conformDialog.setMessageStr(messageStr);
        }
        // The confirm listener is rebound on every show so it deletes the notice tapped this time,
        // not the one captured when the dialog was first built.
        conformDialog.setYesOnclickListener("删除", new SelfTwoButtonDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                conformDialog.dismiss();
                requestNoticeDeleteDataApi(noticeId);
            }
        });
        conformDialog.show();
    }

    //获取消息列表数据
    public void requestNoticeListDataApi() {
        // The parameters are serialized into a single "data" entry of requestMap, which
        // doInBackground reads when it posts request 1020.
        Map<String, String> map = new HashMap<>();
        map.put("userid", commonPreferences.getUserId());
        map.put("isread", titleType + "");
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        request(1020, true);
    }

    //删除消息
    public void requestNoticeDeleteDataApi(String infoId) {
        // This progress dialog is closed either in deleteNoticeDataToBean or in onFailure.
        dialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("infoid", infoId);
        map.put("userid", commonPreferences.getUserId());
        map.put("isread", titleType + "");
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        request(1021, true);
    }


    @Override
    public void doInBackground(int requestCode, AsyncResult result) throws HttpException {
        // Each request code picks the URL here, and the same code routes the result in onSuccess.
        switch (requestCode) {
            case 1020:
                action.requestTunaiCardPostHttpData(result, requestMap, CommonUrl.requestNoticeListUrl);
                break;
            case 1021:
                action.requestTunaiCardPostHttpData(result, requestMap, CommonUrl.requestDeleteNoticeUrl);
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object obj) {
        switch (requestCode) {
            case 1020:
                getNoticeListDataToBean(obj.toString());
                break;
            case 1021:
                deleteNoticeDataToBean(obj.toString());
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object obj) {
        // Both requests share this handler, so the dialog is dismissed even for a load that never
        // showed it.
        dialog.dismiss();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    //处理删除消息结果
    private void deleteNoticeDataToBean(String message) {
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(message)) {
                StatusMessage object = JsonMananger.jsonToBean(message, StatusMessage.class);
                if (object != null) {
                    if (object.getState() == 1) {
                        ToastUtils.showAnimSuccessToast(object.getMessage());

                        //处理成功后，移除数组中的某一条
                        listNotice.remove(selectedIndex);
                        updateListViews();

                    } else {
                        ToastUtils.showAnimErrorToast(object.getMessage());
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

    //获取消息列表数据
    public void getNoticeListDataToBean(String message) {
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(message)) {
                NoticeListModel object = JsonMananger.jsonToBean(message, NoticeListModel.class);
                if (object != null) {
                    // When the state is not 1, the list is left unchanged and no message is shown,
                    // unlike the delete handler.
                    if (object.getState() == 1) {
                        listNotice.clear();

                        for (NoticeListModel.ArrayBean bean : object.getArray()) {
                            listNotice.add(bean);
                        }

                        // Only the status 0 tab reports its count. For example, 3 notices make the
                        // host receive 3, and it then shows its read-all button.
                        if (titleType == 0) {
                            mOnNoticeReadListener.onNoticeRead(listNotice.size());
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
        // An empty list hides the recycler with INVISIBLE and shows the empty-state block.
        if (listNotice.size() > 0) {
            llEmpty_bg.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            llEmpty_bg.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.INVISIBLE);
        }

        commonAdapter.notifyDataSetChanged();
    }

    /**
     * 获取数据
     */
    public void onLoadDataRefresh() {
        dialog.show();
        onLoadData();
    }

    public void onLoadData() {
        requestNoticeListDataApi();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * This runs for every request and result code. On the status 0 tab it removes the row at
     * selectedIndex, the notice just opened, without reloading from the server.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (titleType == 0) {
            listNotice.remove(selectedIndex);
            updateListViews();
        }
    }

}
