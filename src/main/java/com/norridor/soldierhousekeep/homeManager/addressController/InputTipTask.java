package com.norridor.soldierhousekeep.homeManager.addressController;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;

import java.util.ArrayList;
import java.util.List;

/**
 * A singleton that sends input tips either to the dropdown of an AutoCompleteTextView or to
 * AddressChooseActivity's result list, depending on isRetrieve. The screen lets it go with
 * release() when it is destroyed.
 */
public class InputTipTask implements Inputtips.InputtipsListener {

    private static InputTipTask mInstance;
    private Context mContext;
    private AutoCompleteTextView inputView;
    private Inputtips mInputTips;
    private List<LocationBean> dataLists = new ArrayList<>();
    private AddressChooseActivity mActivity;
    private boolean isRetrieve = true;

    private InputTipTask(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * The context from the first call is kept until release(). Later calls ignore their argument.
     */
    public static InputTipTask getInstance(Context mContext) {
        if (mInstance == null) {
            synchronized (InputTipTask.class) {
                if (mInstance == null)
                    mInstance = new InputTipTask(mContext);
            }
        }
        return mInstance;
    }

    /**
     * Drops the instance, and with it the destroyed screen, its views and its context; the next
     * screen gets a new one in dropdown mode.
     */
    public static synchronized void release() {
        mInstance = null;
    }

    public InputTipTask setInputView(AutoCompleteTextView inputView) {
        this.inputView = inputView;
        return this;
    }

    public List<LocationBean> getBean() {
        return dataLists;
    }

    /**
     * Does not change isRetrieve, so results go wherever the current mode sends them.
     */
    public void searchTips(String text, String city) {
        InputtipsQuery inputtipsQuery = new InputtipsQuery(text, city);
        inputtipsQuery.setCityLimit(true);
        mInputTips = new Inputtips(mContext, inputtipsQuery);
        mInputTips.setInputtipsListener(this);
        mInputTips.requestInputtipsAsyn();
    }

    public void searchTips(AddressChooseActivity mActivity, String text, String city) {
        // Switches to result-list mode, which lasts until setRetrieveStatus(true) is called.
        this.isRetrieve = false;
        this.mActivity = mActivity;
        InputtipsQuery inputtipsQuery = new InputtipsQuery(text, city);
        inputtipsQuery.setCityLimit(true);
        mInputTips = new Inputtips(mContext, inputtipsQuery);
        mInputTips.setInputtipsListener(this);
        mInputTips.requestInputtipsAsyn();
    }

    public void setRetrieveStatus(boolean retrieve) {
        isRetrieve = retrieve;
    }

    @Override
    public void onGetInputtips(List<Tip> tipList, int rCode) {
        if (rCode == 1000) {// 正确返回
            List<String> listString = new ArrayList<>();
            if (tipList != null) {
                // The list is cleared only when a tip list arrives. Codes other than 1000 leave
                // the old data and the views untouched.
                dataLists.clear();
                for (Tip tip : tipList) {
                    // Tips without a district, adcode or point (such as a bus line) are skipped.
                    if (!TextUtils.isEmpty(tip.getDistrict()) &&
                            !TextUtils.isEmpty(tip.getAdcode()) && tip.getPoint() != null) {
                        // 下拉列表与 dataLists 保持相同下标
                        listString.add(tip.getName());
                        LocationBean bean = new LocationBean(tip.getPoint().getLongitude(),
                                tip.getPoint().getLatitude(),
                                tip.getName(),
                                tip.getAddress());
                        dataLists.add(bean);
                    }
                }
            }

            if (isRetrieve) {
                ArrayAdapter<String> adapter = new ArrayAdapter<>(
                        mContext,
                        android.R.layout.simple_list_item_1, listString);
                // setInputView must have been called first, or inputView is null here.
                inputView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } else {
                mActivity.setSearchResult(dataLists);
            }
        }
    }
}
