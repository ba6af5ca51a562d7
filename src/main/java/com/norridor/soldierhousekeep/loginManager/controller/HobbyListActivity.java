/*
 * Lets the user tick hobbies in a checklist and returns the whole list to the activity that opened
 * it. The list comes from the launching intent's "HobbyBean" extra, and only when that list is
 * empty is the interest list fetched from the server, with every item reset to unselected. Tapping
 * a row flips its isSelected flag in the shared listHobby, which the adapter reads again on each
 * rebind. Server calls follow the base activity's cycle: request queues a code, doInBackground
 * runs the HTTP call for that code, then onSuccess or onFailure handles the reply.
 */
package com.norridor.soldierhousekeep.loginManager.controller;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.norridor.soldierhousekeep.loginManager.model.HobbyListModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_hobby_list)
public class HobbyListActivity extends BaseActivity {

    @ViewInject(R.id.recycler_view_list)
    private RecyclerView recyclerView;

    @ViewInject(R.id.llEmpty_bg)
    private LinearLayout llEmpty_bg;
    @ViewInject(R.id.tvEmpty_bg)
    private TextView tvEmpty_bg;

    @ViewInject(R.id.tvHobby_submit)
    private TextView tvHobby_submit;

    private CommonAdapter commonAdapter;
    /**
     * Backing list shared by the adapter, the row click handler, the submit button and the server
     * parser; once the adapter holds it, it is changed in place rather than replaced.
     */
    private List<HobbyListModel.ArrayBean> listHobby = new ArrayList<>();
    private List<String> list = new ArrayList<>();

    @Override
    public void initView(String headTitle) {
        super.initView("兴趣爱好");

        // The intent's list replaces the initial empty one before initListView builds the adapter,
        // so the adapter is bound to this instance; swapping the order would leave the adapter
        // showing the empty list.
        listHobby = (List<HobbyListModel.ArrayBean>) getIntent().getSerializableExtra("HobbyBean");

        initListView();
        // A non-empty list keeps the ticks it arrived with, e.g. three items with one ticked show
        // that tick again; an empty list starts a server fetch instead.
        if (listHobby.size() > 0){
            commonAdapter.notifyDataSetChanged();
        }else {
            onLoadDataRefresh();
        }


        tvHobby_submit.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Counts ticked items; a count of zero shows a prompt and keeps the screen open,
                // so a result is only returned with at least one item ticked.
                int number = 0;
                for (HobbyListModel.ArrayBean bean:listHobby ){
                    if (bean.getIsSelected() == 1){
                        number += 1;
                    }
                }
                if (number ==0){
                    ToastUtils.showAnimToast("请选择兴趣爱好");
                }else {
                    Intent intent = new Intent();
                    // The full list is returned, including unticked items that carry isSelected 0,
                    // so the receiver has to filter on that flag.
                    intent.putExtra("HobbyBean", (Serializable) listHobby);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

    }


    private void initListView() {

        commonAdapter = new CommonAdapter<HobbyListModel.ArrayBean>(mContext, R.layout.item_hobby_list, listHobby) {
            @Override
            public void convert(BaseViewHolder holder, int position) {

                // The header block llHobby_top is shown only above the first row, so a single item
                // layout serves both the header and the ordinary rows.
                if (position == 0) {
                    holder.setVisibility(R.id.llHobby_top, View.VISIBLE);
                } else {
                    holder.setVisibility(R.id.llHobby_top, View.GONE);
                }

                HobbyListModel.ArrayBean bean = listHobby.get(position);
                holder.setTitleText(R.id.tvHobby_name, bean.getInterest());
                // The icon follows the flag: 1 shows one drawable and any other value shows the
                // other.
                if (bean.getIsSelected() == 1) {
                    holder.setImageResource(R.id.ivHobby_name, R.drawable.ic_choose_07);
                } else {
                    holder.setImageResource(R.id.ivHobby_name, R.drawable.ic_choose_06);
                }
            }
        };
        commonAdapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder, int position) {
                // Toggles the flag: 1 becomes 0, any other value becomes 1; notifyItemChanged
                // rebinds only this row, so convert redraws just its icon.
                HobbyListModel.ArrayBean bean = listHobby.get(position);
                if (bean.getIsSelected() == 1) {
                    bean.setIsSelected(0);
                } else {
                    bean.setIsSelected(1);
                }
                commonAdapter.notifyItemChanged(position);
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(commonAdapter);
        commonAdapter.notifyDataSetChanged();
    }

    public void requestListDataApi() {
            // A fresh empty map means no parameters from an earlier call are sent with the hobby
            // request.
            requestMap = new HashMap<>();
            request(CommonCode.REQUEST_HOBBY_LIST, true);

    }


    @Override
    public void doInBackground(int what, AsyncResult result) throws HttpException {
        // Only the hobby-list code is handled; any other request code produces no HTTP call here.
        if (what == CommonCode.REQUEST_HOBBY_LIST) {
            action.requestTunaiCardPostHttpData(result, requestMap, CommonUrl.requestInterestListUrl);
        }
    }

    @Override
    public void onSuccess(int what, Object result) {
        if (what == CommonCode.REQUEST_HOBBY_LIST) {
            getListDataToBean(result.toString());
        }
    }

    @Override
    public void onFailure(int what, int state, Object result) {
        // Dismisses the progress dialog opened by onLoadDataRefresh, so a network failure does not
        // leave it on screen.
        dialog.dismiss();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }


    /**
     * Dismisses the dialog, then parses the reply. Empty text or a null bean shows a failure
     * toast, and a HttpException from parsing shows the unusual-error toast. State 1 replaces the
     * list; any other state changes nothing and shows no message.
     */
    public void getListDataToBean(String successData) {
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(successData)) {
                HobbyListModel bean = JsonMananger.jsonToBean(successData, HobbyListModel.class);
                if (bean != null) {
                    if (bean.getState() == 1) {
                        // Clearing and refilling the same list keeps the adapter bound to it; each
                        // item is forced to 0, so flags sent by the server never arrive
                        // pre-ticked.
                        listHobby.clear();
                        for (HobbyListModel.ArrayBean hobby:bean.getArray()){
                            hobby.setIsSelected(0);
                            listHobby.add(hobby);
                        }
                        // Swaps between the empty placeholder and the list; the list becomes
                        // INVISIBLE rather than GONE, so it keeps its space in the layout.
                        if (listHobby.size() > 0) {
                            llEmpty_bg.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        } else {
                            llEmpty_bg.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.INVISIBLE);
                        }
                        commonAdapter.notifyDataSetChanged();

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

    /**
     * The dialog shown here is closed again in getListDataToBean or onFailure.
     */
    private void onLoadDataRefresh() {
        dialog.show();
        onLoadData();
    }

    public void onLoadData() {
        requestListDataApi();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

}
