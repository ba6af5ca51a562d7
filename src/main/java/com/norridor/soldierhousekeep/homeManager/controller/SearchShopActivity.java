/*
 * Runs a keyword search for barter goods, with a panel of past search words. initView shows the
 * keyboard, wires the search key and the two buttons, binds the history flow layout and the
 * two-column result grid, then shows the history panel if any history is stored. A word can be
 * submitted from the keyboard or by tapping a history chip. Either way the keyboard hides, the
 * screen swaps to the results panel, page 1 is requested under request code 1026 and the word is
 * recorded in history. History is kept in commonPreferences as one string joined by
 * historySeparator, oldest first, while listHistory holds it newest first.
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

import androidx.recyclerview.widget.GridLayoutManager;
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
import com.norridor.soldierhousekeep.homeManager.model.MyShopBean;
import com.norridor.soldierhousekeep.homeManager.shopController.ProjectDetailsActivity;
import com.norridor.soldierhousekeep.mainManager.controller.MlmmApp;
import com.norridor.soldierhousekeep.mainManager.model.ShopGoodsListModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_search_shop)
public class SearchShopActivity extends BaseListRefreshActivity implements View.OnClickListener {

    @ViewInject(R.id.rlRecycle_list)
    private RelativeLayout rlRefresh;
    @ViewInject(R.id.etSearch_words)
    private EditText etSearch_words;
    @ViewInject(R.id.ivSearch_cancel)
    public ImageView ivSearch_cancel;

    @ViewInject(R.id.llSearch_history)
    public LinearLayout llSearch_history;
    @ViewInject(R.id.flow_history)
    public FlowLayoutScrollView flow_history;
    @ViewInject(R.id.llSearch_delete)
    public LinearLayout llSearch_delete;

    private CommonAdapter adapterShop;
    private List<ShopGoodsListModel.ArrayDTO> listShop = new ArrayList<>();
    /**
     * Passed with every history save and read in commonPreferences; it stays 1 on this screen.
     */
    private int typeFrom = 1;
    private String searchWord = "";
    /**
     * Joins history words in the stored string, so a word that itself contains this sequence comes
     * back as several chips after a reload.
     */
    private String historySeparator = ",,,";
    /**
     * Newest-first copy of the stored history that the flow adapter is built over;
     * getHistorySearchList clears and refills this same list.
     */
    private List<String> listHistory = new ArrayList<>();
    private FlowLayoutAdapter<String> flowLayoutAdapter;
    /**
     * Set by showSoftInputFromWindow during initView; hideKeyBoard reads it, so that call has to
     * come first.
     */
    private InputMethodManager imm;

    @Override
    public void initView(String title) {
        // The incoming title is ignored; this screen always passes its own fixed title.
        super.initView("搜索易货商品");

        // Empty-panel text, shown both when there is no history and when a search returns nothing.
        tvEmpty_bg.setText("暂无搜索记录");

        showSoftInputFromWindow(etSearch_words);

        initViewListener();
        initHistoryListViews();
        initSearchListView();
        // Runs last because it calls flowLayoutAdapter.notifyDataSetChanged, and the adapter only
        // exists after initHistoryListViews.
        showSearchHistoryView();
    }

    public void showSoftInputFromWindow(EditText editText) {
        // The field is made focusable before requestFocus, because showSoftInput only opens the
        // keyboard for a focused view.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        imm = (InputMethodManager) editText.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

    private void initViewListener() {
        View[] viewArray = new View[]{ivSearch_cancel, llSearch_delete};
        for (View view:viewArray) {
            view.setOnClickListener(this);
        }
        etSearch_words.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action runs a search and consumes the event; any
                // other action returns false so default handling continues.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    getSearchWord();
                    return true;
                }
                return false;
            }

        });
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored while MlmmApp.isCanClick returns false.
        if (!MlmmApp.isCanClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.ivSearch_cancel: {
                // Cancel clears the word and returns to the history panel; stored history is left
                // untouched.
                etSearch_words.setText("");
                rlRefresh.setVisibility(View.GONE);
                llSearch_history.setVisibility(View.VISIBLE);
            }
            break;
            case R.id.llSearch_delete: {
                // Delete wipes stored history by saving an empty string for typeFrom, then empties
                // the in-memory list and shows the empty panel.
                commonPreferences.saveHistorySearchTextInfo("", typeFrom);
                listHistory.clear();
                showNoHistoryList();
            }
            break;
        }
    }

    private void getSearchWord() {
        searchWord = etSearch_words.getText().toString();
        // Only a fully empty field is rejected with a toast; any other text is used as typed as
        // the keyword.
        if (searchWord.equals("")) {
            ToastUtils.showAnimToast("请输入要搜索的信息");
            return;
        }
        showSearchWord();
    }

    private void showSearchWord() {
        hideKeyBoard();
        llSearch_history.setVisibility(View.GONE);
        rlRefresh.setVisibility(View.VISIBLE);

        // The request is sent before history is rewritten; both read the same searchWord.
        onLoadDataRefresh();
        saveSearchHistoryText();
    }

    private void saveSearchHistoryText() {
        // With no history, the word alone becomes the stored string. Otherwise earlier copies of
        // the word are dropped, the rest is rebuilt oldest first and the word is appended last, so
        // it is first after the reload. Example: [b, a] with word a saves "b,,,a", which reloads
        // as [a, b]; with word c it saves "a,,,b,,,c", which reloads as [c, b, a].
        if (listHistory.size() == 0) {
            commonPreferences.saveHistorySearchTextInfo(searchWord, typeFrom);
        } else {
            for (int i = 0; i < listHistory.size(); i++) {
                if (listHistory.get(i).equals(searchWord)) {
                    listHistory.remove(i);
                }
            }
            String searchRecord = getSearchHistoryText();
            // Empty when every entry matched the word and was removed, so no leading separator is
            // written.
            if (searchRecord.equals("")) {
                commonPreferences.saveHistorySearchTextInfo(searchWord, typeFrom);
            } else {
                commonPreferences.saveHistorySearchTextInfo(searchRecord + historySeparator + searchWord, typeFrom);
            }
        }
        // Reloads listHistory from the string just saved, then refreshes the chips.
        getHistorySearchList();
        flowLayoutAdapter.notifyDataSetChanged();
    }

    private String getSearchHistoryText() {
        if (listHistory.size() == 0) {
            return "";
        } else {
            String historyText = "";
            // Reverses to oldest first for joining, then reverses back so listHistory stays newest
            // first for the adapter. Each word is followed by the separator and the trailing one
            // is cut at its last index: [b, a] builds "a,,,b,,," and returns "a,,,b".
            Collections.reverse(listHistory);
            for (String str : listHistory) {
                historyText += (str + historySeparator);
            }
            Collections.reverse(listHistory);
            return historyText.substring(0, historyText.lastIndexOf(historySeparator));
        }
    }

    private void showSearchHistoryView() {
        // Shows the chip panel when stored history exists; otherwise it shows the empty results
        // panel.
        getHistorySearchList();
        if (listHistory.size() > 0) {
            flowLayoutAdapter.notifyDataSetChanged();
            llSearch_history.setVisibility(View.VISIBLE);
            rlRefresh.setVisibility(View.GONE);
        } else {
            showNoHistoryList();
        }
    }

    private void showNoHistoryList() {
        // Shows the results area in its empty state rather than a separate view, so the empty text
        // set in initView appears.
        llSearch_history.setVisibility(View.GONE);
        rlRefresh.setVisibility(View.VISIBLE);

        llEmpty_bg.setVisibility(View.VISIBLE);
        recycler_View.setVisibility(View.GONE);
    }

    private void getHistorySearchList() {
        if (listHistory.size() > 0) {
            listHistory.clear();
        }
        // Reads the stored string for typeFrom, splits it on the separator and reverses it so the
        // newest word comes first; when nothing is stored it also switches to the empty panel.
        String historyText = commonPreferences.getHistorySearchTextInfo(typeFrom);
        if (!historyText.equals("") && historyText != null) {
            String[] textArray = historyText.split(historySeparator);
            Collections.addAll(listHistory, textArray);
            Collections.reverse(listHistory);
        } else {
            showNoHistoryList();
        }
    }

    private void initHistoryListViews() {
        flowLayoutAdapter = new FlowLayoutAdapter<String>(listHistory) {
            @Override
            public void bindDataToView(FlowLayoutAdapter.ViewHolder holder, int position, String str) {
                holder.setText(R.id.tvSearch_history, str);
            }

            @Override
            public void onItemClick(int position, String str) {
                // Tapping a chip puts its word in the field with the cursor at the end and reruns
                // the search, which re-saves the word so it moves to the front.
                searchWord = listHistory.get(position);
                etSearch_words.setText(searchWord);
                etSearch_words.setSelection(searchWord.length());
                showSearchWord();
            }

            @Override
            public int getItemLayoutID(int position, String str) {
                return R.layout.item_history;
            }
        };
        flow_history.setAdapter(flowLayoutAdapter);
    }

    public void initSearchListView() {
        recycler_View.setHasFixedSize(true);
        recycler_View.setNestedScrollingEnabled(false);

        adapterShop = new CommonAdapter<ShopGoodsListModel.ArrayDTO>(mContext, R.layout.item_home_hot, listShop) {
            @Override
            public void convert(BaseViewHolder mHolder, int position) {
                ShopGoodsListModel.ArrayDTO baseBean = listShop.get(position);

                mHolder.setTypeImage(R.id.ivHomeHot_img, baseBean.getProductimg());
                mHolder.setTitleText(R.id.tvHomeHot_title, baseBean.getProductname());

                mHolder.setTitleText(R.id.tvHomeHot_price, baseBean.getProductprice());

                mHolder.setTitleText(R.id.cucun_num, "库存:" + baseBean.getQuantity());
                mHolder.setImageHead(R.id.shoplogo, baseBean.getShoplogo());
                mHolder.setTitleText(R.id.shopname,baseBean.getShopname());
            }
        };
        adapterShop.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                // Builds the detail bean from the tapped row, using a fixed score and description.
                // Price and quantity are parsed from strings, so a non-numeric value throws
                // NumberFormatException before the detail screen opens.
                ShopGoodsListModel.ArrayDTO dto = listShop.get(position);
                MyShopBean shopBean = new MyShopBean();
                shopBean.setProductId(dto.getId());
                shopBean.setProductImg(dto.getProductimg());
                shopBean.setProductName(dto.getProductname());
                shopBean.setProductPrice(Double.valueOf(dto.getProductprice()));
                shopBean.setProductScore("5分");
                shopBean.setProductDescription("兵管家易货平台");
                shopBean.setShopId(dto.getShopid());
                shopBean.setProductStock(Integer.parseInt(dto.getQuantity()));
                Intent intent = new Intent(mContext, ProjectDetailsActivity.class);
                intent.putExtra("STOREINFO", shopBean);
                startActivity(intent);
            }
        });

        // Two columns that scroll vertically.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recycler_View.setLayoutManager(gridLayoutManager);
        recycler_View.setAdapter(adapterShop);
        adapterShop.notifyDataSetChanged();
    }

    private void requestShopListDataApi() {
        HashMap<String, String> map = new HashMap<>();
        // keyword is the last submitted word and page is the base class's pageNum; the map is
        // wrapped as JSON under the single data field.
        map.put("keyword", searchWord);
        map.put("page", pageNum + "");

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        // 1026 ties this call to the matching branches in doInBackground and onSuccess.
        request(1026, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult result) throws HttpException {
        if (requestCode == 1026) {
            // Posts the requestMap built by requestShopListDataApi, so that map has to be set
            // before request is called.
            action.requestTunaiCardPostHttpData(result, requestMap, CommonUrl.searchShopDataUrl);
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        if (requestCode == 1026) {
            getShopListInfo(result.toString());
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // Every failure ends the pending load and shows a network-error toast, whatever the
        // request code.
        onLoadDataFailed();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    public void getShopListInfo(String resultInfo) {
        // Page 1 replaces the list, which is cleared and shown as empty before the new rows are
        // applied; later pages append.
        if (pageNum == 1) {
            listShop.clear();
            updateListViews(0);
        }
        updateLoadingStatus();

        try {
            if (!TextUtils.isEmpty(resultInfo)) {

                ShopGoodsListModel backModel = JsonMananger.jsonToBean(resultInfo, ShopGoodsListModel.class);
                if (backModel != null) {
                    // State 1 means success. An empty page sets the no-more-data flag and a
                    // non-empty page clears it.
                    if (backModel.getState() == 1) {
                        if (backModel.getArray().size() > 0) {
                            refresh_layout.setNoMoreData(false);
                        } else {
                            refresh_layout.setNoMoreData(true);
                        }

                        for (ShopGoodsListModel.ArrayDTO baseModel : backModel.getArray()) {
                            listShop.add(baseModel);
                        }

                        // Example: page 1 with 10 rows shows the grid, while page 1 with no rows
                        // leaves the empty panel up.
                        updateListViews(listShop.size());
                    } else {
                        ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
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

    private void updateListViews(int size) {
        // A size of 0 shows the empty panel and hides the grid; the adapter is notified either
        // way.
        if (size > 0) {
            llEmpty_bg.setVisibility(View.GONE);
            recycler_View.setVisibility(View.VISIBLE);
        } else {
            llEmpty_bg.setVisibility(View.VISIBLE);
            recycler_View.setVisibility(View.GONE);
        }
        adapterShop.notifyDataSetChanged();
    }

    public void onLoadDataRefresh() {
        // Shows the progress dialog, resets to page 1 and requests through onLoadData.
        dialog.show();
        pageNum = 1;
        onLoadData();
    }

    @Override
    public void onLoadData() {
        // Requests whatever page pageNum holds; onLoadDataRefresh sets it to 1 first.
        requestShopListDataApi();
    }

    private void hideKeyBoard() {
        // Only hides the keyboard while the input method is active; imm comes from
        // showSoftInputFromWindow.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        hideKeyBoard();
        if (!HandleBackUtil.handleBackPress(this)) {
            super.onBackPressed();
        }
    }
}
