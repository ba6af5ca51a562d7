/*
 * Lets the user search their collected shops by keyword and keeps a search history. Submitting a
 * word from the keyboard's search action, or tapping a history chip, hides the keyboard, swaps the
 * history panel for the result list, requests page 1 and records the word in history. History is
 * stored in preferences under typeFrom as one string joined by historySeparator, oldest first;
 * listHistory holds it newest first and backs the flow-layout chips. Results come back through the
 * base class callbacks under request code 1024 and accumulate page by page in listShop.
 */
package com.norridor.soldierhousekeep.homeManager.controller;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.FlowlayoutManaget.FlowLayoutAdapter;
import com.norridor.huibase.FlowlayoutManaget.FlowLayoutScrollView;
import com.norridor.huibase.Utils.HandleBackUtil;
import com.norridor.huibase.Utils.JsonMananger;
import com.norridor.soldierhousekeep.BaseViewManager.BaseListRefreshActivity;
import com.norridor.soldierhousekeep.CommonAdapter.BaseViewHolder;
import com.norridor.soldierhousekeep.CommonAdapter.CommonAdapter;
import com.norridor.soldierhousekeep.R;
import com.norridor.soldierhousekeep.Utils.CommonUrl;
import com.norridor.soldierhousekeep.Utils.ToastUtils;
import com.norridor.soldierhousekeep.homeManager.shopController.ShopDetailsActivity;
import com.norridor.soldierhousekeep.mainManager.controller.MlmmApp;
import com.norridor.soldierhousekeep.mainManager.model.MyCollectShopModle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_search_shop)
public class SearchCollectShopActivity extends BaseListRefreshActivity implements View.OnClickListener {

    @ViewInject(R.id.llSearch_history)
    public LinearLayout llSearch_history;
    @ViewInject(R.id.llSearch_delete)
    public LinearLayout llSearch_delete;
    @ViewInject(R.id.ivSearch_cancel)
    public ImageView ivSearch_cancel;
    @ViewInject(R.id.etSearch_words)
    private EditText etSearch_words;
    @ViewInject(R.id.flow_history)
    public FlowLayoutScrollView flow_history;
    @ViewInject(R.id.rlRecycle_list)
    private RelativeLayout rlRefresh;

    /**
     * Set in showSoftInputFromWindow, which initView calls first; hideKeyBoard uses it afterwards.
     */
    private InputMethodManager imm;
    private CommonAdapter adapterShop;
    /**
     * Backing list shared by adapterShop and the click handler; it is cleared when page 1 arrives
     * and appended to for later pages.
     */
    private List<MyCollectShopModle.ArrayBean> listShop = new ArrayList<>();

    /**
     * Selects which stored history slot is read and written; this screen always uses 1.
     */
    private int typeFrom = 1;
    /**
     * Last submitted keyword, sent with every page request, so loading further pages repeats the
     * same search even if the text box has changed.
     */
    private String searchWord = "";

    /**
     * String.split reads this as a regex, which here matches three literal commas, e.g. "a,,,b"
     * splits into ["a", "b"].
     */
    private String historySeparator = ",,,";
    /**
     * Newest entry first; the flow adapter holds this same list object, so it must be changed in
     * place, not replaced.
     */
    private List<String> listHistory = new ArrayList<>();
    private FlowLayoutAdapter<String> flowLayoutAdapter;

    @Override
    public void initView(String title) {
        // The title parameter is not used; a fixed title is passed to the base class instead.
        super.initView("搜索收藏店铺");
        // Text shown in the empty background, both when there is no history and when a search
        // returns nothing.
        tvEmpty_bg.setText("暂无搜索记录");

        //搜索框
        showSoftInputFromWindow(etSearch_words);

        //事件初始化
        initViewListener();
        //历史记录初始化
        initHistoryListViews();
        //列表初始化
        initSearchListView();
        //显示历史记录
        showSearchHistoryView();
    }

    //强制弹出键盘
    public void showSoftInputFromWindow(EditText editText) {
        // The view is made focusable before requestFocus so that the focus request can take effect
        // and the keyboard has a target.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();

        // The manager is kept in a field so that hideKeyBoard can close the same keyboard later.
        imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

    private void initViewListener() {
        View[] views = {ivSearch_cancel, llSearch_delete};
        for (View view : views) {
            view.setOnClickListener(this);
        }

        etSearch_words.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed; returning false for other actions leaves
                // them to the default editor handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    getSearchWord();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Clicks are ignored while MlmmApp.isCanClick() returns false.
        if (!MlmmApp.isCanClick()) {
            return;
        }

        switch (view.getId()) {
            case R.id.ivSearch_cancel:
                // Clearing the box returns to the history panel; the loaded results stay in
                // listShop.
                etSearch_words.setText("");
                rlRefresh.setVisibility(View.GONE);
                llSearch_history.setVisibility(View.VISIBLE);
                break;
            case R.id.llSearch_delete:
                // An empty stored string is what getHistorySearchList treats as no history.
                commonPreferences.saveHistorySearchTextInfo("", typeFrom);
                listHistory.clear();
                showNoHistoryList();
                break;
        }
    }

    //获取搜索文字
    private void getSearchWord() {
        searchWord = etSearch_words.getText().toString();
        // Only an exactly empty string is rejected; a word made of spaces is searched.
        if (searchWord.equals("")) {
            ToastUtils.showAnimToast("请输入要搜索的信息");
        } else {
            showSearchWord();
        }
    }

    //显示列表
    private void showSearchWord() {

        hideKeyBoard();

        llSearch_history.setVisibility(View.GONE);
        rlRefresh.setVisibility(View.VISIBLE);

        // Resets to page 1 and sends the request before the history is updated.
        onLoadDataRefresh();

        //更新缓存
        saveSearchHistoryText();
    }

    //存储历史记录(前面不能有多余字符)
    private void saveSearchHistoryText() {
        // With no history yet, the new word is stored alone.
        if (listHistory.size() == 0) {
            commonPreferences.saveHistorySearchTextInfo(searchWord, typeFrom);
        } else {
            // Drops an earlier copy of the word so it can be re-added as the newest entry.
            for (int i = 0; i < listHistory.size(); i++) {
                if (listHistory.get(i).equals(searchWord)) {
                    listHistory.remove(i);
                }
            }
            // Rebuilds the stored string from the remaining entries and appends the word at the
            // end, e.g. stored "a,,,b" gives [b, a]; searching "a" leaves [b], so "b,,,a" is saved
            // and reloads as [a, b].
            String oldSearch = getSearchHistoryText();
            if (oldSearch.equals("")) {
                commonPreferences.saveHistorySearchTextInfo(searchWord, typeFrom);
            } else {
                String newSearch = oldSearch + historySeparator + searchWord;
                commonPreferences.saveHistorySearchTextInfo(newSearch, typeFrom);
            }
        }

        // Reloads from preferences so the chips match what was saved.
        getHistorySearchList();
        flowLayoutAdapter.notifyDataSetChanged();
    }

    //获取历史记录
    private String getSearchHistoryText() {
        // Returns the entries in stored order, oldest first, joined by historySeparator.
        int count = listHistory.size();
        // An empty list yields "" so the caller stores the word on its own.
        if (count == 0) {
            return "";
        } else {
            // Reversed to oldest first for joining, then reversed back so the chips keep
            // newest-first order.
            Collections.reverse(listHistory);
        }

        String strSearch = "";
        for (String searchString : listHistory) {
            strSearch = strSearch + searchString + historySeparator;
        }

        Collections.reverse(listHistory);

        // Strips the trailing separator, e.g. [b, a] becomes "a,,,b,,," and then "a,,,b".
        int subIndex = strSearch.lastIndexOf(historySeparator);
        strSearch = strSearch.substring(0, subIndex);
        return strSearch;
    }

    //更新历史记录
    private void showSearchHistoryView() {
        // Shows the history panel only when stored history exists; otherwise the list area shows
        // the empty background.
        getHistorySearchList();
        if (listHistory.size() > 0) {
            flowLayoutAdapter.notifyDataSetChanged();
            llSearch_history.setVisibility(View.VISIBLE);
            rlRefresh.setVisibility(View.GONE);
        } else {
            showNoHistoryList();
        }
    }

    /**
     * Shows the empty background inside the result area in place of the history panel.
     */
    private void showNoHistoryList() {
        llSearch_history.setVisibility(View.GONE);
        rlRefresh.setVisibility(View.VISIBLE);
        llEmpty_bg.setVisibility(View.VISIBLE);
        recycler_View.setVisibility(View.GONE);
    }

    //获取历史记录
    private void getHistorySearchList() {
        // listHistory is refilled in place because the flow adapter keeps a reference to it.
        if (listHistory.size() > 0) {
            listHistory.clear();
        }
        String historyText = commonPreferences.getHistorySearchTextInfo(typeFrom);
        if (historyText.equals("") || historyText == null) {
            showNoHistoryList();
        } else {
            // The stored string is oldest first, so it is reversed after splitting to put the
            // newest word first.
            String[] history = historyText.split(historySeparator);
            Collections.addAll(listHistory, history);
            Collections.reverse(listHistory);
        }
    }

    //历史记录
    private void initHistoryListViews() {

        // Chips render listHistory directly; callers call notifyDataSetChanged after refilling it.
        flowLayoutAdapter = new FlowLayoutAdapter<String>(listHistory) {
            @Override
            public void bindDataToView(FlowLayoutAdapter.ViewHolder holder, int position, String item) {
                holder.setText(R.id.tvSearch_history, item);
            }

            @Override
            public void onItemClick(int position, String item) {
                // Copies the chip's word into the box with the cursor at its end, then runs the
                // same search path as the keyboard action.
                searchWord = listHistory.get(position);
                etSearch_words.setText(searchWord);
                etSearch_words.setSelection(searchWord.length());

                showSearchWord();
            }

            @Override
            public int getItemLayoutID(int position, String item) {
                return R.layout.item_history;
            }
        };
        flow_history.setAdapter(flowLayoutAdapter);
    }

    //列表展示
    public void initSearchListView() {

        // Fixed size lets item changes skip a full re-measure; nested scrolling is off so the list
        // does not pass its scrolling to an enclosing scroll parent.
        recycler_View.setHasFixedSize(true);
        recycler_View.setNestedScrollingEnabled(false);

        // Rows are built from listShop, which the activity fills from the server response.
        adapterShop = new CommonAdapter<MyCollectShopModle.ArrayBean>(mContext, R.layout.jy_item_collect, listShop) {
            @Override
            public void convert(BaseViewHolder helper, int position) {

                // The top block appears only on the first row.
                if (position == 0)
                    helper.setVisibility(R.id.llShopS_top, View.VISIBLE);
                else
                    helper.setVisibility(R.id.llShopS_top, View.GONE);

                MyCollectShopModle.ArrayBean modelInfo = listShop.get(position);

                helper.setThemeImageUrl(R.id.collect_image, modelInfo.getStoreimg());
                helper.setTitleText(R.id.collect_title, modelInfo.getStorename());
                helper.setTitleText(R.id.collect_tag, modelInfo.getTag());
                helper.setTitleText(R.id.collect_address, modelInfo.getDetailinfo());
            }
        };
        adapterShop.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {

                // The tapped row's store id is passed to the detail screen as the "ShopId" extra.
                MyCollectShopModle.ArrayBean modelInfo = listShop.get(position);

                Intent jumpIntent = new Intent(mContext, ShopDetailsActivity.class);
                jumpIntent.putExtra("ShopId", modelInfo.getStoreid());
                startActivity(jumpIntent);
            }
        });

        recycler_View.setLayoutManager(new LinearLayoutManager(this));
        recycler_View.setAdapter(adapterShop);
        adapterShop.notifyDataSetChanged();
    }

    /**
     * Builds the request from the user id, searchWord and the base class pageNum, wraps it as JSON
     * under the "data" key, and starts request code 1024.
     */
    private void requestShopListDataApi() {

        Map<String, String> map = new HashMap<>();
        map.put("action", "detail");
        map.put("userid", commonPreferences.getUserId());
        map.put("keyword", searchWord);
        map.put("currentpage", pageNum + "");
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));

        request(1024, true);
    }

    @Override
    public void doInBackground(int what, AsyncResult asyncResult) throws HttpException {
        switch (what) {
            case 1024:
                // Posts requestMap to the collected-shop URL; the response reaches onSuccess or
                // onFailure with the same code.
                action.requestTunaiCardPostHttpData(asyncResult, requestMap, CommonUrl.requestMyCollectShopUrl);
                break;
        }
    }

    @Override
    public void onSuccess(int what, Object object) {
        switch (what) {
            case 1024:
                getShopListInfo(object.toString());
                break;
        }
    }

    @Override
    public void onFailure(int what, int errorCode, Object object) {
        // Lets the base class end its loading state before the error toast is shown.
        onLoadDataFailed();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    /**
     * 列表数据
     */
    public void getShopListInfo(String result) {

        // A first page clears old results and shows the empty state up front, so an empty, invalid
        // or failed first page leaves the empty background visible.
        if (pageNum == 1) {
            listShop.clear();
            updateListViews(0);
        }

        updateLoadingStatus();

        try {
            if (TextUtils.isEmpty(result)) {
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                return;
            }

            MyCollectShopModle collectModel = JsonMananger.jsonToBean(result, MyCollectShopModle.class);
            // Only a parsed response with state 1 is accepted; anything else shows the
            // request-failed toast and leaves the list unchanged.
            if (collectModel != null && collectModel.getState() == 1) {
                List<MyCollectShopModle.ArrayBean> listModle = collectModel.getArray();
                // An empty page marks the refresh layout as having no more data; a non-empty page
                // allows further loads.
                if (listModle.size() > 0) {
                    refresh_layout.setNoMoreData(false);
                } else {
                    refresh_layout.setNoMoreData(true);
                }

                for (MyCollectShopModle.ArrayBean shopItem : listModle) {
                    listShop.add(shopItem);
                }
                // Visibility follows the accumulated total, so later pages keep the list shown.
                updateListViews(listShop.size());
            } else {
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException e) {
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    /**
     * A count of 0 shows the empty background; any positive count shows the list; the adapter is
     * refreshed in both cases.
     */
    private void updateListViews(int count) {
        if (count > 0) {
            llEmpty_bg.setVisibility(View.GONE);
            recycler_View.setVisibility(View.VISIBLE);
        } else {
            llEmpty_bg.setVisibility(View.VISIBLE);
            recycler_View.setVisibility(View.GONE);
        }
        adapterShop.notifyDataSetChanged();
    }

    public void onLoadDataRefresh() {
        // The progress dialog is shown before the page counter is reset and the request starts.
        dialog.show();
        pageNum = 1;
        onLoadData();
    }

    /**
     * Each load, first page or later, sends the request with the current pageNum and searchWord.
     */
    @Override
    public void onLoadData() {
        requestShopListDataApi();
    }

    //隐藏软键盘
    private void hideKeyBoard() {
        // Closes the keyboard through the window token of the view that currently holds focus.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        hideKeyBoard();
        boolean handled = HandleBackUtil.handleBackPress(this);
        if (!handled) {
            super.onBackPressed();
        }
    }
}
